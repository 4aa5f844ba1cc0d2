// Stand-in for MPAndroidChart's YAxis (not served by a registry; see README): a vertical axis of
// the plain chart, its labels drawn inside the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.INSIDE_CHART;

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
