package com.example.test02_gloss.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * Main-thread Handler that QLChart creates for the chart's fragment.
 */
public class QLHandler extends Handler {
    public QLHandler(Fragment fragment) {
        super(Looper.getMainLooper());
    }
}
