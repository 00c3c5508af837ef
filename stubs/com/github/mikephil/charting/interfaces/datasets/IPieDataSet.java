/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a data set of a
 * pie chart.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
