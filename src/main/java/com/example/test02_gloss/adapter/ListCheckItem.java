/*
 * Holds one selectable list entry: a name and an int value fixed at construction, plus a selection
 * flag, the only field that can change afterwards.
 */
package com.example.test02_gloss.adapter;

public class ListCheckItem {
    private String _name;
    private int _value;
    private boolean _selected;


    /**
     * Leaves the name null, the value 0 and selection false; no setter exists for name or value.
     */
    public ListCheckItem(){}
    public ListCheckItem(String name, int value, boolean selected) {
        _name = name;
        _value = value;
        _selected = selected;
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

    public void setSelected(boolean selected) {
        this._selected = selected;
    }
}
