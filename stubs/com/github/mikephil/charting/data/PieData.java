/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the slices of a
 * pie chart. Callers build it empty, then set its data set list (mDataSets) and recompute
 * (calcMinMax()).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;

public class PieData extends ChartData<IPieDataSet> {
    /** An empty pie; the number is the room kept for data sets. */
    public PieData(int capacity) {
        super(new ArrayList<>(capacity));
    }

    /** Sum of the slice values. */
    public float getYValueSum() {
        float sum = 0f;
        for (IPieDataSet set : mDataSets) {
            for (int n = 0; n < set.getEntryCount(); n++) sum += set.getEntryForIndex(n).getY();
        }
        return sum;
    }
}
