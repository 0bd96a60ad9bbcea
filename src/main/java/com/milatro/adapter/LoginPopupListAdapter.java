/*
 * Shows auctions two per row in a popup list: each row holds a left cell and a right cell with a
 * vertical divider image between them, all inside the LinearLayout with id llListItem. getCount
 * turns the auction count into a row count. getItem(position, isLeft) maps a row and a side back
 * to an auction. getView fills each cell from that auction and passes taps on to the click
 * interface. The auction list is held by reference, so removeAll and any outside change to the
 * list act on the same data.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.AuctionBean;
import com.milatro.utils.Utils;

import java.util.ArrayList;

public class LoginPopupListAdapter extends BaseAdapter{
	private Activity mActivity;
	/**
	 * Held by reference from the constructor; getCount, both getItem methods and getView read it
	 * directly.
	 */
	private ArrayList<AuctionBean> listCurrentAuctions ;
	private PopupCurrentAuctionClickInterface auctionClickInterface;
	private int mResourceId;
	/**
	 * Usable row width in pixels, which is the given width minus 70; each cell is (listWidth - 40)
	 * / 2 wide. For a width of 1080, listWidth is 1010 and each cell is 485.
	 */
	private int listWidth;
	
	/**
	 * Constructor for LoginPopupListAdapter
	 * @param context: Contain the value of current activity
	 * @param textViewResourceId: Contain the layout file
	 * @param list This is the array list of current auctions	
	 * @param width contains the value of device for screen size
	 * @param auctionClickInterface callback for a tapped auction
	 */
	public LoginPopupListAdapter(Activity context, int textViewResourceId, ArrayList<AuctionBean> list, int width, 
			PopupCurrentAuctionClickInterface auctionClickInterface) {
		this.mActivity = context;
		mResourceId = textViewResourceId;
		this.listCurrentAuctions = list;
		this.listWidth = width - 70;
		this.auctionClickInterface = auctionClickInterface;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ItemView itemView;

		// Inflate path: the row layout must contain a LinearLayout with id llListItem, and the two
		// cells and the divider are added to it only here. Recycled rows reuse them through the
		// holder stored in the row's tag.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mResourceId,
					parent, false);

			viewHolder = new ViewHolder();
			viewHolder.llListItem = (LinearLayout) convertView.findViewById(R.id.llListItem);
			viewHolder.imgVerticalDivider = new ImageView(mActivity);
			viewHolder.imgVerticalDivider.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(5, 0, 5, 0);
			viewHolder.imgVerticalDivider.setLayoutParams(params);
			
			View popListItem1  = mActivity.getLayoutInflater().inflate(R.layout.row_main_login_popup, viewHolder.llListItem, false);
			View popListItem2  = mActivity.getLayoutInflater().inflate(R.layout.row_main_login_popup, viewHolder.llListItem, false);
			// Both cells share this one params object, so they always get the same width and
			// margins.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((listWidth - 40) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
			params1.setMargins(20, 10, 20, 20);
			
			popListItem1.setLayoutParams(params1);
			// The "left" and "right" tags let the binding code below find each cell with
			// findViewWithTag; they are separate from the holder kept in the row's own tag.
			popListItem1.setTag("left");
			viewHolder.llListItem.addView(popListItem1);
			viewHolder.llListItem.addView(viewHolder.imgVerticalDivider);
			
			popListItem2.setLayoutParams(params1);
			popListItem2.setTag("right");
			viewHolder.llListItem.addView(popListItem2);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A cell with no auction is made INVISIBLE rather than GONE, so a lone last auction keeps
		// its half width instead of stretching across the row.
		if (getItem(position, true) != null) {
			itemView = new ItemView();
			viewHolder.llListItem.findViewWithTag("left").setVisibility(View.VISIBLE);
			itemView.txtDate = (TextView) viewHolder.llListItem.findViewWithTag("left").findViewById(R.id.txtDate);
			itemView.txtMonth = (TextView) viewHolder.llListItem.findViewWithTag("left").findViewById(R.id.txtMonth);
			itemView.txtPopupListItemTitle = (TextView) viewHolder.llListItem.findViewWithTag("left").findViewById(R.id.txtPopupListItemTitle);
			itemView.txtPopupListItemDate = (TextView) viewHolder.llListItem.findViewWithTag("left").findViewById(R.id.txtPopupListItemDate);
			itemView.txtPopupListItemNoCount = (TextView) viewHolder.llListItem.findViewWithTag("left").findViewById(R.id.txtPopupListItemNoCount);
			
			// With no end date, the day and month fall back to "00" and "-".
			if (getItem(position, true).getEnd() != null){
				String date = Utils.getFormatedDate(getItem(position, true).getEnd(), "dd");
				String month = Utils.getFormatedDate(getItem(position, true).getEnd(), "MMM");
				itemView.txtDate.setText(date);
				itemView.txtMonth.setText(month);
			} else {
				itemView.txtDate.setText("00");
				itemView.txtMonth.setText("-");
			}
			itemView.txtPopupListItemTitle.setText(getItem(position, true).getTitle());
			itemView.txtPopupListItemDate.setText(Utils.getFormatedDate(getItem(position, true).getEnd(), "EEE, dd-MM MMM, yyyy"));
			itemView.txtPopupListItemNoCount.setText(getItem(position, true).getListingcnt() + " Vehicle listed");
			
			// The listener is set on every bind because it captures position; without this, a
			// recycled row would report the auction of the row it showed before.
			viewHolder.llListItem.findViewWithTag("left").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					auctionClickInterface.onItemClick(getItem(position, true));
				}
			});
		} else {
			viewHolder.llListItem.findViewWithTag("left").setVisibility(View.INVISIBLE);
		}
 
		// The right cell has an auction only when index position*2+1 is inside the list. With 5
		// auctions, row 2 has a left auction at index 4 and an invisible right cell.
		if  (getItem(position, false) != null) {
			itemView = new ItemView();
			viewHolder.llListItem.findViewWithTag("right").setVisibility(View.VISIBLE);
			itemView.txtDate = (TextView) viewHolder.llListItem.findViewWithTag("right").findViewById(R.id.txtDate);
			itemView.txtMonth = (TextView) viewHolder.llListItem.findViewWithTag("right").findViewById(R.id.txtMonth);
			itemView.txtPopupListItemTitle = (TextView) viewHolder.llListItem.findViewWithTag("right").findViewById(R.id.txtPopupListItemTitle);
			itemView.txtPopupListItemDate = (TextView) viewHolder.llListItem.findViewWithTag("right").findViewById(R.id.txtPopupListItemDate);
			itemView.txtPopupListItemNoCount = (TextView) viewHolder.llListItem.findViewWithTag("right").findViewById(R.id.txtPopupListItemNoCount);
			
			if (getItem(position, false).getEnd() != null) {
				String date = Utils.getFormatedDate(getItem(position, false).getEnd(), "dd");
				String month = Utils.getFormatedDate(getItem(position, false).getEnd(), "MMM");
				itemView.txtDate.setText(date);
				itemView.txtMonth.setText(month);
			} else {
				itemView.txtDate.setText("00");
				itemView.txtMonth.setText("-");
			}
			
			itemView.txtPopupListItemTitle.setText(getItem(position, false).getTitle());
			itemView.txtPopupListItemDate.setText(Utils.getFormatedDate(getItem(position, false).getEnd(), "EEE, dd-MM MMM, yyyy"));
			itemView.txtPopupListItemNoCount.setText(getItem(position, false).getListingcnt()+" Vehicle listed");
			
			viewHolder.llListItem.findViewWithTag("right").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					auctionClickInterface.onItemClick(getItem(position, false));
				}
			});
		} else {
			viewHolder.llListItem.findViewWithTag("right").setVisibility(View.INVISIBLE);
		}
		
		// The divider image comes from getPos() of the auction at index position: 0 gives the top
		// image, and above 0 gives the middle one.
		if (listCurrentAuctions.get(position).getPos() == 0) {
			viewHolder.imgVerticalDivider.setImageResource(R.drawable.bg_popup_divider_vertical_top);
		} else if (listCurrentAuctions.get(position).getPos() > 0) {
			viewHolder.imgVerticalDivider.setImageResource(R.drawable.bg_popup_divider_vertical_middle);
		} else if (listCurrentAuctions.get(position).getPos() == getCount()) {
			viewHolder.imgVerticalDivider.setImageResource(R.drawable.bg_popup_divider_vertical_end);
		}

		// Stored on every bind so that the recycled branch above can read the holder back with
		// getTag.
		convertView.setTag(viewHolder);
		return convertView;
	}
	/**
	 * Clears all auctions and refreshes the list.
	 */
	public void removeAll() {
		// Clears the list object shared with the caller, not a copy, and then asks the list view
		// to rebind.
		listCurrentAuctions.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The row count is the auction count halved and rounded up: 5 auctions give 3 rows, 4 give
		// 2, and 1 or 2 give 1. A null list gives 0.
		int size = 0;
		if (listCurrentAuctions != null) {
			if (listCurrentAuctions.size() == 1 || listCurrentAuctions.size() == 2) {
				size = 1;
			} else {
				if (listCurrentAuctions.size() % 2 == 0) {
					size = listCurrentAuctions.size() / 2;
				} else {
					size = (listCurrentAuctions.size()/2) + 1;
				}
			}
		}
		return size;
	}
	/*
	 * get the position number for given auction
	 */
	public int getItemPos(AuctionBean auctionsBean) {
		// indexOf compares with equals; when the auction is found, the result is that element's
		// getPos value, otherwise -1.
		int pos = -1;
		if (listCurrentAuctions.indexOf(auctionsBean) != -1) {
			pos = listCurrentAuctions.get(listCurrentAuctions.indexOf(auctionsBean)).getPos();
		}
		return pos;
	}

	@Override
	public AuctionBean getItem(int position) {
		// Indexes the flat auction list directly rather than by row, so its result differs from
		// getItem(position, isLeft).
		return listCurrentAuctions.get(position);
	}
	
	/**
	 * Maps a row and a side to a flat index: left is position*2 and right is position*2+1. Returns
	 * null when the list is empty or the right index is past the end.
	 */
	public AuctionBean getItem(int position, boolean isLeft) {
		AuctionBean itemBean = null;
		if (isLeft) {
			if (listCurrentAuctions.size() > 1) {
				itemBean = listCurrentAuctions.get(position*2);
			} else if (listCurrentAuctions.size() == 1) {
				itemBean = listCurrentAuctions.get(position);
			}
		} else {
			if (listCurrentAuctions.size() > ((position*2) + 1)) {
				itemBean = listCurrentAuctions.get((position*2) + 1);
			}
		}
		return itemBean;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private LinearLayout llListItem;
		private ImageView imgVerticalDivider;
	}
	/**
	 * Created fresh for each cell on each bind; it only groups the five text views looked up
	 * inside one cell.
	 */
	class ItemView {
		private TextView txtDate;
		private TextView txtMonth;
		private TextView txtPopupListItemTitle;
		private TextView txtPopupListItemDate;
		private TextView txtPopupListItemNoCount;
	}
	
	/**
	 * Receives the auction behind a tapped left or right cell.
	 */
	public interface PopupCurrentAuctionClickInterface {
		void onItemClick(AuctionBean auctionsBean);
	}
}
