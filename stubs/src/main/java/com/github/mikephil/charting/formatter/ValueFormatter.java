// Stand-in for MPAndroidChart's ValueFormatter (not served by a registry; see README): writes an
// axis value as its label (by default to one decimal place at most).
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return new DecimalFormat("0.#").format(value);
    }
}
