/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a y axis (left or
 * right).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
