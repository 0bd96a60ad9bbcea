/*
 * Lists notifications, each row showing a type, text, date and a toggle button, and tracks which
 * notifications the user has selected. The toggle keeps its row position in its tag; tapping it
 * flips both the button's selected state and the matching bean, then rebinds the list.
 * getSelectNotification later collects the ids of the selected beans. Rows are tinted by read
 * flag, and the text and date are reformatted for display.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.NotificationBean;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends BaseAdapter{
	private Activity mActivity;
	private int mResourceId;
	/**
	 * Set at the start of each getView call and read only within that call.
	 */
	private NotificationBean bean;
	private ArrayList<NotificationBean> listNotification;
	
	public NotificationListAdapter(Activity context, int textViewResourceId, ArrayList<NotificationBean> list) {
		this.mActivity = context;
		mResourceId = textViewResourceId;
		this.listNotification = list;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		bean = listNotification.get(position);

		ViewHolder viewHolder;
		if (convertView == null) 
		{
			convertView = mActivity.getLayoutInflater().inflate(mResourceId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txttype = (TextView) convertView.findViewById(R.id.txtType);
			viewHolder.txttext = (TextView) convertView.findViewById(R.id.txtText);
			viewHolder.txtadded_date = (TextView) convertView.findViewById(R.id.txtTotalamt);
			viewHolder.chk_notification = (ImageButton) convertView.findViewById(R.id.chk_button);
			viewHolder.llNotificationRow = (LinearLayout)convertView.findViewById(R.id.llNotificationRow);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag(); 
		}
		
		// Replaced on every bind; it reads the position from the button's tag, which is set
		// further down, instead of capturing it.
		viewHolder.chk_notification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isSelected()){
					v.setSelected(false);
					listNotification.get(Integer.parseInt(v.getTag().toString())).setSelected(false);
				}else{
					v.setSelected(true);
					listNotification.get(Integer.parseInt(v.getTag().toString())).setSelected(true);
				}
				// Rebinding makes every row redraw its toggle from its bean's isSelected value.
				NotificationListAdapter.this.notifyDataSetChanged();
			}
		});	
		if(bean!=null)
		{
			// A read flag of "1" gives the black background and "0" gives the gray one.
			if(bean.getReadflag().equalsIgnoreCase("1"))
			{
				viewHolder.llNotificationRow.setBackgroundResource(R.drawable.bg_history_list_black);
			}
			else if(bean.getReadflag().equalsIgnoreCase("0"))
			{
				viewHolder.llNotificationRow.setBackgroundResource(R.drawable.bg_history_list_gray);
			}
			// These four listing-related types all display as "Listing"; any other type is shown
			// unchanged.
			if(bean.getType().equals("Title Awating Listing") || bean.getType().equals("Pay Listing")||
					bean.getType().equals("Denied List")|| bean.getType().equals("Release")){
				viewHolder.txttype.setText("Listing");
			}else {
				viewHolder.txttype.setText(bean.getType());
			}
			if(bean.isSelected()){
				viewHolder.chk_notification.setSelected(true);
			}else{
				viewHolder.chk_notification.setSelected(false);
			}
			viewHolder.chk_notification.setTag(position);
			
			String text = bean.getText();
			
			// Removes every occurrence of the fixed name string and of each colon before display.
			if(text.contains("Example Motors"))
				text = text.replace("Example Motors", "");
			
			if(text.contains(":"))
				text = text.replace(":", "");
			
			// For releases, the number is the last path segment of the link without ".pdf", so a
			// link ending in "/12345.pdf" appends " Release #12345".
			if(bean.getType().equals("Release")){
				String[] tmp = bean.getLink().split("/");
				text += " Release #"+tmp[tmp.length-1].replace(".pdf", "");
			}
			viewHolder.txttext.setText(text.trim());
			
			String value = bean.getAdded_date();
			
			// Every space becomes a line break, so a date and time separated by a space show on
			// two lines.
			if(value.contains(" "))
				value = value.replace(" ", "\n");
			
			viewHolder.txtadded_date.setText(value);
		}
		
		convertView.setTag(viewHolder);
		return convertView;
	}
	@Override
	public int getCount() 
	{
		return listNotification.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return listNotification.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	class ViewHolder 
	{
		private TextView txttype;
		private TextView txttext;
		private TextView txtadded_date;
		private ImageButton chk_notification;
		private LinearLayout llNotificationRow;
	}
	
	public List<String> getSelectNotification(){
		
		// Ids are collected in list order; with nothing selected, the result is an empty list.
		List<String> listSelectNotification = new ArrayList<String>();
		for (int i = 0; i < listNotification.size(); i++) {
			NotificationBean notificationBean = listNotification.get(i);
			if(notificationBean.isSelected()){
				listSelectNotification.add(notificationBean.getId());
			}
		}
		
		return listSelectNotification;
	}
}
