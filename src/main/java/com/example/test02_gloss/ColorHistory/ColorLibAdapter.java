/*
 * Renders one row per color library, showing only a fixed Chinese label chosen from its type. The
 * LinkedList passed in is shared with ArrayAdapter and read directly by getCount and getView.
 */
package com.example.test02_gloss.ColorHistory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test02_gloss.LineView;
import com.example.test02_gloss.R;

import java.util.LinkedList;

public class ColorLibAdapter extends ArrayAdapter<ColorLib> {

    private Context mContext = null;
    private LinkedList<ColorLib> mData = null;

    public ColorLibAdapter(LinkedList<ColorLib> colorList, Context context) {
        super(context, 0, colorList);
        mData = colorList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ColorLib getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not used.
        View convertView_exe = LayoutInflater.from(mContext).inflate(R.layout.item_list_colorlib, parent, false);
        TextView _txt_aName = convertView_exe.findViewById(R.id.tv_colorlib_name);
        ImageView _iv_transfer = convertView_exe.findViewById(R.id.iv_filter_transfer);
        LineView _line_view_standard = convertView_exe.findViewById(R.id.line_view_filter_standard);

        // Favorites shows "我的收藏" (my favorites) and the shared library shows "共享色彩库" (shared color
        // library). The enum has just these two values, so "unknown" appears only when _type is
        // null.
        _txt_aName.setText(mData.get(position)._type == ColorLib.E_COLORLIB_TYPE.e_type_favorite ? "我的收藏"
                            : ( mData.get(position)._type == ColorLib.E_COLORLIB_TYPE.e_type_sharedcolorlib ? "共享色彩库" : "unknown"));

        convertView_exe.setBackgroundColor(Color.parseColor("#fff4f4f4"));

        return convertView_exe;
    }
}
