/*
 * Adapts a list of PayNowBean rows into checkbox list items with a title, a "#"-prefixed stock
 * number and a "$"-prefixed total, on alternating background stripes. Each checkbox writes its
 * state into its bean's selected flag, then refreshes the list and calls the onCheckChangedListner
 * passed to the constructor. The beans' selected flags are the shared state. getView reads them
 * back into the checkboxes, and getSelectReports, isAllSelected and setSelectAll read or write
 * them for the owning screen.
 */
package com.milatro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.PayNowBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayNowListAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<PayNowBean> listBuyerreports;
	private int mResourceId;
	/**
	 * Maps a row index to its stripe flag. True selects the black background and false selects the
	 * gray one.
	 */
	private HashMap<Integer, Boolean> colorListHash = null;
	private boolean isColor = false;
	private onCheckChangedListner listner;

	@SuppressLint("UseSparseArrays")
	public PayNowListAdapter(Activity context, int textViewResourceId,
			ArrayList<PayNowBean> list, onCheckChangedListner onCheckChangedListner) {
		this.mActivity = context;
		this.mResourceId = textViewResourceId;
		this.listBuyerreports = list;
		this.listner = onCheckChangedListner;
		// Flags alternate starting at false, so indices 0, 2 and 4 map to false (gray) and 1, 3
		// and 5 map to true (black). The map is filled once here, so it covers only the list size
		// at construction.
		colorListHash = new HashMap<Integer, Boolean>();
		for (int i = 0; i < listBuyerreports.size(); i++) {
			if (isColor == true) {
				colorListHash.put(i, isColor);
				isColor = false;
			} else if (isColor == false) {
				colorListHash.put(i, isColor);
				isColor = true;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		final PayNowBean bean = listBuyerreports.get(position);
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mResourceId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.txtVin = (TextView) convertView.findViewById(R.id.txtVin);
			viewHolder.txtTotalamt = (TextView) convertView.findViewById(R.id.txtTotalamt);
			viewHolder.chkPayNow = (CheckBox) convertView.findViewById(R.id.chkPayNow);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled view still carries the previous row's stripe.
		if (colorListHash.get(position) == true) {
			convertView.setBackgroundResource(R.drawable.bg_history_list_black);
		} else if (colorListHash.get(position) == false) {
			convertView.setBackgroundResource(R.drawable.bg_history_list_gray);
		}
		// The tag, not a captured position, tells the handler which row it belongs to. It is set
		// before the listener and the checked state, so a recycled box points at this row.
		viewHolder.chkPayNow.setTag(position);
		viewHolder.chkPayNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int pos = Integer.parseInt(buttonView.getTag().toString());
				if (isChecked) {
					listBuyerreports.get(pos).setSelected(true);
				} else {
					listBuyerreports.get(pos).setSelected(false);
				}
				notifyDataSetChanged();
				listner.onCheckChanged();
			}
		});
		// The listener is already attached. So when a recycled box's state differs from this
		// bean's, setChecked fires it, and it writes the same value back, calls
		// notifyDataSetChanged and calls the outer listener.
		if (bean != null) {
			if (bean.isSelected()) {
				viewHolder.chkPayNow.setChecked(true);
			}
			else
			{
				viewHolder.chkPayNow.setChecked(false);
			}
			viewHolder.txtTitle.setText(bean.getTitle());
			String vin = "#"+bean.getStock_no();
			viewHolder.txtVin.setText(vin);
			viewHolder.txtTotalamt.setText("$"+bean.getTotalamt());
		}
		// Stored after binding so a recycled view yields this holder at the next getTag.
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		return listBuyerreports.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView txtTitle, txtVin, txtTotalamt;
		private CheckBox chkPayNow;
	}

	/**
	 * Collects the ids of selected beans in list order. The result is empty when none is selected.
	 */
	public List<String> getSelectReports() {
		List<String> listSelectReports = new ArrayList<String>();
		for (int i = 0; i < listBuyerreports.size(); i++) {
			PayNowBean buyerreportsBean = listBuyerreports.get(i);
			if (buyerreportsBean.isSelected()) {
				listSelectReports.add(buyerreportsBean.getId());
			}
		}
		return listSelectReports;
	}
	public interface onCheckChangedListner{
		void onCheckChanged();
	}
	
	/**
	 * Stops at the first unselected bean. An empty list yields true.
	 */
	public boolean isAllSelected(){
		boolean isSelected = true;
		for (int i = 0; i < listBuyerreports.size(); i++) {
			PayNowBean buyerreportsBean = listBuyerreports.get(i);
			if (!buyerreportsBean.isSelected()) {
				isSelected = false;
				break;
			}
		}
		return isSelected;
	}
	public void setSelectAll(boolean isSelectAll){
		for (int i = 0; i < listBuyerreports.size(); i++) {
			PayNowBean buyerreportsBean = listBuyerreports.get(i);
			buyerreportsBean.setSelected(isSelectAll);
		}
		// Redraws so each visible checkbox is reset from its bean's new flag.
		notifyDataSetChanged();
	}
	
}
