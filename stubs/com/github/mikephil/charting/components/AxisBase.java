/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the settings of
 * a chart axis that the chart styles set.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public class AxisBase {
    private boolean enabled = true;
    /** Offset of the labels from the axis, in pixels. */
    private float yOffset;
    private Typeface typeface;
    private int textColor = Color.BLACK;
    private ValueFormatter valueFormatter = new DefaultValueFormatter();
    private int axisLineColor = Color.BLACK;
    private boolean drawGridLines = true;

    private float granularity;
    private boolean customMinimum;
    private float axisMinimum;

    /** Whether the axis is drawn. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getYOffset() {
        return yOffset;
    }

    /** Sets the offset of the labels from the axis, in dp. */
    public void setYOffset(float dp) {
        yOffset = Utils.convertDpToPixel(dp);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Colour of the labels. */
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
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
