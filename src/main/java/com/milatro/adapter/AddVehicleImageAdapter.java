/*
 * Adapts a list of category beans into cells showing an image, a name and a check mark. Tapping a
 * cell's image moves a single highlight border to that cell. It also stores that category's id for
 * getCategory and fires a click on the given llNext view. The highlight lives in each bean's
 * curSelected flag plus lastSelectedPos.
 */
package com.milatro.adapter;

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

public class AddVehicleImageAdapter extends BaseAdapter
{
    private Context mContext;
    private List<CategoryListBean> items;
    private ImageLoader loader;
    /**
     * Starts as the constructor value and is overwritten with the tapped item's id on each image
     * tap.
     */
    private String vehicleCategory;
    /**
     * May be null; when present, each image tap clicks it on the caller's behalf.
     */
    private LinearLayout llNext;
    /**
     * Position holding the border, or -1 if none; kept per adapter instance.
     */
    private int lastSelectedPos = -1;

    public AddVehicleImageAdapter(Context c, List<CategoryListBean> objects, String vehicleCategory, LinearLayout llNext)
    {
        mContext = c;
        items = objects;
        this.vehicleCategory = vehicleCategory;
        this.llNext = llNext;
        this.loader = ImageLoader.getInstance();
    }

    public int getCount()
    {
        return items.size();
    }

    public String getCategory()
    {
        return vehicleCategory;
    }

    public String getId(int position)
    {
        CategoryListBean categoryListBean = items.get(position);

        return categoryListBean.getId();
    }

    public CategoryListBean getItem(int position)
    {

        return items.get(position);
    }

    /**
     * Every position reports id 0; callers needing the category id use getId instead.
     */
    public long getItemId(int position)
    {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent, so the root layout params of list_images are not applied.
            convertView = inflater.inflate(R.layout.list_images, null);

            holder = new ViewHolder();
            holder.imgCategoryImage = (ImageView) convertView.findViewById(R.id.categoryImageView);

            holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            holder.categorytxtView = (TextView) convertView.findViewById(R.id.categorytxtView);

        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryListBean categoryListBean = items.get(position);

        loader.displayImage(categoryListBean.getImagePath(), holder.imgCategoryImage);
        holder.categorytxtView.setText(categoryListBean.getName());

        AndroidLog.e("", "path : " + categoryListBean.getImagePath());

        // selected (check mark) and curSelected (border) are independent flags; only curSelected
        // is changed by this adapter.
        if (categoryListBean.isSelected())
        {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else
        {
            holder.imgCheck.setVisibility(View.GONE);
        }

        if (categoryListBean.isCurSelected())
        {
            holder.imgCategoryImage.setBackgroundResource(R.drawable.add_vehicle_image_border);
        } else
        {
            holder.imgCategoryImage.setBackgroundResource(0);
        }

        // The position is stored on the image so the listener, created per bind, knows which row
        // was tapped even after recycling.
        holder.imgCategoryImage.setTag(position);

        holder.imgCategoryImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: border on 2, tap 5 sets item 5 on, item 2 off, redraws, and records 5.
                // Tapping 5 again skips this block.
                if (lastSelectedPos != Integer.parseInt(v.getTag().toString()))
                {
                    getItem(Integer.parseInt(v.getTag().toString())).setCurSelected(true);
                    if (lastSelectedPos >= 0)
                    {
                        getItem(lastSelectedPos).setCurSelected(false);
                    }
                    notifyDataSetChanged();
                    lastSelectedPos = Integer.parseInt(v.getTag().toString());

                } else
                    if (lastSelectedPos == -1)
                    {
                        getItem(Integer.parseInt(v.getTag().toString())).setCurSelected(true);
                        notifyDataSetChanged();

                        lastSelectedPos = Integer.parseInt(v.getTag().toString());
                    }

                // Runs on every tap, including a repeat tap on the highlighted cell.
                vehicleCategory = getItem(Integer.parseInt(v.getTag().toString())).getId();

                if (llNext != null)
                    llNext.performClick();

            }
        });

        // Set for both new and recycled views so the next recycle can fetch the holder.
        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder
    {
        ImageView imgCategoryImage;
        ImageView imgCheck;
        TextView categorytxtView;
    }

}
