// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.components;

/** The chart's legend. The app configures it and then disables it; this replacement never draws one. */
public class Legend {
    public enum LegendForm { CIRCLE }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { LEFT }
    public enum LegendOrientation { HORIZONTAL }

    public void setForm(LegendForm form) { }
    public void setTextSize(float size) { }
    public void setFormSize(float size) { }
    public void setVerticalAlignment(LegendVerticalAlignment a) { }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { }
    public void setOrientation(LegendOrientation o) { }
    public void setDrawInside(boolean inside) { }
    public void setEnabled(boolean enabled) { }
}
