// Stand-in for MPAndroidChart's AxisBase (not served by a registry; see README): an axis of the
// plain chart: its line and grid colours, its range when given, the step and count of its labels
// and the formatter that writes them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    private int axisLineColor = 0xFF888888, gridColor = 0xFFDDDDDD, labelCount = 6;
    private Float maximum, minimum;
    private float granularity = 1;
    private ValueFormatter formatter = new ValueFormatter();

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    /** The top of the axis, else null (the data's). */
    public Float getAxisMaximum() {
        return maximum;
    }

    public void setAxisMaximum(float max) {
        maximum = max;
    }

    /** The bottom of the axis, else null (the data's). */
    public Float getAxisMinimum() {
        return minimum;
    }

    public void setAxisMinimum(float min) {
        minimum = min;
    }

    /** The least step between two labels. */
    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** How many labels the axis shows (the plain chart always spreads exactly that many). */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }
}
