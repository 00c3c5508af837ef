/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the rectangles
 * of a bar data set, four values a bar (left, top, right, bottom), in values until the chart's
 * transformer turns them into pixels.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    private final float[] values;
    private float phaseX = 1f, phaseY = 1f, barWidth = 1f;
    /** Whether bars hang down from 0 instead of standing on it. */
    public boolean flip;

    public BarBuffer(int size) {
        values = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float[] getValues() {
        return values;
    }

    /** One rectangle an entry, centred on its x, from 0 to its y (scaled by the phases). */
    public void fillBuffer(IBarDataSet set) {
        int index = 0;
        float half = barWidth / 2f;
        int count = (int) Math.ceil(set.getEntryCount() * phaseX);
        for (int n = 0; n < count && index + 3 < values.length; n++) {
            BarEntry e = set.getEntryForIndex(n);
            float y = e.getY() * phaseY;
            float top = flip ? Math.min(y, 0f) : Math.max(y, 0f);
            float bottom = flip ? Math.max(y, 0f) : Math.min(y, 0f);
            values[index++] = e.getX() - half;
            values[index++] = top;
            values[index++] = e.getX() + half;
            values[index++] = bottom;
        }
    }
}
