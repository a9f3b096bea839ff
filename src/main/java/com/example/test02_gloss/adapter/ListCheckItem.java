package com.example.test02_gloss.adapter;

public class ListCheckItem {
    private String _name;
    private int _value;
    private boolean _selected;


    /**
     * The no-argument constructor leaves the name null, the value 0 and the item unselected.
     */
    public ListCheckItem(){}
    public ListCheckItem(String mName, int mValue, boolean mSelected) {
        _name = mName;
        _value = mValue;
        _selected = mSelected;
    }

    public String getName() {
        return _name;
    }

    public int getValue() {
        return _value;
    }

    public boolean isSelected() {
        return _selected;
    }

    public void setSelected(boolean mSelected) {
        this._selected = mSelected;
    }
}
