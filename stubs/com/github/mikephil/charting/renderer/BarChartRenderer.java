/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: draws the bars
 * of a bar chart as rectangles, and the highlighted bars over them. Custom bar charts override
 * drawDataSet and drawHighlighted.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Unlike the library's renderer, this stub extends no base renderer and has no initBuffers step;
 * drawData builds fresh buffers on every call.
 */
public class BarChartRenderer {
    protected final BarChart chart;
    protected final ChartAnimator animator;
    protected final ViewPortHandler viewPortHandler;
    protected final Paint renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF highlightRect = new RectF();
    /** One buffer a data set, filled while drawing. */
    protected BarBuffer[] buffers = new BarBuffer[0];

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.animator = animator;
        this.viewPortHandler = viewPortHandler;
        renderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.rgb(215, 215, 215));
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    public void drawData(Canvas c) {
        BarData data = chart.getBarData();
        buffers = new BarBuffer[data.getDataSets().size()];
        for (int n = 0; n < buffers.length; n++) {
            buffers[n] = new BarBuffer(data.getDataSets().get(n).getEntryCount() * 4);
        }
        for (int n = 0; n < buffers.length; n++) {
            IBarDataSet set = data.getDataSets().get(n);
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set, n);
        }
    }

    /**
     * Each bar is drawn only as a filled rectangle; the library's drawDataSet also draws bar
     * shadows and borders and skips bars outside the content area, which this stub never does,
     * though it sets up borderPaint and shadowPaint.
     */
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = chart.getTransformer(dataSet.getAxisDependency());
        BarBuffer buffer = buffers[index];
        buffer.setPhases(animator.getPhaseX(), animator.getPhaseY());
        buffer.setBarWidth(chart.getBarData().getBarWidth());
        buffer.fillBuffer(dataSet);
        trans.pointValuesToPixel(buffer.getValues());
        float[] v = buffer.getValues();
        for (int j = 0; j + 3 < v.length; j += 4) {
            renderPaint.setColor(dataSet.getColor(j / 4));
            c.drawRect(v[j], v[j + 1], v[j + 2], v[j + 3], renderPaint);
        }
    }

    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = chart.getBarData();
        for (Highlight high : indices) {
            IBarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isVisible()) continue;
            // The stack index is always -1 in this stub, so stacked bars are never highlighted by
            // stack range as the library does.
            BarEntry e = set.getEntryForXValue(high.getX(), high.getStackIndex());
            if (!isInBoundsX(e, set)) continue;
            highlightPaint.setColor(set.getHighlightColor());
            highlightPaint.setAlpha(set.getHighlightAlpha());
            prepareBarHighlight(e.getX(), e.getY(), data.getBarWidth() / 2f, chart.getTransformer(set.getAxisDependency()));
            setHighlightDrawPos(high, highlightRect);
            c.drawRect(highlightRect, highlightPaint);
        }
    }

    /** Whether the entry is among those that the x animation phase has drawn so far. */
    protected boolean isInBoundsX(Entry e, IBarDataSet set) {
        if (e == null) return false;
        for (int n = 0; n < set.getEntryCount(); n++) {
            if (set.getEntryForIndex(n) == e) return n < set.getEntryCount() * animator.getPhaseX();
        }
        return false;
    }

    /** Puts the pixel rectangle of the bar at x, from 0 to y, into highlightRect. */
    protected void prepareBarHighlight(float x, float y, float barWidthHalf, Transformer trans) {
        float top = Math.max(y, 0f) * animator.getPhaseY();
        float bottom = Math.min(y, 0f) * animator.getPhaseY();
        highlightRect.set(x - barWidthHalf, top, x + barWidthHalf, bottom);
        trans.rectValueToPixel(highlightRect);
    }

    /** Records where the highlight is drawn: the middle of the bar's top. */
    protected void setHighlightDrawPos(Highlight high, RectF bar) {
        high.setDraw(bar.centerX(), bar.top);
    }
}
