package com.example.test02_gloss.utils;

import android.graphics.Color;

/**
 * Colour helpers for swatches and their value texts.
 */
public class ColorUtils {
    /**
     * A readable text colour on the given background: black on light colours, white on dark ones.
     */
    public static int getInverseColor(int color) {
        int luma = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        return luma >= 128 ? Color.BLACK : Color.WHITE;
    }

    /**
     * The value text under a swatch, e.g. 0xFF8000 gives "RGB(255,128,0)".
     */
    public static String colorToRgbString(int color) {
        return "RGB(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + ")";
    }

    /**
     * sRGB channels 0..255 to CIE XYZ (D65, 2 degrees) on the 0..100 scale, written into xyz.
     */
    public static void RGBToXYZ(int r, int g, int b, double[] xyz) {
        double rl = linear(r), gl = linear(g), bl = linear(b);
        xyz[0] = (0.4124564 * rl + 0.3575761 * gl + 0.1804375 * bl) * 100.0;
        xyz[1] = (0.2126729 * rl + 0.7151522 * gl + 0.0721750 * bl) * 100.0;
        xyz[2] = (0.0193339 * rl + 0.1191920 * gl + 0.9503041 * bl) * 100.0;
    }

    private static double linear(int c) {
        double v = c / 255.0;
        return v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }
}
