/*
 * Binds unsold seller listings into rows with an image, an auction name, a location, a close date,
 * a current-bid button and a relist button. Each button carries its row position as a tag. On
 * click, the handler looks up the list id and reports it through the CallbackresultResultListener
 * set by getClick. Relisting is gated at click time on the dealer licence approval in Preferences,
 * and otherwise shows an alert. getClick has to run before any tap, since both handlers call the
 * listener directly.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.SellerUnreadListBean;
import com.milatro.listener.CallbackresultResultListener;
import com.milatro.utils.Preferences;
import com.milatro.utils.Utils;
import com.elvalia.AndroidLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SellerUnsoldListAdapter extends ArrayAdapter<SellerUnreadListBean> {

	private Activity mActivity;
	ArrayList<SellerUnreadListBean> listSellerUnread;
	private SellerUnreadListBean bean;
	private int mResourceId;
	private ImageLoader loader;
	/**
	 * Null until getClick is called.
	 */
	private CallbackresultResultListener callbackResultListener = null;

	public SellerUnsoldListAdapter(Activity context, int textViewResourceId, ArrayList<SellerUnreadListBean> list) {
		super(context, textViewResourceId, list);
		this.mActivity = context;
		this.mResourceId = textViewResourceId;
		this.listSellerUnread = list;
		loader = ImageLoader.getInstance();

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
			holder.imgHotList = (ImageView) convertView.findViewById(R.id.imgHotListItem);
			holder.txtAuction = (TextView) convertView.findViewById(R.id.txtAuction);
			holder.txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);
			holder.txtAuctionCloseDate = (TextView) convertView.findViewById(R.id.txtAuctionCloseDate);
			holder.btnCurrentBidPrice = (Button) convertView.findViewById(R.id.btnCurrentBidPrice);
			holder.btnRelist = (Button) convertView.findViewById(R.id.btnRelist);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image is loaded only when both path and file name are non-empty. Otherwise the
		// image is cleared.
		if (bean.getImagePath() != null && !bean.getImagePath().equalsIgnoreCase("") && bean.getImageFileName() != null && !bean.getImageFileName().equalsIgnoreCase("")) {

			loader.displayImage(bean.getImagePath() + bean.getImageFileName(), holder.imgHotList);
		} else {
			// Cancels a pending load for the recycled view's former row before clearing it.
			loader.cancelDisplayTask(holder.imgHotList);
			holder.imgHotList.setImageDrawable(null);
		}
		// Auction name, location and end date are cleared when missing or "null".
		if (bean.getAuctionName() != null && !bean.getAuctionName().equalsIgnoreCase("null")) {
			holder.txtAuction.setText(bean.getAuctionName());
		} else {
			holder.txtAuction.setText("");
		}

		if (bean.getLocation() != null && !bean.getLocation().equalsIgnoreCase("null")) {
			holder.txtLocation.setText(bean.getLocation());
		} else {
			holder.txtLocation.setText("");
		}
		if (bean.getEndDate() != null && !bean.getEndDate().equalsIgnoreCase("null")) {
			// Reformatted by Utils.getFormatedDate to the MM/dd/yyyy pattern.
			holder.txtAuctionCloseDate.setText(Utils.getFormatedDate(bean.getEndDate(), "MM/dd/yyyy"));
		} else {
			holder.txtAuctionCloseDate.setText("");
		}

		// Null, blank after trimming, or "null" shows "$0". Otherwise the untrimmed value follows
		// the label, as in "Current Bid Price: $2500".
		if (bean.getCurrentBid() != null && !bean.getCurrentBid().trim().equalsIgnoreCase("") && !bean.getCurrentBid().trim().equalsIgnoreCase("null")) {
			holder.btnCurrentBidPrice.setText("Current Bid Price: $" + bean.getCurrentBid());
		} else {
			holder.btnCurrentBidPrice.setText("Current Bid Price: $0");
		}

		// The tag is reset on each bind so a recycled button reports this row's position, not the
		// position it was created for.
		holder.btnCurrentBidPrice.setTag(position);
		holder.btnCurrentBidPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				AndroidLog.i("getListId", listSellerUnread.get(pos).getListId());
				// Passes true as the second argument on every current-bid tap.
				callbackResultListener.counterBidClick(listSellerUnread.get(pos).getListId(),true);
			}
		});
		holder.btnRelist.setTag(position);
		holder.btnRelist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at tap time, so a change in approval takes effect without rebinding.
				if(Preferences.isDealerLicenceApprove())
				{
					int pos = Integer.parseInt(v.getTag().toString());
					AndroidLog.i("getListId", listSellerUnread.get(pos).getListId());
					// Relist is reported through viewClick with an empty second argument.
					callbackResultListener.viewClick(listSellerUnread.get(pos).getListId(),"");
				}
				else
				{
					Utils.displayAlert(mActivity, mActivity.getString(R.string.app_name), mActivity.getString(R.string.str_msg_you_are_not_allow_to_relist));
				}
				
			}
		});

		// Stored after binding so getTag returns this holder when the view is recycled.
		convertView.setTag(holder);

		return convertView;
	}

	private class ViewHolder {
		private ImageView imgHotList;
		private TextView txtAuction, txtLocation, txtAuctionCloseDate;
		private Button btnCurrentBidPrice, btnRelist;
	}

	public void getClick(CallbackresultResultListener counterBidListener) {
		callbackResultListener = counterBidListener;
	}
}
