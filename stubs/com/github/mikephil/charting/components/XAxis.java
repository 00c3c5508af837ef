/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the x axis, with
 * its position, its label rotation and whether the first and last labels are kept inside the chart.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** Rotation of the labels, in degrees. */
    public float C;
    /** Where the axis is drawn. */
    public XAxisPosition D = XAxisPosition.BOTTOM;
    /** Whether the first and last labels are kept inside the chart. */
    public boolean r;

    public enum XAxisPosition {
        BOTTOM
    }
}
