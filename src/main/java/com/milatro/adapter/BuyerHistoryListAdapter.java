/*
 * Binds HistoryBean items into rows showing an image, the vehicle year, make, model and city, a
 * current bid and a Buy Now button. The auction status decides the time text and can hide the
 * button. The image comes from the bean's path plus file name, or a drawable placeholder URI when
 * either part is empty. ImageLoader loads both kinds.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.HistoryBean;
import com.milatro.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class BuyerHistoryListAdapter extends ArrayAdapter<HistoryBean> {

	private Activity mActivity;
	private int mResourceId;
	/**
	 * Overwritten on each getView call; it only holds the row being bound.
	 */
	private HistoryBean bean;
	private ImageLoader loader;

	public BuyerHistoryListAdapter(Activity context, int textViewResourceId,
			ArrayList<HistoryBean> list) {
		super(context, textViewResourceId, list);
		mActivity = context;
		mResourceId = textViewResourceId;

		loader = ImageLoader.getInstance();
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		bean = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mResourceId,
					parent, false);
			holder = new ViewHolder();

			holder.imgHotList = (ImageView) convertView
					.findViewById(R.id.imgHotListItem);

			holder.txtManufacturingYear = (TextView) convertView
					.findViewById(R.id.txtYearManufactured);
			holder.txtMake = (TextView) convertView
					.findViewById(R.id.txtYourLastBid);
			holder.txtModel = (TextView) convertView
					.findViewById(R.id.txtModel);
			holder.txtLocation = (TextView) convertView
					.findViewById(R.id.txtLocation);

			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);

			holder.btnCurrentBidPrice = (Button) convertView
					.findViewById(R.id.btnCurrentBidPrice);
			holder.btnBuyNow = (Button) convertView
					.findViewById(R.id.btnBuyNow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (bean != null) {

			// Both path and file name must be non-empty; they are joined with no separator.
			if (bean.getImagePath() != null
					&& !bean.getImagePath().equalsIgnoreCase("")
					&& bean.getImageFileName() != null
					&& !bean.getImageFileName().equalsIgnoreCase("")) {

				loader.displayImage(new StringBuilder().append(
						bean.getImagePath()).append(bean.getImageFileName())
						.toString(), holder.imgHotList);
			} else {

				// Builds an android.resource URI pointing at the placeholder drawable by its
				// numeric resource id.
				loader.displayImage(Uri
						.parse(new StringBuilder()
								.append(ContentResolver.SCHEME_ANDROID_RESOURCE)
								.append("://").append("com.milatro")
								.append(File.separator)
								.append(R.drawable.ic_sc_placeaholder)
								.toString()).toString(), holder.imgHotList);
			}

			// Only the integer part is shown: "1500.75" becomes "$1500". Empty or "null" shows
			// "$0".
			if (bean.getCurrentbid() != null
					&& !bean.getCurrentbid().trim().equalsIgnoreCase("")
					&& !bean.getCurrentbid().trim().equalsIgnoreCase("null")) {

				String s = bean.getCurrentbid();
				if (bean.getCurrentbid().contains(".")) {
					s = bean.getCurrentbid().substring(0,
							bean.getCurrentbid().indexOf("."));
				}

				holder.btnCurrentBidPrice.setText("Current Bid Price: $" + s);
			} else {
				holder.btnCurrentBidPrice.setText("Current Bid Price: $0");
			}

			// A missing, empty or "0.00" buy-now price hides the button outright.
			if (bean.getBuynow_price() != null
					&& !bean.getBuynow_price().trim().equalsIgnoreCase("")
					&& !bean.getBuynow_price().trim().equalsIgnoreCase("0.00")) {
				holder.btnBuyNow.setText("Buy Now @ $" + bean.getBuynow_price());

				// d is the day count from time left. "2D:05:10:00" splits into four parts, "2D"
				// gives d = 2. Fewer than four parts leaves d at 0.
				int d = 0;
				if (bean.getTimeLeft() != null) {
					String[] time = bean.getTimeLeft().split(":");
					if (time.length >= 4) {
						d = Integer.parseInt(time[0].split("D")[0]);
					}
				}

				float buynowpriceF = 0;
				if (bean.getBuynow_price() != null
						&& !bean.getBuynow_price().equals("")) {
					// A "$" is stripped before parsing; a value still not numeric makes parseFloat
					// throw out of getView.
					String s_buynowprice = bean.getBuynow_price().contains("$") ? bean
							.getBuynow_price().replace("$", "") : bean
							.getBuynow_price();
					buynowpriceF = Float.parseFloat(s_buynowprice);
				}

				float currentbidF = 0;
				if (bean.getCurrentbid() != null
						&& !bean.getCurrentbid().equals("")
						&& !bean.getCurrentbid().trim().equalsIgnoreCase("null")) {
					String s_currentbid = bean.getCurrentbid().contains("$") ? bean
							.getCurrentbid().replace("$", "") : bean
							.getCurrentbid();
					currentbidF = Float.parseFloat(s_currentbid);
				}

				// The button shows only with at least one day left and a buy-now price not below
				// the current bid. For example, buy-now 2000 and bid 1500 with d = 2 shows it.
				if (d >= 1 && !(buynowpriceF < currentbidF)) {
					holder.btnBuyNow.setVisibility(View.VISIBLE);
				} else {
					holder.btnBuyNow.setVisibility(View.INVISIBLE);
				}

			} else {
				holder.btnBuyNow.setVisibility(View.INVISIBLE);
			}

			// Cleared first so a recycled row never keeps the previous item's time text.
			holder.txtTime.setText("");
			if (bean.getStatus() != null) {

				// Status must be numeric, or parseInt throws. 1, 2, 4 and 7 or more mean ended; 3
				// is running; 5 is sold; 6 is unsold. Any other value leaves the time text
				// empty.
				int status = Integer.parseInt(bean.getStatus());
				switch (status) {
				case 1:
				case 2:
				case 4:
					holder.btnBuyNow.setVisibility(View.INVISIBLE);
					holder.txtTime.setText(mActivity
							.getString(R.string.text_auction_ended));
					break;

				case 3:

					String[] time = bean.getTimeLeft() != null ? bean
							.getTimeLeft().split(":") : new String[0];
					if (bean.getTimeLeft() != null && !bean.getTimeLeft().trim()
							.equalsIgnoreCase(
									mActivity
											.getString(R.string.text_auction_ended))
							&& time.length >= 4) {

						holder.txtTime.setText(Utils.getFormatedTimeLeft(
								bean.getTimeLeft(), true));
					} else {
						holder.btnBuyNow.setVisibility(View.INVISIBLE);
						holder.txtTime.setText(mActivity
								.getString(R.string.text_auction_ended));
					}

					break;

				case 5:
					holder.btnBuyNow.setVisibility(View.INVISIBLE);
					holder.txtTime.setText(mActivity
							.getString(R.string.text_sold));
					break;

				case 6:
					holder.btnBuyNow.setVisibility(View.INVISIBLE);
					holder.txtTime.setText(mActivity
							.getString(R.string.text_unsold));
					break;

				default:
					if (status >= 7) {
						holder.btnBuyNow.setVisibility(View.INVISIBLE);
						holder.txtTime.setText(mActivity
								.getString(R.string.text_auction_ended));
					}
					break;
				}
			}

			// Row text is set only when the bean is non-null; otherwise a recycled view keeps its
			// old values.
			holder.txtManufacturingYear.setText(bean.getYear_manufactured());
			holder.txtMake.setText(bean.getMake());
			holder.txtModel.setText(bean.getModel());
			holder.txtLocation.setText(bean.getCity());
		}

		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		private ImageView imgHotList;
		private Button btnCurrentBidPrice, btnBuyNow;
		private TextView txtManufacturingYear, txtMake, txtModel, txtLocation,
				txtTime;
	}

}
