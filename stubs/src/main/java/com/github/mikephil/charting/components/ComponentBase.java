// Stand-in for MPAndroidChart's ComponentBase (not served by a registry; see README): a part of the
// plain chart (axis, legend, description) that can be switched off, with its label colour, size
// and offset.
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean enabled = true;
    int textColor = 0xFF000000;
    float textSize = 10, xOffset = 5;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** The label size in sp. */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    /** How far (dp) the labels stand from the chart's edge. */
    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }
}
