package com.example.test02_gloss.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts only an unsigned decimal number (digits with at most one point), partial input included.
 */
public class FloatInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        return result.matches("\\d*\\.?\\d*") ? null : "";
    }
}
