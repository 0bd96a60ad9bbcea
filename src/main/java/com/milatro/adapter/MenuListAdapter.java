/*
 * Binds menu entries to rows, setting each row's name text and image resource from its MenuBean;
 * each inflated row's views are looked up once and kept in a holder.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.MenuBean;

import java.util.List;

public class MenuListAdapter extends ArrayAdapter<MenuBean> {

	private Activity mActivity;
	private int mResourceId;

	/**
	 * Constructor for MenuListAdapter 
	 * @param context activity hosting the list
	 * @param resource row layout
	 * @param list This is the array list of menus 
	 */
	public MenuListAdapter(Activity context, int resource, List<MenuBean> list){
		super(context, resource, list);
		this.mActivity = context;
		mResourceId = resource;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The row layout must contain txtMenuName and imgMenuImage. The holder set as the tag
			// at the end is what the recycled branch reads back.
			convertView = mActivity.getLayoutInflater().inflate(mResourceId, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.imgMenuImage = (ImageView) convertView.findViewById(R.id.imgMenuImage);
			viewHolder.txtMenuItem = (TextView) convertView.findViewById(R.id.txtMenuName);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); 
		}
		
		viewHolder.txtMenuItem.setText(getItem(position).getMenuName());
		viewHolder.imgMenuImage.setImageResource(getItem(position).getMenuImageResourceId());
		
		convertView.setTag(viewHolder);

		return convertView;
	}

	class ViewHolder {
		TextView txtMenuItem;
		ImageView imgMenuImage;
	}

}
