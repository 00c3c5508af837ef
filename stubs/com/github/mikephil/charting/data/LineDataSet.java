/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the points of one
 * line, with its drawing settings under the names that callers use (short fields, or the setters
 * and getters). Callers give the entries and the label in either order.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /** Line width, in pixels. */
    public float A = Utils.convertDpToPixel(1f);
    /** Whether the area under the line is filled. */
    public boolean B;
    /** How the points are joined. */
    public Mode C = Mode.LINEAR;
    /** Circle radius, in pixels. */
    public float F = Utils.convertDpToPixel(4f);
    /** Radius of the hole in each circle, in pixels. */
    public float G = Utils.convertDpToPixel(2f);
    /** Bend of the cubic curve, 0.05 to 1. */
    public float H = 0.2f;
    /** Whether each point gets a circle. */
    public boolean J = true;
    /** Whether the circles have a hole. */
    public boolean K = true;
    /** Colour of the highlight lines. */
    public int u = Color.rgb(255, 187, 115);
    /** Whether the horizontal highlight line is drawn. */
    public boolean w = true;
    /** Fill colour. */
    public int y = Color.rgb(140, 234, 255);
    /** Fill alpha, 0 to 255. */
    public int z = 85;

    private int circleColor = Color.rgb(140, 234, 255);

    public LineDataSet(List<?> entries, String label) {
        super(entries, label);
    }

    public LineDataSet(String label, List<?> entries) {
        super(entries, label);
    }

    public Mode getMode() {
        return C;
    }

    public void setMode(Mode mode) {
        C = mode;
    }

    public float getCubicIntensity() {
        return H;
    }

    public void setCubicIntensity(float intensity) {
        H = Math.max(0.05f, Math.min(1f, intensity));
    }

    public void setDrawFilled(boolean filled) {
        B = filled;
    }

    public void setDrawCircles(boolean draw) {
        J = draw;
    }

    public void setDrawCircleHole(boolean hole) {
        K = hole;
    }

    public float getLineWidth() {
        return A;
    }

    public void setLineWidth(float dp) {
        A = Utils.convertDpToPixel(dp);
    }

    public float getCircleRadius() {
        return F;
    }

    public void setCircleRadius(float dp) {
        F = Utils.convertDpToPixel(dp);
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getHighLightColor() {
        return u;
    }

    public void setHighLightColor(int color) {
        u = color;
    }

    public int getFillColor() {
        return y;
    }

    public void setFillColor(int color) {
        y = color;
    }

    public int getFillAlpha() {
        return z;
    }

    public void setFillAlpha(int alpha) {
        z = alpha;
    }

    public void setDrawHorizontalHighlightIndicator(boolean draw) {
        w = draw;
    }

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }
}
