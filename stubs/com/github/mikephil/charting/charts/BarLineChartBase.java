/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the base of the
 * charts with an x axis and two y axes. It keeps the zoom and drag settings it is given, maps the
 * data's bounds onto the view, and draws the axes that are enabled.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * These pinch, drag, scale, grid-background, drag-highlight and visible-value settings are
     * only stored and nothing here reads them, whereas the library applies them to touch handling
     * and drawing.
     */
    private boolean pinchZoom, dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true;
    private boolean drawGridBackground, highlightPerDrag = true;
    private int maxVisibleValueCount = 100;
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Half the room that each entry takes on the x axis (half a bar for bar charts). */
    protected float xPadding() {
        return 0f;
    }

    protected float minX() {
        float min = data.getXMin() - xPadding();
        return xAxis.hasAxisMinimum() ? xAxis.getAxisMinimum() : min;
    }

    protected float maxX() {
        float max = data.getXMax() + xPadding();
        return max > minX() ? max : minX() + 1f;
    }

    /**
     * The y range is the data's exact minimum and maximum, or the left axis's set minimum. The
     * library's axes add spacing above and below the data, and here the right axis's limits are
     * never used.
     */
    protected float minY() {
        return axisLeft.hasAxisMinimum() ? axisLeft.getAxisMinimum() : data.getYMin();
    }

    protected float maxY() {
        return data.getYMax() > minY() ? data.getYMax() : minY() + 1f;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Maps values onto pixels; all data sets stand on the left axis here. */
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return transformer;
    }

    /** Fits the transformer to the data's ranges. */
    public void prepareAxis(YAxis.AxisDependency axis) {
        transformer.prepare(minX(), maxX(), minY(), maxY());
    }

    protected float px(RectF rect, float x) {
        return transformer.xPx(x);
    }

    protected float py(RectF rect, float y) {
        return transformer.yPx(y);
    }

    private void fit(RectF rect) {
        viewPortHandler.setContentRect(rect);
        prepareAxis(YAxis.AxisDependency.LEFT);
    }

    /**
     * Only the lines of the enabled axes are drawn, whereas the library also draws their labels
     * and grid lines.
     */
    @Override
    protected void drawData(Canvas canvas, RectF rect) {
        fit(rect);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
        }
    }

    /** The entry nearest to the touch point on the x axis, over all data sets. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y, RectF rect) {
        fit(rect);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IDataSet<? extends Entry> set = data.getDataSets().get(s);
            for (int n = 0; n < set.getEntryCount(); n++) {
                Entry e = set.getEntryForIndex(n);
                float distance = Math.abs(px(rect, e.getX()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}
