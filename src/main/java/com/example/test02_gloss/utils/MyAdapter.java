/*
 * Feeds a list or grid view from two parallel arrays, one of image resource ids and one of
 * strings, showing one image and one caption per row. Each row view is inflated once and then
 * reused. Its ImageView and TextView are cached in a ViewHolder stored as the view's tag, so
 * recycled rows skip findViewById.
 */
package com.example.test02_gloss.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test02_gloss.R;

public class MyAdapter extends BaseAdapter {
    private int[] image;
    private String[] province;
    private Context context;
    private ViewHolder mViewHolder;

    public MyAdapter(int[] image, String[] province, Context context) {
        this.image = image;
        this.province = province;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count comes from the image array alone, so the province array must be at least
        // as long; otherwise getView throws ArrayIndexOutOfBoundsException on the later rows.
        return image.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself rather than array data, so callers of getItem receive
        // an Integer index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position of -1 yields a null view instead of an array access.
        if (position == -1){
            return null;
        }
        // A null convertView means no recycled row is available, so the layout is inflated and the
        // holder is built and attached; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.picture = convertView.findViewById(R.id.picture_img);
            mViewHolder.province = convertView.findViewById(R.id.province_tv);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.picture.setImageResource(image[position]);
        mViewHolder.province.setText(province[position]);
        return convertView;
    }

    /**
     * Holds the two child views of one row; it lives in that row's tag for as long as the row view
     * exists.
     */
    class ViewHolder {
        private ImageView picture;
        private TextView province;
    }

}
