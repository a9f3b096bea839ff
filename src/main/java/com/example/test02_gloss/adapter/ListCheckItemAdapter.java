/*
 * Feeds a ListView from a caller-owned LinkedList of ListCheckItem, showing each item's name and
 * selected flag in a platform single-choice row. The list reference is stored as given, so edits
 * to it appear after notifyDataSetChanged.
 */
package com.example.test02_gloss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.LinkedList;

/**
 * Single-choice list: one row per item with its name and checked state.
 */
public class ListCheckItemAdapter extends BaseAdapter {
    private final LinkedList<ListCheckItem> mData;
    private final Context mContext;

    public ListCheckItemAdapter(LinkedList<ListCheckItem> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ListCheckItem getItem(int position) {
        // LinkedList.get walks the list, so each lookup costs time in proportion to position.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. The cast holds because the root of
        // simple_list_item_single_choice is a CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(mData.get(position).getName());
        // The checked state is set on every bind, so a recycled row never keeps the previous
        // item's mark.
        row.setChecked(mData.get(position).isSelected());
        return row;
    }
}
