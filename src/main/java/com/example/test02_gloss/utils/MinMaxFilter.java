/*
 * Input filter that accepts an edit only when the text it would leave is empty or parses as an int
 * inside the inclusive bounds given to the constructor.
 */
package com.example.test02_gloss.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit whose resulting integer lies outside [min, max]; an empty field passes.
 */
public class MinMaxFilter implements InputFilter {
    private final int mMin, mMax;

    public MinMaxFilter(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the inserted span into the current text, e.g. dest "10" plus "5" typed at the
        // end gives "105", which bounds 1..100 reject by returning "".
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            return value >= mMin && value <= mMax ? null : "";
        } catch (NumberFormatException e) {
            // A lone minus sign or a number too large for int also lands here and is rejected.
            return "";
        }
    }
}
