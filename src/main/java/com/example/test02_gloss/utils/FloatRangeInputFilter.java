package com.example.test02_gloss.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit whose resulting number lies outside [min, max]. An empty field and the
 * unfinished "." (and "-" or "-." when min is negative) pass, so a value can still be typed.
 */
public class FloatRangeInputFilter implements InputFilter {
    private final float mMin, mMax;

    public FloatRangeInputFilter(float min, float max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.equals(".") || (mMin < 0 && (result.equals("-") || result.equals("-.")))) {
            return null;
        }
        try {
            float value = Float.parseFloat(result);
            return value >= mMin && value <= mMax ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
