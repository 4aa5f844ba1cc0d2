// Stand-in for MPAndroidChart's YAxis (not served by a registry; see README): a vertical axis of
// the plain chart, its labels drawn inside the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { INSIDE_CHART }

    /** The plain chart draws the labels inside either way. */
    public void setPosition(YAxisLabelPosition position) {
    }
}
