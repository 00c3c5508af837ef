/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the selected
 * value of a chart: its x and y, and the index of its data set (f).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final float y;
    /** Index of the data set that holds the selected entry. */
    public final int f;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.f = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return f;
    }
}
