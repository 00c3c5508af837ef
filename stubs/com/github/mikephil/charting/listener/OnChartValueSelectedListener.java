/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: told when a value
 * of a chart is tapped, or when a tap hits none.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
