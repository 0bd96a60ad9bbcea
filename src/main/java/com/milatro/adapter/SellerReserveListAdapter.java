/*
 * Binds seller reserve offers into rows showing the title, make, model, the buyer's offer and the
 * seller's own offer. getCount and getView read the list kept in listSellerUnread, which is the
 * same reference handed to ArrayAdapter. Text fields go blank on null or on the string "null" in
 * any case, while price fields fall back to "$0".
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.SellerReserveListBean;

import java.util.ArrayList;

public class SellerReserveListAdapter extends ArrayAdapter<SellerReserveListBean> {

	private Activity mActivity;
	ArrayList<SellerReserveListBean> listSellerUnread;
	/**
	 * Overwritten on each getView call, so it holds only the last bound row.
	 */
	private SellerReserveListBean bean;
	private int mResourceId;

	public SellerReserveListAdapter(Activity context, int textViewResourceId, ArrayList<SellerReserveListBean> list) {
		super(context, textViewResourceId, list);
		this.mActivity = context;
		this.mResourceId = textViewResourceId;
		this.listSellerUnread = list;

	}

	@Override
	public int getCount() {
		return listSellerUnread.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		bean = listSellerUnread.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mResourceId, parent, false);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtMake = (TextView) convertView.findViewById(R.id.txtMake);
			holder.txtModel = (TextView) convertView.findViewById(R.id.txtModel);
			holder.txtBuyerOffer = (TextView) convertView.findViewById(R.id.txtBuyerOffer);
			holder.txtYourOffer = (TextView) convertView.findViewById(R.id.txtYourOffer);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Compared case-insensitively, so "NULL" or "Null" also blank the field. Empty strings
		// pass through as empty text.
		if (bean.getTitle() != null && !bean.getTitle().equalsIgnoreCase("null")) {
			holder.txtTitle.setText(bean.getTitle());
		} else {
			holder.txtTitle.setText("");
		}
		if (bean.getMake() != null && !bean.getMake().equalsIgnoreCase("null")) {
			holder.txtMake.setText(bean.getMake());
		} else {
			holder.txtMake.setText("");
		}
		if (bean.getModel() != null && !bean.getModel().equalsIgnoreCase("null")) {
			holder.txtModel.setText(bean.getModel());
		} else {
			holder.txtModel.setText("");
		}
		// The value is trimmed only for the check, and the shown value is untrimmed, so " 1500"
		// shows "$ 1500". Null, blank or "null" gives "$0".
		if (bean.getFinal_offer_price() != null && !bean.getFinal_offer_price().trim().equalsIgnoreCase("") && !bean.getFinal_offer_price().trim().equalsIgnoreCase("null")) {
			holder.txtYourOffer.setText("$" + bean.getFinal_offer_price());
		} else {
			holder.txtYourOffer.setText("$0");
		}

		// The buyer's offer comes from the final bid price, with the same fallback as the seller's
		// offer.
		if (bean.getFinal_bid_price() != null && !bean.getFinal_bid_price().trim().equalsIgnoreCase("") && !bean.getFinal_bid_price().trim().equalsIgnoreCase("null")) {
			holder.txtBuyerOffer.setText("$" + bean.getFinal_bid_price());
		} else {
			holder.txtBuyerOffer.setText("$0");
		}

		// Stored after binding so getTag returns this holder when the view is recycled.
		convertView.setTag(holder);

		return convertView;
	}

	private class ViewHolder {

		private TextView txtTitle, txtMake, txtModel, txtBuyerOffer, txtYourOffer;
	}

}
