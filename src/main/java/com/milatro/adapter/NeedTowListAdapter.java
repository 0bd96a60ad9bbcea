/*
 * Lists tow vendors with company name, phone, email and logo. Tapping a phone number opens a
 * dialog whose call button dials that number through Utils.call. Tapping an email passes the
 * address to Utils.sendEmail. The logo is loaded through the shared ImageLoader from the vendor's
 * logo path joined to its file name. Rows are recycled, so every field is reset on each bind.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.TowVendorBean;
import com.milatro.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NeedTowListAdapter extends ArrayAdapter<TowVendorBean> {
	private Activity mActivity;
	private int mResourceId;
	/**
	 * The image library's global instance, taken once per adapter.
	 */
	private ImageLoader imageLoader;
	
	public NeedTowListAdapter(Activity mActivity, int mResourceId,
			ArrayList<TowVendorBean> list) {
		super(mActivity, mResourceId, list);

		this.mActivity = mActivity;
		this.mResourceId = mResourceId;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TowVendorBean tmpBean = getItem(position);
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mResourceId, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.txtCompanyName = (TextView)convertView.findViewById(R.id.txtConpanyName);
			viewHolder.txtPhone = (TextView)convertView.findViewById(R.id.txtPhone);
			viewHolder.txtEmail = (TextView)convertView.findViewById(R.id.txtEmail);
			viewHolder.imgLogo = (ImageView) convertView.findViewById(R.id.imgNeedTow);
			
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Null and empty names both end up as empty text, so a recycled row never keeps the
		// previous vendor's name.
		if(tmpBean.getCompanyName() != null && !tmpBean.getCompanyName().equals(""))
			viewHolder.txtCompanyName.setText(tmpBean.getCompanyName());
		else
			viewHolder.txtCompanyName.setText("");
		
		if(tmpBean.getPhone() != null && !tmpBean.getPhone().equals("")){
			viewHolder.txtPhone.setText(tmpBean.getPhone());
			// Both the dialog and the call read the number from the tapped TextView rather than
			// from the bean.
			viewHolder.txtPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					Utils.displayAlertDialog(mActivity, mActivity.getString(R.string.app_name), 
							((TextView)v).getText().toString(), mActivity.getString(R.string.text_call), 
							mActivity.getString(R.string.text_cancel), 
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Utils.call(((TextView)v).getText().toString(), mActivity);
						}
					}, 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			});
		} else {
			viewHolder.txtPhone.setText("");
			// Removing the listener stops a recycled row from still dialling the number of the
			// vendor it showed before.
			viewHolder.txtPhone.setOnClickListener(null);
		}
		
		if(tmpBean.getEmail() != null && !tmpBean.getEmail().equals("")){
			viewHolder.txtEmail.setText(tmpBean.getEmail());
			viewHolder.txtEmail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The trimmed text of the tapped view is passed as the address.
					Utils.sendEmail(((TextView)v).getText().toString().trim(), mActivity);
				}
			});
		}else {
			viewHolder.txtEmail.setText("");
			viewHolder.txtEmail.setOnClickListener(null);
		}
		
		if(tmpBean.getLogoPath()!=null && tmpBean.getLogo() != null){		
			// The URL is a plain concatenation, so any separator between the path and the file
			// name must already be part of the logo path.
			imageLoader.displayImage(tmpBean.getLogoPath()+tmpBean.getLogo(), viewHolder.imgLogo);
		} else {
			// Cancelling first stops a load started for the row's previous vendor from landing in
			// this recycled view after it is cleared.
			imageLoader.cancelDisplayTask(viewHolder.imgLogo);
			viewHolder.imgLogo.setImageDrawable(null);
		}
		
		convertView.setTag(viewHolder);
		return convertView;
	}

	private class ViewHolder{
		private TextView txtCompanyName;
		private TextView txtPhone;
		private TextView txtEmail;
		private ImageView imgLogo;
	}
}
