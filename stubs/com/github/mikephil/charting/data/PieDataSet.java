/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the slices of a
 * pie.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    /** How far a selected slice moves out, in pixels. */
    public float v;

    public PieDataSet(List<?> entries) {
        this(entries, "");
    }

    public PieDataSet(List<?> entries, String label) {
        super(entries, label);
    }
}
