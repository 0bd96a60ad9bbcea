/*
 * Shows listing approval rows, each with title, make, model, the seller's offer and the buyer's
 * offer, using a holder kept as the row's tag. Any field that is null, or the literal text "null"
 * in any case, is shown as empty text; a missing price is shown as "$0".
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.ListingApprovalBean;

import java.util.ArrayList;

public class ListingApprovalAdapter extends ArrayAdapter<ListingApprovalBean> {

    private Activity mActivity;
    private int mResourceId;
    /**
     * Same list passed to the superclass; getCount and getView read this reference directly.
     */
    ArrayList<ListingApprovalBean> listingApprovalBean;

    /**
     * Item of the most recent getView call, overwritten on every call.
     */
    private ListingApprovalBean bean;

    public ListingApprovalAdapter(Activity context, int textViewResourceId, ArrayList<ListingApprovalBean> list) {
        super(context, textViewResourceId, list);
        mActivity = context;
        mResourceId = textViewResourceId;
        this.listingApprovalBean = list;
    }

    @Override
    public int getCount() {
        return listingApprovalBean.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        bean = listingApprovalBean.get(position);

        ViewHolder holder;
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // stored at the end of getView.
        if (convertView == null) {
            LayoutInflater inflter = mActivity.getLayoutInflater();
            convertView = inflter.inflate(mResourceId, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtMake = (TextView) convertView.findViewById(R.id.txtMake);
            holder.txtModel = (TextView) convertView.findViewById(R.id.txtModel);
            holder.txtBuyerOffer = (TextView) convertView.findViewById(R.id.txtBuyerOffer);
            holder.txtYourOffer = (TextView) convertView.findViewById(R.id.txtYourOffer);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null or literal "null" text shows as empty, and other text, including an empty string,
        // is shown as is.
        if (bean.getTitle() != null && !bean.getTitle().equalsIgnoreCase("null")) {
            holder.txtTitle.setText(bean.getTitle());
        }
        else {
            holder.txtTitle.setText("");
        }
        if (bean.getMake() != null && !bean.getMake().equalsIgnoreCase("null")) {
            holder.txtMake.setText(bean.getMake());
        }
        else {
            holder.txtMake.setText("");
        }
        if (bean.getModel() != null && !bean.getModel().equalsIgnoreCase("null")) {
            holder.txtModel.setText(bean.getModel());
        }
        else {
            holder.txtModel.setText("");
        }
        // The seller's offer comes from the final offer price. Example: "1200" shows "$1200",
        // while blank or "null" shows "$0".
        if (bean.getFinal_offer_price() != null && !bean.getFinal_offer_price().trim().equalsIgnoreCase("")
                && !bean.getFinal_offer_price().trim().equalsIgnoreCase("null")) {
            holder.txtYourOffer.setText("$" + bean.getFinal_offer_price());
        }
        else {
            holder.txtYourOffer.setText("$" + "0");
        }
        // The buyer's offer comes from the final bid price, with the same blank and "null"
        // handling.
        if (bean.getFinal_bid_price() != null && !bean.getFinal_bid_price().trim().equalsIgnoreCase("")
                && !bean.getFinal_bid_price().trim().equalsIgnoreCase("null")) {
            holder.txtBuyerOffer.setText("$" + bean.getFinal_bid_price());
        }
        else {
            holder.txtBuyerOffer.setText("$" + "0");
        }
        // Stored after every bind so a recycled view can return this holder.
        convertView.setTag(holder);
        return convertView;
    }

    private class ViewHolder {
        private TextView txtTitle, txtMake, txtModel, txtYourOffer, txtBuyerOffer;
    }
}
