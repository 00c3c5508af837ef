/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the data sets of
 * a scatter chart, with the value settings given to all of them.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class ScatterData extends ChartData<ScatterDataSet> {
    public ScatterData(List<? extends ScatterDataSet> dataSets) {
        super(dataSets);
    }

    public void setValueTypeface(Typeface typeface) {
        for (ScatterDataSet set : mDataSets) set.setValueTypeface(typeface);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (ScatterDataSet set : mDataSets) set.setValueFormatter(formatter);
    }

    public void setDrawValues(boolean draw) {
        for (ScatterDataSet set : mDataSets) set.setDrawValues(draw);
    }
}
