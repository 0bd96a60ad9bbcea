/*
 * Binds SearchBean search results into rows with an image, a title, a "Vin: "-prefixed VIN and an
 * optional location line. Rows come from the ArrayAdapter's own list through getItem. A ViewHolder
 * stored on the row's tag caches the child views. getClick stores a LocationResultListener with
 * view and counter-bid callbacks, and getView does not call it.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.SearchBean;
import com.elvalia.AndroidLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchListAdapter extends ArrayAdapter<SearchBean> {

	private Activity mActivity;
	ImageLoader loader;
	ArrayList<SearchBean> arr_search;
	/**
	 * Overwritten on each getView call, so it holds only the last bound row.
	 */
	private SearchBean bean;
	private int mResourceId;
	LocationResultListener locationResultListener = null;

	public SearchListAdapter(Activity context, int textViewResourceId, ArrayList<SearchBean> list) {
		super(context, textViewResourceId, list);
		this.mActivity = context;
		this.mResourceId = textViewResourceId;
		this.arr_search = list;
		loader = ImageLoader.getInstance();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads through ArrayAdapter, which serves the same list that was passed to the
		// constructor.
		bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mResourceId, parent, false);
			holder = new ViewHolder();
			holder.imgv = (ImageView) convertView.findViewById(R.id.search_imgV);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.search_txtTitle);
			holder.txtVIN = (TextView) convertView.findViewById(R.id.search_txtVIN);
			holder.search_txtLocation = (TextView) convertView.findViewById(R.id.search_txtLocation);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is loaded only when both parts are non-empty. The URL is path and file name
		// joined with no separator added. Otherwise the image view is cleared.
		if (bean.getImagePath() != null && !bean.getImagePath().equalsIgnoreCase("") && bean.getImageFileName() != null && !bean.getImageFileName().equalsIgnoreCase("")) {
			loader.displayImage(bean.getImagePath() + bean.getImageFileName(), holder.imgv);
		} else {
			// Cancelling first stops a still-running load for the view's previous row from landing
			// on this recycled view after it is cleared.
			loader.cancelDisplayTask(holder.imgv);
			holder.imgv.setImageDrawable(null);
		}
		holder.txtTitle.setText(bean.getTitle());
		holder.txtVIN.setText("Vin: " + bean.getVin());
		// Location is set only for a non-empty city, shown as "Location: City,State" with no
		// space. Otherwise the location text is cleared.
		if (bean.getCity() != null && !bean.getCity().equals("")) {
			// For example, city Austin and state TX give "Location: Austin,TX". The state is not
			// checked, so a null state prints as the word null.
			holder.search_txtLocation.setText("Location: " + bean.getCity() + "," + bean.getState());
		} else {
			holder.search_txtLocation.setText("");
		}
		AndroidLog.i("ID==", bean.getListId());
		// Stored after binding so a recycled view yields this holder at the next getTag.
		convertView.setTag(holder);

		return convertView;
	}

	public abstract static class LocationResultListener {
		public abstract void viewClick(String lisId);
		public abstract void counterBidClick(boolean cc);
	}

	class ViewHolder {

		private ImageView imgv;
		private TextView txtTitle, txtVIN, search_txtLocation;
	}

	/**
	 * Only stores the listener, replacing any earlier one.
	 */
	public void getClick(LocationResultListener locationListener) {
		locationResultListener = locationListener;
	}


}
