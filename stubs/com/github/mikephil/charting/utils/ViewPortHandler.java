/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the area of the
 * view that a chart draws its data in.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }

    public void setContentRect(RectF rect) {
        contentRect.set(rect);
    }

    public boolean isInBoundsLeft(float x) {
        return contentRect.left <= x;
    }

    public boolean isInBoundsRight(float x) {
        return contentRect.right >= x;
    }
}
