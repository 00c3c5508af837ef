/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a scatter chart,
 * each entry drawn as its data set's shape (square, circle or cross) in its colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

public class ScatterChart extends BarLineChartBase<ScatterData> {
    private String noDataTextDescription;

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A second line of text under the no-data text. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public String getNoDataTextDescription() {
        return noDataTextDescription;
    }

    @Override
    protected void drawData(Canvas canvas, RectF rect) {
        super.drawData(canvas, rect);
        for (ScatterDataSet set : data.getDataSets()) {
            // The shape size is used directly as pixels here. The library first converts it from
            // dp, so shapes here come out smaller on dense screens.
            float half = set.getScatterShapeSize() / 2f;
            paint.setColor(set.getColor());
            paint.setStrokeWidth(2f);
            for (int n = 0; n < set.getEntryCount(); n++) {
                Entry e = set.getEntryForIndex(n);
                float x = px(rect, e.getX()), y = py(rect, e.getY() * mAnimator.getPhaseY());
                if (set.getScatterShape() == ScatterShape.CIRCLE) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, half, paint);
                } else if (set.getScatterShape() == ScatterShape.CROSS) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(x - half, y, x + half, y, paint);
                    canvas.drawLine(x, y - half, x, y + half, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x - half, y - half, x + half, y + half, paint);
                }
            }
        }
    }

    public enum ScatterShape {
        SQUARE, CIRCLE, CROSS
    }
}
