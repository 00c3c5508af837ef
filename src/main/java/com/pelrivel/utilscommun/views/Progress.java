/*
 * Draws a horizontal bar gauge: a rounded track across the full width and a rounded, inset bar
 * whose length is currentValue divided by maxValue, capped at the track width. The bar gradient
 * switches from the normal pair to the warning pair above 50 percent and to the danger pair above
 * 100 percent. setValues and setValuesAndShowText store both numbers and request a redraw. The
 * second also turns on the percentage text drawn below the bar, and nothing in this class turns it
 * off again.
 */
package com.pelrivel.utilscommun.views;

import app.util.ValueUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import y8.ViewAttributes;

public class Progress extends View {
    public final Typeface typeface;
    public final String unit;
    public final int textColor;
    public final Paint trackPaint, barPaint, textPaint;
    /**
     * These are only initial values: the constructor replaces textSize and thickness from
     * attributes, with defaults 12 and 8, and onDraw recomputes inset on every draw.
     */
    public float thickness = 16, inset = 6, textSize = 12;
    public int trackColor,
            normalStartColor, normalEndColor,
            warningStartColor, warningEndColor,
            dangerStartColor, dangerEndColor,
            centerX, centerY;
    public double currentValue, maxValue;
    public boolean showValue = false;
    public String[] segmentLabels;

    public Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ViewAttributes.progress, 0, 0);
        try {
            trackColor = a.getInteger(1, Color.parseColor("#e3e3f4"));
            normalStartColor = a.getInteger(6, Color.parseColor("#68d460"));
            normalEndColor = a.getInteger(3, Color.parseColor("#68d460"));
            warningStartColor = a.getInteger(5, Color.parseColor("#f37335"));
            warningEndColor = a.getInteger(2, Color.parseColor("#f37335"));
            dangerStartColor = a.getInteger(7, Color.parseColor("#f0236d"));
            dangerEndColor = a.getInteger(4, Color.parseColor("#f0236d"));
            // unit may be null; onDraw then appends nothing after the percent sign.
            unit = a.getString(8);
            textSize = a.getDimension(10, 12);

            textColor = a.getInteger(9, Color.parseColor("#252525"));
            thickness = a.getDimension(0, 8);
            Log.v("StatVals", "tickNess "+thickness +" / "+ trackColor);
        } finally {
            a.recycle();
        }
        Log.v("StatVals", "init 2");
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);

        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setColor(textColor);
    }

    /**
     * The first argument is the maximum and the second the current value; the bar length is their
     * ratio.
     */
    public final void setValues(double values, double refreshedValues) {
        maxValue = values;
        currentValue = refreshedValues;
        Log.v("StatVals", "Stat vals " + maxValue + "/" + currentValue);
        invalidate();
    }

    public final void setValuesAndShowText(double values, double refreshedValues) {
        maxValue = values;
        currentValue = refreshedValues;
        showValue = true;
        Log.v("StatVals", "Stat vals " + maxValue + "/" + currentValue);
        invalidate();
    }

    public interface CustomEventListener {

    }

    public void setCustomEventListener(CustomEventListener clistener) {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // The bar is inset by 30 percent of half the view height on every side, for example 6 px
        // in a view 40 px tall.
        inset = centerY * 0.3f;
        Log.v("StatVals", "viewHeightHalf " + centerY + " thickness " + thickness);
        // With maxValue 200 and currentValue 150 in a 300 px wide view, the bar is 225 px long
        // before the inset is applied. A value above the maximum is capped to the full width
        // below.
        float widthMax = centerX * 2, widthElastic = (float) (centerX * 2 * currentValue / maxValue);
        trackPaint.setColor(trackColor);
        // The track always spans the top strip of the view from y 0 to thickness, whatever the
        // view height.
        canvas.drawRoundRect(0, 0, widthMax , thickness, thickness / 2, thickness / 2, trackPaint);
        widthElastic = widthElastic > widthMax ? widthMax : widthElastic;
        // A bar narrower than the track is drawn thinner and vertically centered.
        float barHeight = thickness;
        float startDraw = 0;
        if (widthElastic < barHeight) {
            startDraw = (barHeight - widthElastic) / 2;
            barHeight = widthElastic;
        }
        // The ratio as a percentage picks the colors: 75 selects the warning gradient, 120 the
        // danger gradient with white text, and 50 or less the normal gradient.
        double widthPercent = currentValue / maxValue * 100;
        LinearGradient barGradient = new LinearGradient(0, barHeight / 2, centerX, barHeight / 2, normalStartColor, normalEndColor, Shader.TileMode.CLAMP);
        textPaint.setColor(textColor);
        if (widthPercent > 100) {
            textPaint.setColor(Color.WHITE);
            barGradient = new LinearGradient(0, barHeight / 2, centerX, barHeight / 2, dangerStartColor, dangerEndColor, Shader.TileMode.CLAMP);
        } else if (widthPercent > 50 && widthPercent <= 100) {
            barGradient = new LinearGradient(0, barHeight / 2, centerX, barHeight / 2, warningStartColor, warningEndColor, Shader.TileMode.CLAMP);
        }
        barPaint.setShader(barGradient);
        // Nothing is drawn for a zero or negative value; otherwise the bar is shrunk by inset on
        // each side.
        if (currentValue > 0)
            canvas.drawRoundRect(0 + inset, startDraw + inset, widthElastic - inset, barHeight + startDraw - inset, barHeight / 2, barHeight / 2, barPaint);
        if(showValue) {
            // A zero current or maximum shows 0 instead of dividing. 150 of 200 is formatted with
            // at most one decimal as "75 %", followed by the unit if one is set.
            double widthProcent = currentValue != 0 && maxValue != 0 ? (currentValue / maxValue) * 100 : 0;
            String percent = new java.text.DecimalFormat("0.#").format(ValueUtils.roundTo8(widthProcent)) + " %" + (unit != null && unit.length() > 0 ? " " + unit : "");
            // The text baseline sits at three quarters of the view height, and its x is the left
            // edge that centers the text horizontally.
            canvas.drawText(percent, (int) getTextCenter(typeface, (int) textSize, percent, centerX * 2), centerY / 2 + centerY, textPaint);
        }
    }

    /**
     * Returns the left x that centers the string in canvasWidth. It measures the string with a
     * fresh Paint of the same typeface and the size truncated to an int, since textPaint keeps the
     * default left alignment.
     */
    private float getTextCenter(Typeface typeface, int textSize, String percentElastic, int canvasWidth) {
        Paint textPaintCalculate = new Paint();
        textPaintCalculate.setTypeface(typeface);
        textPaintCalculate.setTextSize(textSize);
        return (canvasWidth - textPaintCalculate.measureText(percentElastic)) / 2;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
