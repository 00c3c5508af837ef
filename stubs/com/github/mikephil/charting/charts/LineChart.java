/*
 * Stand-in for the chart library (MPAndroidChart), which no registry here serves: a line chart,
 * drawn as one polyline a data set, with its fill and circles when the data set asks for them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF rect) {
        super.drawData(canvas, rect);
        for (ILineDataSet set : data.getDataSets()) {
            int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            if (count == 0) continue;
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            Path path = new Path();
            for (int n = 0; n < count; n++) {
                Entry e = set.getEntryForIndex(n);
                float x = px(rect, e.getX());
                float y = py(rect, e.getY() * mAnimator.getPhaseY());
                if (n == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            if (line != null && line.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                // The fill closes along the bottom of the content area, whereas the library fills
                // down to the level that its fill formatter gives.
                fill.lineTo(px(rect, set.getEntryForIndex(count - 1).getX()), rect.bottom);
                fill.lineTo(px(rect, set.getEntryForIndex(0).getX()), rect.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getFillColor());
                paint.setAlpha(line.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(line != null ? line.getLineWidth() : 1f);
            canvas.drawPath(path, paint);
            if (line != null && line.isDrawCirclesEnabled()) {
                // Circles are drawn solid here, whereas the library by default also draws a hole
                // in each circle.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getCircleColor());
                for (int n = 0; n < count; n++) {
                    Entry e = set.getEntryForIndex(n);
                    canvas.drawCircle(px(rect, e.getX()), py(rect, e.getY() * mAnimator.getPhaseY()), line.getCircleRadius(), paint);
                }
            }
        }
    }
}
