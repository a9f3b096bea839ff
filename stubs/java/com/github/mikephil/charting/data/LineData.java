// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The data sets of a chart. Minimum and maximum are worked out on each call. */
public class LineData {
    private final List<ILineDataSet> dataSets = new ArrayList<>();

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public void addDataSet(ILineDataSet set) {
        dataSets.add(set);
    }

    public boolean removeDataSet(int index) {
        if (index < 0 || index >= dataSets.size()) return false;
        dataSets.remove(index);
        return true;
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void addEntry(Entry e, int dataSetIndex) {
        dataSets.get(dataSetIndex).addEntry(e);
    }

    /** Nothing is cached, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }

    /** Smallest y over all data sets, 0 with no entries. */
    public float getYMin() {
        return range(true, false);
    }

    public float getYMax() {
        return range(false, false);
    }

    /** For the chart: min or max of x or y over all entries, 0 with none. */
    public float range(boolean min, boolean x) {
        float r = min ? Float.MAX_VALUE : -Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet s : dataSets)
            for (int i = 0; i < s.getEntryCount(); i++) {
                float v = x ? s.getEntryForIndex(i).getX() : s.getEntryForIndex(i).getY();
                r = min ? Math.min(r, v) : Math.max(r, v);
                any = true;
            }
        return any ? r : 0f;
    }
}
