// Stand-in for MPAndroidChart's ILineDataSet (not served by a registry; see README): a line of a
// line chart (LineDataSet is the one kind).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getValues();
}
