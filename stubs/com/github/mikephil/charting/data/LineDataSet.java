/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the points of one
 * line, with its drawing settings. Callers give the entries and the label in either order.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /** Line width, in pixels. */
    private float lineWidth = Utils.convertDpToPixel(1f);
    /** Whether the area under the line is filled. */
    private boolean drawFilled;
    /** How the points are joined. */
    private Mode mode = Mode.LINEAR;
    /** Circle radius, in pixels. */
    private float circleRadius = Utils.convertDpToPixel(4f);
    /** Radius of the hole in each circle, in pixels. */
    private float circleHoleRadius = Utils.convertDpToPixel(2f);
    /** Bend of the cubic curve, 0.05 to 1. */
    private float cubicIntensity = 0.2f;
    /** Whether each point gets a circle. */
    private boolean drawCircles = true;
    /** Whether the circles have a hole. */
    private boolean drawCircleHole = true;
    /** Colour of the highlight lines. */
    private int highLightColor = Color.rgb(255, 187, 115);
    /** Whether the horizontal highlight line is drawn. */
    private boolean drawHorizontalHighlightIndicator = true;
    private int fillColor = Color.rgb(140, 234, 255);
    /** Fill alpha, 0 to 255. */
    private int fillAlpha = 85;

    private int circleColor = Color.rgb(140, 234, 255);

    public LineDataSet(List<?> entries, String label) {
        super(entries, label);
    }

    public LineDataSet(String label, List<?> entries) {
        super(entries, label);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public void setCubicIntensity(float intensity) {
        cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean draw) {
        drawCircles = draw;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawCircleHole(boolean hole) {
        drawCircleHole = hole;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float dp) {
        lineWidth = Utils.convertDpToPixel(dp);
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float dp) {
        circleRadius = Utils.convertDpToPixel(dp);
    }

    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setCircleHoleRadius(float dp) {
        circleHoleRadius = Utils.convertDpToPixel(dp);
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlightIndicator;
    }

    public void setDrawHorizontalHighlightIndicator(boolean draw) {
        drawHorizontalHighlightIndicator = draw;
    }

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }
}
