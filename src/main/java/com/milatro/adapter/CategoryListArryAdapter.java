/*
 * Binds CategoryListBean items to simple rows that show only each category's name, using the same
 * view for the closed and dropdown states. getId maps a selected position back to its category id.
 */
package com.milatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milatro.R;
import com.milatro.beans.CategoryListBean;

import java.util.List;

public class CategoryListArryAdapter extends ArrayAdapter<CategoryListBean> {
    /**
     * Same list reference given to the superclass; getId and getView read it directly.
     */
    private List<CategoryListBean> items;
    private LayoutInflater layoutInflater;

    public CategoryListArryAdapter(Context context, int resource,
                                   int textViewResourceId, List<CategoryListBean> objects) {
        super(context, resource, textViewResourceId, objects);
        items = objects;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getId(int position) {
        CategoryListBean categoryListBean = items.get(position);
        return categoryListBean.getId();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Dropdown rows reuse the normal row view, so both look the same.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // New rows are inflated without a parent, so the root's layout parameters from the XML are
        // not applied.
        if (view == null) {
            // Inflate the layout view
            view = layoutInflater.inflate(R.layout.list_category, null);
        }

        TextView countryName = (TextView) view.findViewById(R.id.txt_category_name);

        CategoryListBean categoryListBean = items.get(position);

        countryName.setText(categoryListBean.getName());
        return view;
    }
}
