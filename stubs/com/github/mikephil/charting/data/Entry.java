/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: one point of a
 * chart: x, y and the caller's object behind it.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;
    /** The caller's object behind this point. */
    private Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    /** The y value, as pie slices call it. */
    public float getValue() {
        return y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
