/*
 * Renders the color history list. Each row shows a swatch and the name drawn in the color itself.
 * It also shows either a tinted line or a transfer icon, depending on whether the entry is
 * selected. The caller's LinkedList is shared with ArrayAdapter, and each row's look depends on
 * the entry's _selected value and on its color's _type bit flags.
 */
package com.example.test02_gloss.ColorHistory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.example.test02_gloss.LineView;
import com.example.test02_gloss.R;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;

import java.util.LinkedList;

public class ColorHistoryAdapter extends ArrayAdapter<ColorHistory> {

    private Context mContext = null;
    private LinkedList<ColorHistory> mData = null;

    public ColorHistoryAdapter(LinkedList<ColorHistory> colorList, Context context) {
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
        View convertView_exe = LayoutInflater.from(mContext).inflate(R.layout.item_list_colorhistory, parent, false);
        View _v_color = convertView_exe.findViewById(R.id.v_history_color);
        TextView _txt_aName = convertView_exe.findViewById(R.id.tv_history_name);
        ImageView _iv_transfer = convertView_exe.findViewById(R.id.iv_history_transfer);
        LineView _line_view_standard = convertView_exe.findViewById(R.id.line_view_history_standard);

        int _color = mData.get(position).getColor()._red<<16 | mData.get(position).getColor()._green<<8 | mData.get(position).getColor()._blue;
        // Adds alpha 0xBF (191 of 255, about 75% opacity) on top of the packed 0x00RRGGBB value,
        // e.g. 0xFF8000 becomes 0xBFFF8000. Both the line and the icon tint use this translucent
        // color.
        int _acolor = 0xBF<<24 | _color;
        _line_view_standard.setBackgroundColor(_acolor);
        ColorStateList colorStateList = ColorStateList.valueOf(_acolor);
        _iv_transfer.setImageTintList(colorStateList);
        // _selected == 1 shows the tinted transfer icon and hides the line; any other value does
        // the reverse, so exactly one of the two is visible.
        _iv_transfer.setVisibility(mData.get(position)._selected==1 ? View.VISIBLE : View.INVISIBLE);
        _line_view_standard.setVisibility(mData.get(position)._selected==1 ? View.INVISIBLE : View.VISIBLE); //选中时不显示历史线

        // The third argument is 4 for a selected row and 2 otherwise; the other arguments are the
        // same ones the filter adapters pass.
        CommonUtils.setColorView(new View[]{_v_color}, new int[]{8}, new int[]{mData.get(position)._selected==1 ? 4 : 2}, _color);
        CommonUtils.setColorTextView(new TextView[]{_txt_aName}, _color);
        _txt_aName.setText(mData.get(position).getColor()._name);

        Guideline _guideline = convertView_exe.findViewById(R.id.guideline38);
        // Bitwise test: the guideline moves to 100% only when _type shares a bit with the Sample
        // flag. Otherwise it keeps the percentage set in the layout file.
        if ((mData.get(position).getColor()._type & Enums.MeterType.Sample.getValue())>0) {
            _guideline.setGuidelinePercent(1f);
        }
        convertView_exe.setBackgroundColor(Color.parseColor("#fff4f4f4"));
        return convertView_exe;
    }
}
