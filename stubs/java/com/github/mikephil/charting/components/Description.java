// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.components;

/** The chart's description text. The app only passes null, so the chart never draws one. */
public class Description {
}
