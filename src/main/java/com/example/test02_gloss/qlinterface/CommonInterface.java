/*
 * Groups the callback contracts that fragments implement and hand to popups and the gesture
 * listener. It also holds the enum that tells whether a colour is grabbed from the camera or from
 * a photo.
 */
package com.example.test02_gloss.qlinterface;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.example.test02_gloss.models.Color;

/**
 * Callbacks between the fragments and the popups / gesture listener.
 */
public class CommonInterface {
    public enum E_GRAB_TYPE {e_grab_camera, e_grab_photo}

    public interface QLDeleteColor {
        void deleteColors(String[] colorIds);
    }

    public interface QLEditColorName {
        void updateColorName(Color color);
    }

    /**
     * GestureListener calls onTouch once for each single tap.
     */
    public interface QLGestureHandle {
        void onTouch(MotionEvent e);
    }

    public interface QLGrabColor {
        void presentActionSheet(E_GRAB_TYPE type);

        void changePalette(Bitmap bitmap);
    }

    public interface QLChangeCalibrationValue {
        void calibrationSetting();
    }

    public interface QLRestoreProductSetting {
        void restore_productsetting();
    }
}
