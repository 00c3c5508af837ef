/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: one row of a
 * chart's legend: a label and the colour of its form.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
