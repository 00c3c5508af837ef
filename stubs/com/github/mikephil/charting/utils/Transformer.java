/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: maps values onto
 * the pixels of the content area, for the value ranges that the chart gives it.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin, xMax = 1f, yMin, yMax = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges that span the content area. */
    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    public float xPx(float x) {
        RectF r = viewPortHandler.getContentRect();
        return r.left + (x - xMin) / (xMax - xMin) * r.width();
    }

    public float yPx(float y) {
        RectF r = viewPortHandler.getContentRect();
        return r.bottom - (y - yMin) / (yMax - yMin) * r.height();
    }

    /** Turns x, y pairs into pixels, in place. */
    public void pointValuesToPixel(float[] points) {
        for (int n = 0; n + 1 < points.length; n += 2) {
            points[n] = xPx(points[n]);
            points[n + 1] = yPx(points[n + 1]);
        }
    }

    /** Turns a rectangle of values into pixels, in place. */
    public void rectValueToPixel(RectF rect) {
        rect.set(xPx(rect.left), yPx(rect.top), xPx(rect.right), yPx(rect.bottom));
    }
}
