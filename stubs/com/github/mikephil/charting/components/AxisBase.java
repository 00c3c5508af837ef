/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the settings of
 * a chart axis that the chart styles set.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public class AxisBase extends ComponentBase {
    /** Offset of the labels from the axis, in pixels. */
    private float yOffset;
    private ValueFormatter valueFormatter = new DefaultValueFormatter();
    private int axisLineColor = Color.BLACK;
    private boolean drawGridLines = true;

    private float granularity;
    private boolean customMinimum;
    private float axisMinimum;

    public float getYOffset() {
        return yOffset;
    }

    /** Sets the offset of the labels from the axis, in dp. */
    public void setYOffset(float dp) {
        yOffset = Utils.convertDpToPixel(dp);
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Colour of the axis line. */
    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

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
