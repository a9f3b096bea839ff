// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/** A horizontal line at a y value with a label; width and text size are in dp. */
public class LimitLine {
    public enum LimitLabelPosition { RIGHT_TOP, LEFT_BOTTOM }

    private final float limit;
    private final String label;
    private float lineWidth = 2f, textSize = 10f;
    private int lineColor = 0xFFED5B5B, textColor = 0xFF000000;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    private DashPathEffect dash;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    /**
     * Stores the width exactly as given, unlike MPAndroidChart, which clamps it to between 0.2 and
     * 12 first.
     */
    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setLineColor(int color) { lineColor = color; }
    public int getLineColor() { return lineColor; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
    public void setLabelPosition(LimitLabelPosition pos) { labelPosition = pos; }
    public LimitLabelPosition getLabelPosition() { return labelPosition; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void disableDashedLine() { dash = null; }
    public boolean isDashedLineEnabled() { return dash != null; }
    public DashPathEffect getDashPathEffect() { return dash; }
}
