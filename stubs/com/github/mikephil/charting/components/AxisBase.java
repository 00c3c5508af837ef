/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the settings of
 * a chart axis, under the short names that the chart styles set.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase {
    /** Whether the axis is drawn. */
    public boolean a = true;
    /** Offset of the labels from the axis, in pixels. */
    public float c;
    /** Typeface of the labels. */
    public Typeface d;
    /** Colour of the grid lines. */
    public int f = Color.LTGRAY;
    /** Formatter of the labels. */
    public ValueFormatter g = new DefaultValueFormatter();
    /** Colour of the labels. */
    public int j = Color.BLACK;
    /** Whether grid lines are drawn. */
    public boolean p = true;

    private float granularity;
    private boolean customMinimum;
    private float axisMinimum;

    /** Sets the granularity: the smallest step between two labels. */
    public void setGranularity(float step) {
        granularity = step;
    }

    public float getGranularity() {
        return granularity;
    }

    public boolean hasAxisMinimum() {
        return customMinimum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** Sets the lowest value that the axis shows. */
    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }
}
