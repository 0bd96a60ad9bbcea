/*
 * Shows a buyer's watched listings as rows backed by the ArrayAdapter's list. lastSelected chooses
 * per-tab behaviour: 2 treats every row as ended and hides the bottom bar, 1 and 2 let the watch
 * icon toggle, and 0 only lets it add. For other tabs the numeric status picks the time text:
 * live, ended, sold or unsold. A later price block then decides Buy Now visibility from days left,
 * buy-now price and current bid. Clicks go to the listener set with getClick, and
 * setWatchCondition updates flags in place and redraws.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.MyWatchListBean;
import com.milatro.listener.CallbackresultResultListener;
import com.milatro.utils.Preferences;
import com.milatro.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BuyerMyWatchListAdapter extends ArrayAdapter<MyWatchListBean> {

    private Activity mActivity;
    private int mResourceId;
    private CallbackresultResultListener callbackResultListener = null;
    private MyWatchListBean bean;
    /**
     * When true, rows hide the bottom layout and Buy Now, and the price comparison is skipped.
     */
    private boolean isFromLogin = false;
    private ImageLoader loader;
    /**
     * Tab selector compared against 0, 1 and 2 in getView and in the watch click handler.
     */
    private int lastSelected;

    public BuyerMyWatchListAdapter(Activity context, int textViewResourceId, ArrayList<MyWatchListBean> list, boolean isFromLogin, int lastSelected) {
        super(context, textViewResourceId, list);
        mActivity = context;
        mResourceId = textViewResourceId;
        this.isFromLogin = isFromLogin;
        this.lastSelected = lastSelected;
        loader = ImageLoader.getInstance();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Item of the most recent getView call, overwritten on every call.
        bean = getItem(position);

        ViewHolder holder;
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // stored as the tag at the end of getView.
        if (convertView == null) {
            LayoutInflater inflter = mActivity.getLayoutInflater();
            convertView = inflter.inflate(mResourceId, parent, false);
            holder = new ViewHolder();

            holder.imgWatchList = (ImageView) convertView.findViewById(R.id.imgWatchList);
            holder.txtManufacturingYear = (TextView) convertView.findViewById(R.id.txtYearManufactured);
            holder.txtMake = (TextView) convertView.findViewById(R.id.txtYourLastBid);
            holder.txtModel = (TextView) convertView.findViewById(R.id.txtModel);
            holder.txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.imgBuyerWatchListItem = (ImageView) convertView.findViewById(R.id.imgBuyerWatchListItem);
            holder.llBottomLayout = (LinearLayout) convertView.findViewById(R.id.llBottomLayout);
            holder.btnCurrentBid = (Button) convertView.findViewById(R.id.btnCurrentBid);
            holder.btnBuyNow = (Button) convertView.findViewById(R.id.btnBuyNow);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The remote image needs both a non-empty path and file name; otherwise a bundled app
        // resource is shown.
        if (bean.getImagePath() != null && !bean.getImagePath().equalsIgnoreCase("")
                && bean.getImageFileName() != null && !bean.getImageFileName().equalsIgnoreCase("")) {
            loader.displayImage(bean.getImagePath() + bean.getImageFileName(), holder.imgWatchList);
        }
        else {
            loader.displayImage(Uri.parse(
                    "android.resource://com.milatro/2130837665").toString(), holder.imgWatchList);
        }
        holder.txtManufacturingYear.setText(bean.getYear_manufactured());
        holder.txtMake.setText(bean.getMake());
        holder.txtModel.setText(bean.getModel());
        holder.txtLocation.setText(bean.getCity());

        // Tab 2 marks every row as ended, whatever its status.
        if (lastSelected == 2) {
            holder.btnBuyNow.setVisibility(View.INVISIBLE);

            holder.txtTime.setText(mActivity.getString(R.string.text_auction_ended));
        }
        else {
            if (bean.getStatus() != null) {
                // Status must be numeric text, or parseInt throws.
                int status = Integer.parseInt(bean.getStatus());
                // Codes 1, 2, 4 and 7 or above show ended text, 5 sold and 6 unsold, all hiding
                // Buy Now; 3 is the only live case. Zero or negative codes change nothing here.
                switch (status) {
                    case 1:
                        holder.btnBuyNow.setVisibility(View.INVISIBLE);
                        holder.txtTime.setText(mActivity.getString(R.string.text_auction_ended));
                        break;
                    case 2:
                        holder.btnBuyNow.setVisibility(View.INVISIBLE);
                        holder.txtTime.setText(mActivity.getString(R.string.text_auction_ended));
                        break;
                    case 3:

                        // An empty array stands in when time left is null, so the length check
                        // below fails instead of reading null.
                        String[] time1 = bean.getTimeLeft() != null ? bean.getTimeLeft().split(":") : new String[0];
                        // Live only if time left is present, differs from the ended text and has
                        // four ":"-separated parts; anything else is shown as ended.
                        if (bean.getTimeLeft() != null
                                && !bean.getTimeLeft().trim().equalsIgnoreCase(mActivity.getString(R.string.text_auction_ended))
                                && time1.length >= 4) {
                            // Outside login mode Buy Now is left alone here and decided by the
                            // price block below.
                            if (isFromLogin)
                                holder.btnBuyNow.setVisibility(View.INVISIBLE);

                            holder.txtTime.setText(Utils.getFormatedTimeLeft(bean.getTimeLeft(),true));
                        }
                        else {
                            holder.btnBuyNow.setVisibility(View.INVISIBLE);
                            holder.txtTime.setText(mActivity.getString(R.string.text_auction_ended));
                        }
                        break;
                    case 4:
                        holder.btnBuyNow.setVisibility(View.INVISIBLE);

                        holder.txtTime.setText(mActivity.getString(R.string.text_auction_ended));
                        break;
                    case 5:
                        holder.btnBuyNow.setVisibility(View.INVISIBLE);

                        holder.txtTime.setText(mActivity.getString(R.string.text_sold));
                        break;
                    case 6:
                        holder.btnBuyNow.setVisibility(View.INVISIBLE);

                        holder.txtTime.setText(mActivity.getString(R.string.text_unsold));
                        break;
                    default:
                        if (status >= 7) {
                            holder.btnBuyNow.setVisibility(View.INVISIBLE);
                            holder.txtTime.setText(mActivity.getString(R.string.text_auction_ended));
                        }
                        break;
                }
            }
        }

        // A null, blank or literal "null" bid is shown as $0.
        if (bean.getCurrentBid() != null && !bean.getCurrentBid().trim().equalsIgnoreCase("")
                && !bean.getCurrentBid().trim().equalsIgnoreCase("null")) {
            holder.btnCurrentBid.setText("Current Bid Price: $" + bean.getCurrentBid());
        }
        else {
            holder.btnCurrentBid.setText("Current Bid Price: $" + "0");
        }
        // This block runs after the status switch, so the visibility it sets replaces whatever the
        // switch chose. It needs a non-blank buy-now price other than "0.00" and no login mode.
        if (bean.getBuynow_price() != null && !bean.getBuynow_price().trim().equalsIgnoreCase("")
                && !bean.getBuynow_price().trim().equalsIgnoreCase("0.00") && !isFromLogin) {
            holder.btnBuyNow.setText("Buy Now @ $" + bean.getBuynow_price());
            // Only the day part is parsed. Example: "0D:10H:05M:00S" gives days 0, so Buy Now is
            // hidden.
            int days = 0;
            if (bean.getTimeLeft() != null) {
                String[] time1 = bean.getTimeLeft().split(":");
                if (time1.length >= 4) {
                    String[] day = time1[0].split("D");
                    days = Integer.parseInt(day[0]);
                }
            }
            // Prices are parsed after removing any "$"; a missing bid counts as 0, and other
            // non-numeric text makes parseFloat throw.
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
            // Example: days 3, buy-now 800 and bid 750 on tab 0 shows Buy Now; the same row on tab
            // 2, or with a bid of 900, hides it.
            if (days >= 1 && !(buyNow < bidPrice)
                    && lastSelected != 2) {
                holder.btnBuyNow.setVisibility(View.VISIBLE);
            }
            else {
                holder.btnBuyNow.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // With no usable buy-now price, login mode hides the bottom bar and the watch icon,
            // and other modes just hide Buy Now.
            if (isFromLogin) {
                holder.llBottomLayout.setVisibility(View.GONE);
                holder.imgBuyerWatchListItem.setVisibility(View.GONE);
            }
            else
                holder.btnBuyNow.setVisibility(View.INVISIBLE);
        }
        // Login mode always drops the bottom bar, even when the price block above ran.
        if (isFromLogin) {
            holder.llBottomLayout.setVisibility(View.GONE);
        }
        else {
            // The icon's selected state mirrors the item's watching flag, and the click handler
            // reads it back.
            if (bean.getWatching() != null && bean.getWatching().equalsIgnoreCase("true")) {
                holder.imgBuyerWatchListItem.setSelected(true);
            }
            else {
                holder.imgBuyerWatchListItem.setSelected(false);
            }

            // Tab 2 rows never show the bottom bar.
            if (lastSelected == 2)
                holder.llBottomLayout.setVisibility(View.GONE);
        }
        // The click handler finds the item through this tag, so a recycled view acts on its
        // current position. It sends the listing id, stored user id, item id and buy-now price.
        holder.btnBuyNow.setTag(position);
        holder.btnBuyNow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MyWatchListBean bean = getItem(Integer.parseInt(v.getTag().toString()));
                callbackResultListener.BuyNowClick(bean.getListing_id(),
                        Preferences.getUserId(), bean.getId(), bean.getBuynow_price());
            }
        });

        holder.imgBuyerWatchListItem.setTag(position);
        holder.imgBuyerWatchListItem.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Tabs 1 and 2 toggle: a selected icon sends false and an unselected one sends
                // true.
                if (lastSelected == 1 || lastSelected == 2) {
                    MyWatchListBean bean = getItem(Integer.parseInt(v.getTag().toString()));
                    callbackResultListener.watchListClick(bean.getId(),
                            !v.isSelected());
                }
                else if (lastSelected == 0) {
                    // Tab 0 only adds, sending true; clicking an already selected icon sends
                    // nothing.
                    if (!v.isSelected()) {
                        MyWatchListBean bean = getItem(Integer.parseInt(v.getTag().toString()));
                        callbackResultListener.watchListClick(bean.getId(),
                                !v.isSelected());
                    }
                }
            }
        });
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Sets the listener that receives the Buy Now and watch clicks.
     */
    public void getClick(CallbackresultResultListener counterBidListener) {
        callbackResultListener = counterBidListener;
    }

    /**
     * Every item whose id matches, ignoring case, is changed in place through the ArrayAdapter's
     * list, then the visible rows are rebound.
     */
    public void setWatchCondition(String strId, String flag) {
        for (int i = 0; i < getCount(); i++) {
            MyWatchListBean item = getItem(i);
            if (item.getId().equalsIgnoreCase(strId)) {
                item.setWatching(flag);
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView imgWatchList, imgBuyerWatchListItem;
        private TextView txtManufacturingYear, txtMake, txtModel, txtLocation, txtTime;
        private Button btnCurrentBid, btnBuyNow;
        private LinearLayout llBottomLayout;
    }
}
