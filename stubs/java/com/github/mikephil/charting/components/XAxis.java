// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.components;

/** The horizontal axis; it spans exactly the data's x range and is drawn below the content. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition pos) { }
}
