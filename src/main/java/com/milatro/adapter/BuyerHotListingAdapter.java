/*
 * Shows hot listings as list rows. Each HotListingBean is bound into a recycled row, and the row's
 * view holder is kept as the view's tag. getView first parses the item's time-left text into the
 * shared days/hours/minutes/seconds fields. It then uses days, the buy-now price and the current
 * bid to decide whether Buy Now is shown. Outside login mode, the watch icon reflects the item's
 * watching flag. Watch and Buy Now clicks go to the listener passed to getClick, which starts
 * null, so getClick is expected before rows are clicked. setWatchCondition changes a flag and
 * redraws the list.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.HotListingBean;
import com.milatro.listener.CallbackresultResultListener;
import com.milatro.utils.Preferences;
import com.milatro.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BuyerHotListingAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Layout resource inflated for each new row.
     */
    private int mResourceId;
    /**
     * Backing list, held by reference as passed to the constructor; getCount, getItem and
     * setWatchCondition all read it.
     */
    private ArrayList<HotListingBean> arList;

    /**
     * Item of the most recent getView call, overwritten on every call.
     */
    private HotListingBean bean;
    private CallbackresultResultListener callbackResultListener = null;
    /**
     * When true, rows hide the watch icon and Buy Now and skip the price comparison.
     */
    private boolean isFromLogin = true;
    private ImageLoader loader = ImageLoader.getInstance();

    public BuyerHotListingAdapter(Activity context, int textViewResourceId, ArrayList<HotListingBean> list, boolean isFromLogin) {
        mActivity = context;
        mResourceId = textViewResourceId;
        arList = list;
        this.isFromLogin = isFromLogin;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reset the time parts to zero first, so a missing or short time-left string leaves no
        // values from the previous row. Example: "2D:05H:30M:10S" splits on ":" into four parts,
        // and "2D".split("D") gives "2", so days becomes 2.
        bean = getItem(position);

        days = hours = minutes = seconds = 0;
        if (bean.getTimeLeft() != null) {
            String[] time1 = bean.getTimeLeft().split(":");
            // With fewer than four parts all values stay 0, which later keeps Buy Now hidden
            // because it needs days >= 1.
            if (time1.length >= 4) {
                String[] day = time1[0].split("D");
                String[] hour = time1[1].split("H");
                String[] minute = time1[2].split("M");
                String[] sec = time1[3].split("S");

                days = Integer.parseInt(day[0]);
                hours = Integer.parseInt(hour[0]);
                minutes = Integer.parseInt(minute[0]);
                seconds = Integer.parseInt(sec[0]);
            }
        }
        BuyerViewHolder holder;
        // A new row is inflated and its child views are looked up once; the holder is stored as
        // the tag at the end of getView and fetched back when the view is recycled.
        if (convertView == null) {
            LayoutInflater inflter = mActivity.getLayoutInflater();
            convertView = inflter.inflate(mResourceId, parent, false);
            holder = new BuyerViewHolder();

            holder.imgHotList = (ImageView) convertView.findViewById(R.id.imgHotListItem);
            holder.imgBuyerWatchListItem = (ImageView) convertView.findViewById(R.id.imgBuyerWatchListItem);
            holder.txtManufacturingYear = (TextView) convertView.findViewById(R.id.txtYearManufactured);
            holder.txtMake = (TextView) convertView.findViewById(R.id.txtYourLastBid);
            holder.txtModel = (TextView) convertView.findViewById(R.id.txtModel);
            holder.txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.btnCurrentBidPrice = (Button) convertView.findViewById(R.id.btnCurrentBidPrice);
            holder.btnBuyNow = (Button) convertView.findViewById(R.id.btnBuyNow);

        }
        else {
            holder = (BuyerViewHolder) convertView.getTag();
        }

        // The remote image is used only when both path and file name are non-empty; its URL is the
        // path with the file name appended.
        if (bean.getImagePath() != null && !bean.getImagePath().equalsIgnoreCase("")
                && bean.getImageFileName() != null && !bean.getImageFileName().equalsIgnoreCase("")) {
            loader.displayImage(bean.getImagePath() + bean.getImageFileName(), holder.imgHotList);
        }
        else {
            // Otherwise a bundled app resource is shown through the same loader.
            loader.displayImage(Uri.parse(
                    "android.resource://com.milatro/2130837665").toString(), holder.imgHotList);
        }
        // A null, blank or literal "null" bid is shown as $0.
        if (bean.getCurrentBid() != null && !bean.getCurrentBid().trim().equalsIgnoreCase("")
                && !bean.getCurrentBid().trim().equalsIgnoreCase("null")) {
            holder.btnCurrentBidPrice.setText("Current Bid Price: $" + bean.getCurrentBid());
        }
        else {
            holder.btnCurrentBidPrice.setText("Current Bid Price: $" + "0");
        }
        // Login mode uses GONE for the watch icon, so it takes no space, but INVISIBLE for Buy
        // Now, so the layout keeps its slot.
        if (isFromLogin) {
            holder.imgBuyerWatchListItem.setVisibility(View.GONE);
            holder.btnBuyNow.setVisibility(View.INVISIBLE);
            holder.txtTime.setText(Utils.getFormatedTimeLeft(bean.getTimeLeft(),true));
        }
        else {
            holder.txtTime.setText(Utils.getFormatedTimeLeft(bean.getTimeLeft(),true));
            if (bean.getWatching() != null && bean.getWatching().equalsIgnoreCase("true")) {
                holder.imgBuyerWatchListItem.setSelected(true);
            }
            else {
                holder.imgBuyerWatchListItem.setSelected(false);
            }

            // The item is looked up by the view's tag, set further down, rather than by a captured
            // position. Only an item not already watched triggers watchListClick(id, true);
            // clicking a watched item does nothing here.
            holder.imgBuyerWatchListItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HotListingBean bean = getItem(Integer.parseInt(v.getTag().toString()));
                    String listing_id = bean.getId();
                    if (bean.getWatching() == null || !bean.getWatching().equalsIgnoreCase("true")) {
                        callbackResultListener.watchListClick(listing_id, true);
                    }
                }
            });
            // Buy Now gets text and a chance to show only when its price is non-blank and not
            // "0.00".
            if (bean.getBuynow_price() != null && !bean.getBuynow_price().trim().equalsIgnoreCase("")
                    && !bean.getBuynow_price().trim().equalsIgnoreCase("0.00")
                    ) {
                holder.btnBuyNow.setText("Buy Now @ $" + bean.getBuynow_price());

                // Both prices are parsed after removing any "$"; other non-numeric text makes
                // parseFloat throw. A missing bid stays 0.
                float buyNow = 0, bidPrice = 0;
                if (bean.getBuynow_price() != null && !bean.getBuynow_price().equals("")) {
                    if (bean.getBuynow_price().contains("$")) {
                        buyNow = Float.parseFloat(bean.getBuynow_price().replace("$", ""));
                    }
                    else {
                        buyNow = Float.parseFloat(bean.getBuynow_price());
                    }
                }
                if (bean.getCurrentBid() != null && !bean.getCurrentBid().equals("")
                        && !bean.getCurrentBid().trim().equalsIgnoreCase("null")) {
                    if (bean.getCurrentBid().contains("$")) {
                        bidPrice = Float.parseFloat(bean.getCurrentBid().replace("$", ""));
                    }
                    else {
                        bidPrice = Float.parseFloat(bean.getCurrentBid());
                    }
                }

                // Shown only with at least one whole day left and a buy-now price not below the
                // bid. Example: days 2, buy-now 500, bid 450 shows it; bid 600 or days 0 hides it.
                if (days >= 1 && !(buyNow < bidPrice)) {
                    holder.btnBuyNow.setVisibility(View.VISIBLE);
                }
                else {
                    holder.btnBuyNow.setVisibility(View.INVISIBLE);

                }
            } else {
                holder.btnBuyNow.setVisibility(View.INVISIBLE);
            }
        }
        holder.txtManufacturingYear.setText(bean.getYear_manufactured());
        holder.txtMake.setText(bean.getMake());
        holder.txtModel.setText(bean.getModel());
        holder.txtLocation.setText(bean.getCity());
        // Read by the watch icon's click listener to find the item.
        holder.imgBuyerWatchListItem.setTag(position);
        holder.btnBuyNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured for this getView call and sends the listing id,
                // stored user id, auction id and buy-now price.
                callbackResultListener.BuyNowClick(arList
                        .get(position).getListing_id(), Preferences
                        .getUserId(), arList.get(position)
                        .getAuction_id(), arList.get(position)
                        .getBuynow_price());
            }
        });
        // Stored after every bind so a recycled view can return this holder.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Sets the listener that receives the watch and Buy Now clicks.
     */
    public void getClick(CallbackresultResultListener callbackListener) {
        callbackResultListener = callbackListener;
    }

    /**
     * Every item whose id matches, ignoring case, gets the new flag; the same object is written
     * back at its index. notifyDataSetChanged then rebinds the visible rows so the icon state
     * updates.
     */
    public void setWatchCondition(String strId, String flag) {
        for (int i = 0; i < arList.size(); i++) {
            HotListingBean bean = arList.get(i);
            if (bean.getId().equalsIgnoreCase(strId)) {
                bean.setWatching(flag);
                arList.set(i, bean);
            }
        }
        notifyDataSetChanged();
    }

    class BuyerViewHolder {
        private ImageView imgHotList, imgBuyerWatchListItem;
        private TextView txtManufacturingYear, txtMake, txtModel, txtLocation, txtTime;
        private Button btnCurrentBidPrice, btnBuyNow;
    }

    @Override
    public int getCount() {
        return arList.size();
    }

    @Override
    public HotListingBean getItem(int position) {
        return arList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    /**
     * Time parts from the latest getView call; days gates Buy Now visibility.
     */
    int days;
    int hours;
    int minutes;
    int seconds;
}
