/*
 * Shows category cells with an image, a name and a count, and lets the user toggle each one's
 * selection with a check mark. The first entry of the backing list is kept out of the grid. Row
 * position p shows item p+1, while getId and getCategoryId work on raw list indices. Selection
 * lives in each CategoryListBean, so getCategoryId reads back whatever the click handlers have
 * toggled.
 */
package com.milatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.CategoryListBean;
import com.elvalia.AndroidLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchCategoryAdapter extends BaseAdapter {

	private Activity mContext;
	private List<CategoryListBean> items;
	private ImageLoader loader;

	public SearchCategoryAdapter(Activity c, List<CategoryListBean> objects, String vehicleCategory, LinearLayout llNext) {
		this.mContext = c;
		this.items = objects;
		this.vehicleCategory = vehicleCategory;
		this.llNext = llNext;
		this.loader = ImageLoader.getInstance();
	}

	// The first item is not shown as a category cell
	public int getCount() {
		return items.size()-1;
	}

	String vehicleCategory;
	LinearLayout llNext;

	/**
	 * Takes an index into the full list, including entry 0, not a row position.
	 */
	public String getId(int position) {
		CategoryListBean categoryListBean = items.get(position);
		return categoryListBean.getId();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View arg1, ViewGroup arg2) {
		View v = arg1;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_search_category, null);
		}

		if (position < items.size()) {
			// Offset by one to skip entry 0, so row 0 shows item 1.
			CategoryListBean categoryListBean = items.get(position+1);
			AndroidLog.e("", "path : " + categoryListBean.getImagePath());
			ImageView iv = (ImageView) v.findViewById(R.id.categoryImageView);
			final ImageView imgCheck = (ImageView) v.findViewById(R.id.imgCheck);
			// The check mark is set from the bean on each bind, since a recycled cell may hold
			// another row's mark.
			if (categoryListBean.isSelected()) {
				imgCheck.setVisibility(View.VISIBLE);
			}
			else
			{
				imgCheck.setVisibility(View.GONE);
			}
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses position+1 to reach the same item this row shows. The bean and the
					// check mark are toggled directly, without notifyDataSetChanged.
					vehicleCategory = getId(position+1);
					AndroidLog.e("VehicleCategory", vehicleCategory);
					CategoryListBean categoryListBean = items.get(position+1);
					if (categoryListBean.isSelected()) {
						categoryListBean.setSelected(false);
						imgCheck.setVisibility(View.GONE);
					}
					else
					{
						categoryListBean.setSelected(true);
						imgCheck.setVisibility(View.VISIBLE);
					}

				}
			});

			loader.displayImage(categoryListBean.getImagePath(), iv);

			TextView categorytxtView = (TextView) v.findViewById(R.id.categorytxtView);
			// The label is the name, a newline, then the count in parentheses. For example, name
			// Cars and count 12 give "Cars\n(12)".
			categorytxtView.setText(new StringBuilder(String.valueOf(categoryListBean.getName())).append("\n(").append(categoryListBean.getCnt()).append(")").toString());
		}

		return v;
	}

	public String getCategoryId() {

		StringBuffer id = new StringBuffer();
		// Starts at 1 to skip entry 0. Selected ids are joined with commas and no spaces, so ids 4
		// and 9 selected give "4,9". With none selected the result is an empty string.
		for (int i = 1; i < items.size(); i++) {
			CategoryListBean categoryListBean = items.get(i);
			if (categoryListBean.isSelected()) {
				if (id.length() == 0) {
					id.append(categoryListBean.getId());
				} else {
					id.append("," + categoryListBean.getId());
				}
			}
		}
		return id.toString();
	}
}
