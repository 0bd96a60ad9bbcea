/*
 * Binds AuctionBean items into rows with the end date's day and month, the title, the full end
 * date and a count of listed vehicles. Views are looked up once per inflated row and cached in a
 * ViewHolder tag.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.AuctionBean;
import com.milatro.utils.Utils;

import java.util.ArrayList;

public class BuyerCurrentAuctionListAdapter extends ArrayAdapter<AuctionBean>
{

    private Activity mContext;
    private int mResourceId;
    /**
     * Overwritten on each getView call; it only holds the row currently being bound.
     */
    private AuctionBean bean;

    public BuyerCurrentAuctionListAdapter(Activity context, int textViewResourceId, ArrayList<AuctionBean> list)
    {
        super(context, textViewResourceId, list);
        mContext = context;
        mResourceId = textViewResourceId;
    }

    public View getView(final int position, View convertView, final ViewGroup parent)
    {

        bean = getItem(position);

        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mContext.getLayoutInflater().inflate(mResourceId, parent, false);
            holder = new ViewHolder();

            holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            holder.txtMonth = (TextView) convertView.findViewById(R.id.txtMonth);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtStartEndDate = (TextView) convertView.findViewById(R.id.txtStartEndDate);
            holder.txtVehicleListedCount = (TextView) convertView.findViewById(R.id.txtVehicleListedCount);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Missing end date shows "00" and "-" in the day and month boxes.
        if (bean.getEnd() != null)
        {
            String date = Utils.getFormatedDate(bean.getEnd(), "dd");
            String month = Utils.getFormatedDate(bean.getEnd(), "MMM");

            holder.txtDate.setText(date);
            holder.txtMonth.setText(month);
        } else
        {
            holder.txtDate.setText("00");
            holder.txtMonth.setText("-");
        }

        if (bean.getTitle() != null)
            holder.txtTitle.setText(bean.getTitle());
        else
            holder.txtTitle.setText("-");

        holder.txtStartEndDate.setText(Utils.getFormatedDate(bean.getEnd(), "EEE, dd-MMM-yyyy"));
        // Example: listingcnt 3 gives "3 Vehicle Listed".
        holder.txtVehicleListedCount.setText(new StringBuilder().append(bean.getListingcnt()).append(" Vehicle Listed").toString());

        return convertView;
    }

    class ViewHolder
    {
        private TextView txtDate, txtMonth, txtTitle, txtStartEndDate, txtVehicleListedCount;
    }

}
