/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a data set of a
 * line chart.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
