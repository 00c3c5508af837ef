/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: the base of the
 * chart views. A chart is a plain View that keeps the data and settings it is given, fills its
 * legend from the data, draws the data plainly in onDraw (or the no-data text), and on a tap tells
 * its listener which entry was hit.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    /** The animation phases; animators redraw the chart through its listener. */
    protected final ChartAnimator mAnimator = new ChartAnimator(animation -> postInvalidate());
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T data;
    protected float extraLeft, extraTop, extraRight, extraBottom;
    private final Legend legend = new Legend();
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private OnChartValueSelectedListener listener;
    /** The values selected by the last tap. */
    protected Highlight[] highlighted = new Highlight[0];

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public T getData() {
        return data;
    }

    /** Takes new data and fills the legend from it: one entry a data set, one a slice for a pie. */
    public void setData(T data) {
        this.data = data;
        highlighted = new Highlight[0];
        List<LegendEntry> entries = new ArrayList<>();
        if (data != null) {
            for (IDataSet<? extends Entry> set : data.getDataSets()) {
                if (set instanceof IPieDataSet) {
                    IPieDataSet pie = (IPieDataSet) set;
                    for (int n = 0; n < pie.getEntryCount(); n++) {
                        entries.add(new LegendEntry(pie.getEntryForIndex(n).getLabel(), pie.getColor(n)));
                    }
                } else {
                    entries.add(new LegendEntry(set.getLabel(), set.getColor()));
                }
            }
        }
        legend.setEntries(entries);
        invalidate();
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        highlighted = new Highlight[0];
        legend.setEntries(new ArrayList<>());
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /**
     * Only stored. Nothing in this stub reads it, because there is no fling here; the library uses
     * it to slow a fling down.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setExtraLeftOffset(float dp) {
        extraLeft = Utils.convertDpToPixel(dp);
    }

    public void setExtraTopOffset(float dp) {
        extraTop = Utils.convertDpToPixel(dp);
    }

    public void setExtraRightOffset(float dp) {
        extraRight = Utils.convertDpToPixel(dp);
    }

    public void setExtraBottomOffset(float dp) {
        extraBottom = Utils.convertDpToPixel(dp);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** The area that the data is drawn in. */
    protected RectF contentRect() {
        // A fixed 10 dp margin is added to the padding and the extra offsets. The library instead
        // sizes the content area from its legend, axes and description.
        float margin = Utils.convertDpToPixel(10f);
        return new RectF(getPaddingLeft() + extraLeft + margin, getPaddingTop() + extraTop + margin,
                getWidth() - getPaddingRight() - extraRight - margin,
                getHeight() - getPaddingBottom() - extraBottom - margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(Utils.convertDpToPixel(12f));
        if (data == null || data.getEntryCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                paint.setColor(Color.rgb(247, 189, 51));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        RectF rect = contentRect();
        if (rect.width() > 0 && rect.height() > 0) drawData(canvas, rect);
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), paint);
        }
    }

    /** Draws the data into rect. */
    protected abstract void drawData(Canvas canvas, RectF rect);

    /** The value under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y, RectF rect);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        // Only a tap ending in ACTION_UP is handled, with no dragging, zooming or rotating as in
        // the library. Tapping the same value again selects it again, whereas the library clears
        // the selection.
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTap && data != null) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY(), contentRect());
            Entry e = h == null ? null : entryFor(h);
            highlighted = e == null ? new Highlight[0] : new Highlight[]{h};
            invalidate();
            if (listener != null) {
                if (e == null) listener.onNothingSelected();
                else listener.onValueSelected(e, h);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The entry that a highlight points at: the one of its data set with its x (and y). */
    protected Entry entryFor(Highlight h) {
        IDataSet<? extends Entry> set = data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (int n = 0; n < set.getEntryCount(); n++) {
            Entry e = set.getEntryForIndex(n);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }
}
