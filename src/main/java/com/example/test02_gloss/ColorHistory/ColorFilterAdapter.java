/*
 * Renders each ColorHistory as a filter-result row showing a color swatch, the color's name and
 * its color difference ΔE*ab. The constructor hands the same LinkedList to ArrayAdapter and keeps
 * it in mData. getCount and getView therefore read the live list, and changes appear once the
 * owner notifies the adapter. Each row's content comes only from the ColorHistory at the given
 * position.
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
import com.example.test02_gloss.utils.CommonUtils;

import java.util.LinkedList;

public class ColorFilterAdapter extends ArrayAdapter<ColorHistory> {

    private Context mContext = null;
    private LinkedList<ColorHistory> mData = null;

    public ColorFilterAdapter(LinkedList<ColorHistory> colorList, Context context) {
        super(context, 0, colorList);
        mData = colorList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ColorHistory getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so no state from an
        // earlier row can carry into this one.
        View convertView_exe = LayoutInflater.from(mContext).inflate(R.layout.item_list_colorfilter, parent, false);
        View _v_color = convertView_exe.findViewById(R.id.v_filter_color);
        TextView _txt_aName = convertView_exe.findViewById(R.id.tv_filter_name);
        TextView _txt_aDelta = convertView_exe.findViewById(R.id.tv_filter_delta);
        ImageView _iv_transfer = convertView_exe.findViewById(R.id.iv_filter_transfer);
        LineView _line_view_standard = convertView_exe.findViewById(R.id.line_view_filter_standard);

        // Packs the components into 0x00RRGGBB with no alpha byte, e.g. red 255, green 128, blue 0
        // gives 0xFF8000. Each component must stay within 0–255 so the three bytes don't overlap.
        int _color = mData.get(position).getColor()._red<<16 | mData.get(position).getColor()._green<<8 | mData.get(position).getColor()._blue;

        CommonUtils.setColorView(new View[]{_v_color}, new int[]{8}, new int[]{1}, _color);
        _txt_aName.setText(mData.get(position).getColor()._name);
        _txt_aDelta.setText("△E*ab="+CommonUtils.presentValue(mData.get(position).getColor()._distanceE));
        convertView_exe.setBackgroundColor(Color.parseColor("#fff4f4f4"));
        return convertView_exe;
    }
}
