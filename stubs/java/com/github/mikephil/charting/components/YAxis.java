// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical axis with labels outside the content. Its range is the data's y range plus 10% above
 * and below, unless the minimum is fixed at 0 (setStartAtZero) until reset.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean limitLinesBehindData;
    private Float fixedMin;

    public void setPosition(YAxisLabelPosition pos) { }
    public void setStartAtZero(boolean startAtZero) { fixedMin = startAtZero ? 0f : null; }
    public void resetAxisMinimum() { fixedMin = null; }
    /** No maximum can be fixed here, so there is none to reset. */
    public void resetAxisMaximum() { }
    public void addLimitLine(LimitLine l) { limitLines.add(l); }
    public void removeAllLimitLines() { limitLines.clear(); }
    public List<LimitLine> getLimitLines() { return limitLines; }
    public void setDrawLimitLinesBehindData(boolean behind) { limitLinesBehindData = behind; }
    public boolean isDrawLimitLinesBehindDataEnabled() { return limitLinesBehindData; }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = fixedMin != null ? fixedMin : dataMin;
        float space = Math.abs(dataMax - min) * 0.1f;
        super.calculate(fixedMin != null ? min : min - space, dataMax + space);
    }
}
