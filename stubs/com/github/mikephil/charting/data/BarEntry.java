/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: one bar.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float y) {
        super(x, y, null);
    }
}
