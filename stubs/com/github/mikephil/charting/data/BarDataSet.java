/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the bars of one
 * series. Callers give the entries and the label in either order.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<?> entries, String label) {
        super(entries, label);
    }

    public BarDataSet(String label, List<?> entries) {
        super(entries, label);
    }
}
