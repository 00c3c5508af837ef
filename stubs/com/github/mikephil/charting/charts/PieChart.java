/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a pie chart, its
 * slices drawn as arcs in proportion to their values, with the hole that it is told to draw. A tap
 * selects the slice under it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<PieData> {
    /**
     * The percent-value, entry-label, center-text, typeface and rotation settings are only stored.
     * This stub draws no labels, values or center text and does not turn the pie on a drag, all of
     * which the library does.
     */
    private boolean usePercentValues, drawHole = true, drawEntryLabels = true, drawCenterText = true;
    private boolean rotationEnabled = true;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private int centerTextColor = Color.BLACK;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private Typeface centerTextTypeface;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean use) {
        usePercentValues = use;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public int getHoleColor() {
        return holeColor;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawEntryLabels(boolean draw) {
        drawEntryLabels = draw;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawCenterText(boolean draw) {
        drawCenterText = draw;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    private float radius(RectF rect) {
        return Math.min(rect.width(), rect.height()) / 2f;
    }

    @Override
    protected void drawData(Canvas canvas, RectF rect) {
        float total = data.getYValueSum();
        if (total == 0f) return;
        float r = radius(rect);
        RectF oval = new RectF(rect.centerX() - r, rect.centerY() - r, rect.centerX() + r, rect.centerY() + r);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (IPieDataSet set : data.getDataSets()) {
            for (int n = 0; n < set.getEntryCount(); n++) {
                float sweep = set.getEntryForIndex(n).getY() / total * 360f * mAnimator.getPhaseY();
                paint.setColor(set.getColor(n));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(rect.centerX(), rect.centerY(), r * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(rect.centerX(), rect.centerY(), r * holeRadius / 100f, paint);
        }
    }

    /** The slice under the touch point, by its angle; none outside the pie or inside the hole. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y, RectF rect) {
        float dx = x - rect.centerX(), dy = y - rect.centerY();
        float distance = (float) Math.hypot(dx, dy);
        float r = radius(rect);
        if (distance > r || (drawHole && distance < r * holeRadius / 100f)) return null;
        float touch = (float) Math.toDegrees(Math.atan2(dy, dx));
        float offset = ((touch - rotationAngle) % 360f + 360f) % 360f;
        float total = data.getYValueSum();
        float angle = 0f;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IPieDataSet set = data.getDataSets().get(s);
            for (int n = 0; n < set.getEntryCount(); n++) {
                PieEntry e = set.getEntryForIndex(n);
                angle += e.getY() / total * 360f;
                if (offset < angle) return new Highlight(n, e.getY(), s);
            }
        }
        return null;
    }

    @Override
    protected com.github.mikephil.charting.data.Entry entryFor(Highlight h) {
        IPieDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForIndex((int) h.getX());
    }
}
