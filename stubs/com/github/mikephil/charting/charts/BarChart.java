/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a bar chart, its
 * bars drawn as rectangles from 0 to their value, each in its data set's colour for its index.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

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
        return data.j / 2f;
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
        paint.setStyle(Paint.Style.FILL);
        float half = data.j / 2f;
        for (IBarDataSet set : data.i) {
            for (int n = 0; n < set.getEntryCount(); n++) {
                BarEntry e = set.getEntryForIndex(n);
                float y = e.getY() * u.getPhaseY();
                paint.setColor(set.getColor(n));
                canvas.drawRect(px(rect, e.getX() - half), py(rect, Math.max(y, 0f)),
                        px(rect, e.getX() + half), py(rect, Math.min(y, 0f)), paint);
            }
        }
    }
}
