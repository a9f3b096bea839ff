// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/** What the chart and the app read from a line data set. */
public interface ILineDataSet {
    String getLabel();

    void setVisible(boolean visible);

    boolean isVisible();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    void addEntry(Entry e);

    int getColor();

    float getLineWidth();

    LineDataSet.Mode getMode();
}
