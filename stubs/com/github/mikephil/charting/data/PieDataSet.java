/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the slices of a
 * pie.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    /** How far a selected slice moves out, in pixels. */
    private float selectionShift;
    /** Space between the slices, in pixels. */
    private float sliceSpace;

    public PieDataSet(List<?> entries) {
        this(entries, "");
    }

    public PieDataSet(List<?> entries, String label) {
        super(entries, label);
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(float dp) {
        sliceSpace = Utils.convertDpToPixel(dp);
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setSelectionShift(float dp) {
        selectionShift = Utils.convertDpToPixel(dp);
    }
}
