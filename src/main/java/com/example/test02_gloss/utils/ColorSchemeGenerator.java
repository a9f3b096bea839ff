/*
 * Builds related colours by shifting the base colour's HSV hue by fixed angles while keeping
 * saturation, value and alpha. Every scheme method is rotate with different offsets.
 */
package com.example.test02_gloss.utils;

import android.graphics.Color;

/**
 * Colour-match schemes: the base colour's hue rotated on the HSV wheel, in the order the colour
 * wheel places the dots.
 */
public class ColorSchemeGenerator {
    public static Color getComplementary(Color base) {
        return rotate(base, 180);
    }

    public static Color[] getSplitComplementary(Color base) {
        return new Color[]{rotate(base, 150), rotate(base, 210)};
    }

    public static Color[] getTriadic(Color base) {
        return new Color[]{rotate(base, 120), rotate(base, 240)};
    }

    public static Color[] getAnalogous(Color base) {
        return new Color[]{rotate(base, 30), rotate(base, -30)};
    }

    public static Color[] getTetradic(Color base) {
        return new Color[]{rotate(base, 90), rotate(base, 180), rotate(base, 270)};
    }

    private static Color rotate(Color base, float degrees) {
        int argb = base.toArgb();
        float[] hsv = new float[3];
        Color.colorToHSV(argb, hsv);
        // Wraps any shifted hue into [0,360). For example, hue 20 rotated by -30 gives ((-10 %
        // 360) + 360) % 360 = 350.
        hsv[0] = ((hsv[0] + degrees) % 360 + 360) % 360;
        return Color.valueOf(Color.HSVToColor(Color.alpha(argb), hsv));
    }
}
