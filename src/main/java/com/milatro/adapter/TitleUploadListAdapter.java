/*
 * Binds each VehicleDetailsBean to a list row showing its first image, make, end price, bid count
 * and VIN, plus an upload button. Rows are recycled through a ViewHolder kept in the row view's
 * tag. A click on a row's button sends that row's position, as a string, to the listener
 * registered through getClick, so getClick must be called before the first click.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.CallbackresultResultListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Adapter for Title Upload List
 */
public class TitleUploadListAdapter extends ArrayAdapter<VehicleDetailsBean> {

	private Activity mActivity = null;
	private int mResourceId = -1;
	/**
	 * Set only through getClick; it receives the position of each upload button click.
	 */
	private CallbackresultResultListener callbackResultListener;
	private ImageLoader imageLoader = null;

	public TitleUploadListAdapter(Activity context, int textViewResourceId,
			ArrayList<VehicleDetailsBean> arraylist) {
		super(context, textViewResourceId, arraylist);
		mActivity = context;
		mResourceId = textViewResourceId;
		// The library's shared singleton, which loads row images into the ImageView
		// asynchronously.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		VehicleDetailsBean bean = getItem(position);
		ViewHolder holder = null;
		// A null view means no recycled row is available, so one is inflated and its child views
		// are looked up once; a recycled row reuses the holder saved in its tag.
		if (view == null) {
			LayoutInflater linflater = mActivity.getLayoutInflater();
			view = linflater.inflate(mResourceId, parent, false);
			holder = new ViewHolder();

			holder.imgListItem = (ImageView) view.findViewById(R.id.imgListItem);

			holder.txtMake = (TextView) view.findViewById(R.id.txtMake);

			holder.txtEnd = (TextView) view.findViewById(R.id.txtEnd);
			holder.txtBids = (TextView) view.findViewById(R.id.txtBids);
			holder.txtVin = (TextView) view.findViewById(R.id.txtVin);
			holder.btnUploadTitle = (Button) view.findViewById(R.id.btnUploadTitle);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Only the first image is shown, and its URL is the path and filename joined with nothing
		// between them, so any separator must already end the path.
		if (bean.getArImages() != null && bean.getArImages().size() > 0) {
			String imageLink = bean.getArImages().get(0).getImagePath()
					+ bean.getArImages().get(0).getFilename();
			imageLoader.displayImage(imageLink, holder.imgListItem);
		} else {
			// The placeholder replaces whatever image a recycled row last showed.
			holder.imgListItem.setVisibility(View.VISIBLE);
			holder.imgListItem.setImageResource(R.drawable.no_image);
		}

		// The literal string "null" is treated like a missing value, and both branches set the
		// text so a recycled row never keeps the previous item's make.
		if (bean.getMake() != null && !bean.getMake().equals("null"))
			holder.txtMake.setText(bean.getMake());
		else
			holder.txtMake.setText("");

		if (bean.getEnd_price() != null && !bean.getEnd_price().equals("null")) {
			String price = bean.getEnd_price();
			// The decimal part is cut off, not rounded: "1250.75" is shown as "$1250".
			if (price.contains(".")) {
				int index = price.indexOf('.');
				price = price.substring(0, index);
			}
			holder.txtEnd.setText("$" + price);
		} else
			holder.txtEnd.setText("");

		if (bean.getTotalBids() != null && !bean.getTotalBids().equals("null"))
			holder.txtBids.setText(bean.getTotalBids());
		else
			holder.txtBids.setText("");

		if (bean.getVin() != null && !bean.getVin().equals("null"))
			holder.txtVin.setText(bean.getVin());
		else
			holder.txtVin.setText("");

		// The position is stored on the button and read back on click, so the listener reports the
		// row the button is currently bound to, even after the view is reused.
		holder.btnUploadTitle.setTag(position);
		holder.btnUploadTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				callbackResultListener.viewClick("" + pos);
			}
		});

		// Setting the tag on every bind also covers newly inflated rows, whose holder is not yet
		// stored.
		view.setTag(holder);
		return view;
	}

	/**
	 * Replaces any earlier listener.
	 */
	public void getClick(CallbackresultResultListener spinnerLisner) {
		this.callbackResultListener = spinnerLisner;
	}

	class ViewHolder {
		private ImageView imgListItem = null;
		private TextView txtMake = null;
		private TextView txtEnd = null;
		private TextView txtBids = null;
		private TextView txtVin = null;
		private Button btnUploadTitle = null;
	}

}
