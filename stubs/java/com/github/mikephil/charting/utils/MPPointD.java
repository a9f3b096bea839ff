// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x, y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
