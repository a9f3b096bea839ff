/*
 * Identifies a color library by its kind, either favorites or a shared library, with equality and
 * hashing based only on _type. Two ColorLib objects of the same kind are therefore equal, so a set
 * or map holds at most one per kind.
 */
package com.example.test02_gloss.ColorHistory;

import java.util.Objects;

public class ColorLib {
    public E_COLORLIB_TYPE _type = E_COLORLIB_TYPE.e_type_favorite;
    public enum E_COLORLIB_TYPE {
        e_type_favorite,  e_type_sharedcolorlib
    }

    public ColorLib(E_COLORLIB_TYPE pType) {
        _type = pType;
    }
    @Override
    public boolean equals (Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ColorLib that = (ColorLib) obj;
        if (this._type != that._type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode () {
        return Objects.hash(_type);
    }
}
