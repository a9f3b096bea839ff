// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A labelled list of entries drawn as one line in its colour and width (dp), straight or as a smooth
 * curve. Circles, values, fill and legend forms are never drawn by this replacement (the app turns
 * them all off), so their setters only accept the call.
 */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> values;
    private final String label;
    private boolean visible = true;
    private int color = 0xFF8CEAFF;
    private float lineWidth = 1f;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() {
        return values;
    }

    @Override public String getLabel() { return label; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public boolean isVisible() { return visible; }
    @Override public int getEntryCount() { return values.size(); }
    @Override public Entry getEntryForIndex(int index) { return values.get(index); }
    @Override public void addEntry(Entry e) { values.add(e); }
    @Override public int getColor() { return color; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public Mode getMode() { return mode; }

    public void setColor(int color) { this.color = color; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setMode(Mode mode) { this.mode = mode; }

    public void setCircleColor(int color) { }
    public void setDrawCircleHole(boolean enabled) { }
    public void setDrawCircles(boolean enabled) { }
    public void setDrawValues(boolean enabled) { }
    public void setCircleRadius(float radius) { }
    public void setValueTextSize(float size) { }
    public void setDrawFilled(boolean filled) { }
    public void setFormLineWidth(float width) { }
}
