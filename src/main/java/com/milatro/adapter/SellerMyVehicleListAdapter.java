/*
 * Binds SellerMyVehicleListBean items into rows with an image, an id, a year, a make, a model and
 * the date added. Items come from ArrayAdapter.getItem. A ViewHolder kept on the row's tag caches
 * the child views between recycles.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.SellerMyVehicleListBean;
import com.milatro.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SellerMyVehicleListAdapter extends ArrayAdapter<SellerMyVehicleListBean> {

	private Activity mActivity;
	private ImageLoader loader;
	private int mResourceId;

	public SellerMyVehicleListAdapter(Activity context, int textViewResourceId, ArrayList<SellerMyVehicleListBean> list) {
		super(context, textViewResourceId, list);
		this.mActivity = context;
		this.mResourceId = textViewResourceId;
		loader = ImageLoader.getInstance();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mResourceId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imgSellerMyVehicleListItem = (ImageView) convertView.findViewById(R.id.imgSellerMyVehicleListItem);
			viewHolder.txtId = (TextView) convertView.findViewById(R.id.txtId);
			// The year goes into the view with id txtCurrentReservePrice and the make goes into
			// txtYourLastBid, so the holder field names and layout ids differ.
			viewHolder.txtYear = (TextView) convertView.findViewById(R.id.txtCurrentReservePrice);
			viewHolder.txtMake = (TextView) convertView.findViewById(R.id.txtYourLastBid);
			viewHolder.txtModel = (TextView) convertView.findViewById(R.id.txtModel);
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The URL is the path and file name joined with no separator, loaded without an empty
		// check. A null part becomes the text null in the URL.
		loader.displayImage(getItem(position).getImagePath() + getItem(position).getIamgeFileName(), viewHolder.imgSellerMyVehicleListItem);

		viewHolder.txtId.setText(getItem(position).getId());
		viewHolder.txtYear.setText(getItem(position).getYearManufactured());
		viewHolder.txtMake.setText(getItem(position).getMake());
		viewHolder.txtModel.setText(getItem(position).getModel());
		// The date added is reformatted by Utils.getFormatedDate into the MM/dd/yyyy pattern.
		viewHolder.txtDate.setText(Utils.getFormatedDate(getItem(position).getDateAdded(),"MM/dd/yyyy"));
		
		// Stored so a recycled view returns this holder on the next getTag.
		convertView.setTag(viewHolder);

		return convertView;
	}
	
	private class ViewHolder {
		ImageView imgSellerMyVehicleListItem;
		TextView txtId, txtYear, txtMake, txtModel, txtDate;
	}

}
