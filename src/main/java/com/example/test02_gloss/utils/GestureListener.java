/*
 * Adapts GestureDetector's single-tap callback to the QLGestureHandle passed in at construction.
 */
package com.example.test02_gloss.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.example.test02_gloss.qlinterface.CommonInterface;

/**
 * Passes a single tap on to the handler's onTouch.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final CommonInterface.QLGestureHandle mHandle;

    public GestureListener(CommonInterface.QLGestureHandle handle) {
        mHandle = handle;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mHandle.onTouch(e);
        // Returning true marks the tap as consumed.
        return true;
    }
}
