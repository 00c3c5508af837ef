/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a y axis (left or
 * right).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** The axis that a data set is drawn against; all stand on the left one here. */
    public enum AxisDependency {
        LEFT
    }
}
