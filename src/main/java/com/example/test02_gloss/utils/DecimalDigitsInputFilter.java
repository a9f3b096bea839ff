package com.example.test02_gloss.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit that would leave more than the given number of digits after the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final int mDigits;

    public DecimalDigitsInputFilter(int digits) {
        mDigits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        return dot >= 0 && result.length() - dot - 1 > mDigits ? "" : null;
    }
}
