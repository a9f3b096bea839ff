/*
 * Renders saved measurements as history rows. Each row has a swatch, the name, a timestamp, a
 * light-source line and three coordinate labels with their values. Each row shows either a
 * transfer icon or a selection checkbox, depending on its entry. It shares the caller's LinkedList
 * with ArrayAdapter and reads the _editable and _checked flags that the owner sets on each
 * ColorHistory. Labels and values both follow the global
 * MainActivity.g_Configurations._colorSpace, so changing that setting and refreshing the list
 * re-labels every row.
 */
package com.example.test02_gloss.ColorHistory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;

import java.util.LinkedList;

public class ColorFilterHistoryAdapter extends ArrayAdapter<ColorHistory> {

    private Context mContext = null;
    private LinkedList<ColorHistory> mData = null;

    public ColorFilterHistoryAdapter(LinkedList<ColorHistory> colorList, Context context) {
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
        // Inflated afresh on every call with convertView ignored, so visibility and checked state
        // always come from the data below.
        View convertView_exe = LayoutInflater.from(mContext).inflate(R.layout.item_list_colorfilterhistory, parent, false);
        View _v_color = convertView_exe.findViewById(R.id.v_filter_color);
        TextView _txt_aName = convertView_exe.findViewById(R.id.tv_filter_name);
        TextView _txt_aDatetime = convertView_exe.findViewById(R.id.tv_filter_datetime); //timestamp
        ImageView _iv_transfer = convertView_exe.findViewById(R.id.iv_filter_transfer);
        CheckBox _checkbox = convertView_exe.findViewById(R.id.checkbox_filter_history);

        // Same 0x00RRGGBB packing as the other adapters, e.g. components (10, 20, 30) give
        // 0x0A141E.
        int _color = mData.get(position).getColor()._red<<16 | mData.get(position).getColor()._green<<8 | mData.get(position).getColor()._blue;

        // In edit mode the checkbox takes the transfer icon's place. Exactly one of the two is
        // visible, and INVISIBLE keeps the hidden one's space so the row layout does not shift.
        _iv_transfer.setVisibility(mData.get(position)._editable ? View.INVISIBLE : View.VISIBLE);
        _checkbox.setVisibility(mData.get(position)._editable ? View.VISIBLE : View.INVISIBLE);
        // _checked is only read here; this adapter registers no listener on the checkbox.
        _checkbox.setChecked(mData.get(position)._checked);

        CommonUtils.setColorView(new View[]{_v_color}, new int[]{8}, new int[]{1}, _color);

        _txt_aName.setText(mData.get(position).getColor()._name);

        // Labels and values use the same comefrom type and color space, and both arrays list the
        // L, a, b views in the same order.
        CommonUtils.updateColorLabels(
                Enums.E_COMEFROM_TYPE.e_colorblock,
                MainActivity.g_Configurations._colorSpace,
                new TextView[]{(TextView) convertView_exe.findViewById(R.id.tv_filter_l),
                        (TextView) convertView_exe.findViewById(R.id.tv_filter_a),
                        (TextView) convertView_exe.findViewById(R.id.tv_filter_b)
                }
        );

        CommonUtils.updateColorValues(
                Enums.E_COMEFROM_TYPE.e_colorblock,
                MainActivity.g_Configurations._colorSpace,
                new TextView[]{(TextView) convertView_exe.findViewById(R.id.tv_filter_l_value),
                        (TextView) convertView_exe.findViewById(R.id.tv_filter_a_value),
                        (TextView) convertView_exe.findViewById(R.id.tv_filter_b_value),
                }
                ,mData.get(position).getColor()
        );

        CommonUtils.updateColorLightSourceAndAngle(
                (TextView) convertView_exe.findViewById(R.id.tv_filter_lightsource),
                mData.get(position).getColor());

        // The datetime text comes from the color's own Timestamp(), not from the time this row is
        // drawn.
        _txt_aDatetime.setText(mData.get(position).getColor().Timestamp());
        convertView_exe.setBackgroundColor(Color.parseColor("#fff0f0f0"));
        return convertView_exe;
    }
}
