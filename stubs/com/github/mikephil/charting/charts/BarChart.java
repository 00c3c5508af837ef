/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a bar chart. Its
 * renderer (replaceable, as custom bar charts do) draws the bars from 0 to their value and the
 * tapped bar highlighted.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private BarChartRenderer renderer = new BarChartRenderer(this, mAnimator, getViewPortHandler());

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return data;
    }

    public BarChartRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(BarChartRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean getDrawBarShadow() {
        return drawBarShadow;
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }

    /** Puts the bars of the data sets side by side; see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float xPadding() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected float minY() {
        return Math.min(super.minY(), 0f);
    }

    @Override
    protected float maxY() {
        return Math.max(super.maxY(), 0f);
    }

    @Override
    protected void drawData(Canvas canvas, RectF rect) {
        super.drawData(canvas, rect);
        renderer.drawData(canvas);
        if (highlighted.length > 0) renderer.drawHighlighted(canvas, highlighted);
    }
}
