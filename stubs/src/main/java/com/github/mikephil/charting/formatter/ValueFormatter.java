// Stand-in for MPAndroidChart's ValueFormatter (not served by a registry; see README): writes an
// axis value as its label.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
