/*
 * Shows UserListBean entries as rows with a business name and a dealer icon that works as a
 * single-choice radio button, on alternating black and gray backgrounds. Tapping a row's radio
 * area marks that entry selected and clears the flag on every other entry. It also records the
 * chosen bean for getUserListBean and triggers a redraw. The background pattern is computed once,
 * in the constructor, from the list's size at that time.
 */
package com.milatro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.UserListBean;

import java.util.ArrayList;
import java.util.HashMap;

public class UserListingAdapter extends BaseAdapter {

	private Activity mActivity = null;
	private int mResourceId = -1;
	private ArrayList<UserListBean> arList;

	private UserListBean userListBean;

	private boolean isColor = false;
	/**
	 * Maps each row position to true for the black background and false for gray.
	 */
	private HashMap<Integer, Boolean> colorListHash = null;

	@SuppressLint("UseSparseArrays")
	public UserListingAdapter(Activity context, int textViewResourceId,
			ArrayList<UserListBean> arList) {
		mActivity = context;
		this.mResourceId = textViewResourceId;

		this.arList = arList;
		userListBean = null;

		// alternate row backgrounds
		colorListHash = new HashMap<Integer, Boolean>();
		// Positions alternate starting with false: 0 is gray, 1 black, 2 gray, and so on.
		for (int j = 0; j < arList.size(); j++) {
			if (isColor) {
				colorListHash.put(j, isColor);
				isColor = false;
			} else if (!isColor) {
				colorListHash.put(j, isColor);
				isColor = true;
			}
		}

	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {

		if (arg1 == null) {
			LayoutInflater linflater = mActivity.getLayoutInflater();
			arg1 = linflater.inflate(mResourceId, arg2, false);
		}

		if (colorListHash.get(position)) {
			arg1.setBackgroundResource(R.drawable.bg_history_list_black);
		} else if (!colorListHash.get(position)) {
			arg1.setBackgroundResource(R.drawable.bg_history_list_gray);
		}

		LinearLayout radio_button_layout = (LinearLayout) arg1.findViewById(R.id.radio_button_layout);

		UserListBean bean = arList.get(position);

		final ImageView iv = (ImageView) arg1.findViewById(R.id.chk_dealer);
		final TextView nameTextView = (TextView) arg1
				.findViewById(R.id.nameTextView);
		nameTextView.setText(bean.getBusinessName());

		// The icon is redrawn from the bean's flag on every bind, which is how other rows lose the
		// active icon after their flag is cleared and the list redraws.
		if (bean.isSelected())
			iv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_dealer_active));
		else
			iv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_dealer_inactive));

		// radiobutton click listener
		radio_button_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Every other entry is deselected, so at most one stays selected. Tapping a row
				// that is already selected leaves it selected and keeps the recorded bean
				// unchanged.
				for (int index = 0; index < arList.size(); index++) {
					if (index == position) {
						UserListBean userListBeanTemp = arList.get(position);
						if (!userListBeanTemp.isSelected()) {
							userListBeanTemp.setSelected(true);
							setUserListBean(userListBeanTemp);
							iv.setImageDrawable(mActivity.getResources()
									.getDrawable(R.drawable.ic_dealer_active));
						}
					} else {
						arList.get(index).setSelected(false);
						// Asks the list to rebind its rows so their icons follow the cleared
						// flags.
						notifyDataSetChanged();
					}
				}
			}
		});
		return arg1;
	}

	@Override
	public int getCount() {
		return arList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	/**
	 * Returns the most recently tapped bean, or null before any tap.
	 */
	public UserListBean getUserListBean() {
		return this.userListBean;
	}

	public void setUserListBean(UserListBean userListBeanTemp) {
		this.userListBean = userListBeanTemp;
	}

}
