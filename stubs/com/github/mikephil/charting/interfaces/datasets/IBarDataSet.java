/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a data set of a
 * bar chart, with what the bar renderer reads from it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
    YAxis.AxisDependency getAxisDependency();

    boolean isVisible();

    int getBarShadowColor();

    int getBarBorderColor();

    String[] getStackLabels();

    int getHighlightColor();

    int getHighlightAlpha();

    /** The entry whose x is nearest to x. */
    BarEntry getEntryForXValue(float x, int stackIndex);
}
