/*
 * Supplies an AdapterView with one row per LibraryInfo from the linked list handed to the
 * constructor. The base class gets the same list object, so the count and items come from one
 * list. Each row shows name, time, remark and count in parentheses, next to a bar with a random
 * colour and a length that grows with the count up to 200.
 */
package com.example.test02_gloss.colorLib;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.example.test02_gloss.R;
import com.example.test02_gloss.utils.CommonUtils;

import java.util.LinkedList;
import java.util.Random;

public class LibraryInfoAdapter extends ArrayAdapter<LibraryInfo> {
    private LinkedList<LibraryInfo> mData;
    private Context mContext;

    public LibraryInfoAdapter(LinkedList<LibraryInfo> data, Context context){
        super(context,0,data);
        this.mData = data;
        this.mContext = context;

    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public LibraryInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each redraw
        // rebuilds the row and rolls a new colour.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_colorlibrary,parent,false);


        View _v_color = view.findViewById(R.id.v_filter_color);
        TextView _txt_aName = view.findViewById(R.id.tv_filter_name);
        TextView _txt_aDatetime = view.findViewById(R.id.tv_filter_datetime);
        ImageView _iv_transfer = view.findViewById(R.id.iv_filter_transfer);
        CheckBox _checkbox = view.findViewById(R.id.checkbox_filter_history);

        Random random = new Random();
        int red=random.nextInt(256)<<16;
        int green=random.nextInt(256)<<8;
        int blue=random.nextInt(256);
        // Each channel is 0 to 255, shifted into place; for example 0x12, 0x34 and 0x56 give
        // 0x123456, and the top alpha byte stays zero.
        int _color = red|green|blue;


        _iv_transfer.setVisibility(View.VISIBLE);
        _checkbox.setVisibility(View.INVISIBLE);
        CommonUtils.setColorView(new View[]{_v_color}, new int[]{8}, new int[]{1},_color);
        _txt_aName.setText(mData.get(position)._name);
        _txt_aDatetime.setText(mData.get(position)._datetime);
        ((TextView) view.findViewById(R.id.tv_filter_lightsource)).setText(mData.get(position)._remark);
        ((TextView) view.findViewById(R.id.tv_count)).setText("(" + mData.get(position)._count + ")");

        // 动态设置v_color的长度
        ConstraintLayout.LayoutParams params_ = (ConstraintLayout.LayoutParams) _v_color.getLayoutParams();
        ConstraintLayout.LayoutParams params_datetime_ = (ConstraintLayout.LayoutParams) _txt_aDatetime.getLayoutParams();
        // A count above 200 stretches the bar to where the time text ends. A smaller count ends it
        // at a guideline scaled so that 200 would reach 0.9 of the width; for example, 100 gives
        // 0.45.
        if(mData.get(position)._count>200){
            params_.endToStart=params_datetime_.endToStart;
        }
        else{
            Guideline guideLine_end_ = view.findViewById(R.id.guideline82);
            guideLine_end_.setGuidelinePercent(mData.get(position)._count*0.9f/200);
            params_.endToStart=R.id.guideline82;
        }
        // Sets the params back on the view so that the changed end constraint takes effect.
        _v_color.setLayoutParams(params_);
        view.setBackgroundColor(Color.parseColor("#fff0f0f0"));


        return view;
    }

}
