// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.components;

/** What both axes keep: look (sizes in dp), label count, and the range the chart worked out. */
public abstract class AxisBase {
    private boolean enabled = true, drawGridLines = true, drawAxisLine = true, drawLabels = true;
    private float textSize = 10f, axisLineWidth = 1f;
    private int labelCount = 6, axisLineColor = 0xFF808080;
    public float mAxisMinimum, mAxisMaximum;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setLabelCount(int count) { labelCount = count; }
    public int getLabelCount() { return labelCount; }
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    public float getAxisLineWidth() { return axisLineWidth; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public int getAxisLineColor() { return axisLineColor; }

    /** Sets mAxisMinimum/mAxisMaximum from the data's range; a flat range is widened by 1 each way. */
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = dataMin;
        mAxisMaximum = dataMax;
        if (mAxisMaximum - mAxisMinimum == 0f) {
            mAxisMaximum += 1f;
            mAxisMinimum -= 1f;
        }
    }
}
