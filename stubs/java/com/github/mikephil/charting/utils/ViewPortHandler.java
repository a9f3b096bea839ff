// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's content area (where the data is drawn), in view pixels. */
public class ViewPortHandler {
    public final RectF content = new RectF();

    public float contentLeft() { return content.left; }
    public float contentTop() { return content.top; }
    public float contentRight() { return content.right; }
    public float contentBottom() { return content.bottom; }
}
