/*
 * Wraps a Color together with row flags that the adapters read: _selected, _editable and _checked.
 * Equality depends only on the color's _id, ignoring case, so "AB12" and "ab12" are equal. Their
 * hashes also match, because hashCode lowercases with Locale.ROOT. Both methods dereference
 * getColor()._id, so a null color or id throws NullPointerException.
 */
package com.example.test02_gloss.ColorHistory;

import com.example.test02_gloss.models.Color;

import java.util.Locale;
import java.util.Objects;

public class ColorHistory {
    public int _selected = 0;
    public boolean _editable = false;
    public boolean _checked = false;
    private Color _color = null;
    public int _position = -1;

    public ColorHistory(Color color) {
        _color = color;
    }
    public Color getColor() {
        return _color;
    }

    //按颜色_id判等（忽略大小写）
    @Override
    public boolean equals (Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ColorHistory that = (ColorHistory) obj;
        // The row flags and _position take no part in equality, so two entries for the same color
        // id match even when their flags differ.
        if (this.getColor()._id.compareToIgnoreCase(that.getColor()._id) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode () {
        return Objects.hash(getColor()._id.toLowerCase(Locale.ROOT));
    }

}
