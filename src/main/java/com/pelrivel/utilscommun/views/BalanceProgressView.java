/*
 * Draws a circular gauge: a full circle as the track, an arc starting at the left edge and
 * sweeping clockwise by sweepAngle degrees, and optionally a label and a value string in the
 * middle. Colors, label texts, text size and stroke width come from styled attributes read once in
 * the constructor. setProgressValues changes the value text, highlight flag, text flag and angle,
 * then requests a redraw. onDraw picks the arc colors from those fields: highlighted wins,
 * otherwise a sweep above 180 degrees uses a single over-limit color, otherwise the normal pair.
 */
package com.pelrivel.utilscommun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import y8.ViewAttributes;

public class BalanceProgressView extends View {
    public int trackColor, arcStartColor, arcEndColor,
                            highlightStartColor, highlightEndColor, overLimitStartColor;
    public int textColor;
    public String topLabel, bottomLabel;
    public String valueText;
    public final Paint trackPaint, arcPaint, valuePaint, labelPaint;
    public int centerX, centerY, radius;
    public float textSize = 1, strokeWidth = 4, sweepAngle;
    public boolean highlighted, showText = false;

    public BalanceProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.v("Constructor", "Number 2");
        // Attributes are read by index into ViewAttributes.balanceProgressView, so the indices
        // below must follow that array's order.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ViewAttributes.balanceProgressView, 0, 0);
        try {
            trackColor = a.getInteger(0, Color.BLACK);
            arcStartColor = a.getInteger(1, Color.BLACK);
            highlightStartColor = a.getInteger(2, Color.BLACK);
            arcEndColor = a.getInteger(4, Color.BLACK);
            highlightEndColor = a.getInteger(5, Color.BLACK);
            overLimitStartColor = a.getInteger(3, Color.parseColor("#FFEE75"));
            textColor = a.getInteger(6, Color.BLACK);
            a.getInteger(10, Color.BLACK);
            bottomLabel = a.getString(9);
            topLabel = a.getString(8);
            textSize = a.getDimension(7, 14);
            strokeWidth = a.getDimension(11, 4);
        } catch (Exception e) {
            Log.v("Constructor", e.getMessage());
        } finally {
            a.recycle();
        }
        valueText = "0.00";
        sweepAngle = new Float(0);
        highlighted = false;
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        // Track and arc share the same stroke width; the arc paint gets its gradient shader later,
        // in onDraw.
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(textSize);
        valuePaint.setTypeface(typeface);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Labels are drawn at two thirds of the value size, for example 20 px for a textSize of
        // 30.
        labelPaint.setTextSize(textSize * 2 / 3);
        labelPaint.setTypeface(typeface);
        labelPaint.setColor(textColor);
    }

    /**
     * Stores the new display state and calls invalidate so onDraw repaints with it; sweepAngle is
     * in degrees measured from the left edge.
     */
    public final void setProgressValues(String textVal, boolean highlighted, boolean showText, float sweepAngle){
        try{
            this.valueText = textVal;
            this.highlighted = highlighted;
            this.showText = showText;
            this.sweepAngle = sweepAngle;
            invalidate();
        }catch (Exception e){
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the smaller dimension minus the stroke width rounded down, so the
        // stroke stays inside the view. A 200 by 120 view with strokeWidth 4 gets center (100, 60)
        // and radius 56.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        radius = 0;
        if (centerX > centerY) {
            radius = centerY - (int) Math.floor(strokeWidth);
        } else {
            radius = centerX - (int) Math.floor(strokeWidth);
        }
        trackPaint.setColor(trackColor);
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        RectF oval = new RectF();
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        int normalStartColor, normalEndColor;
        if (sweepAngle > 180) {
            normalStartColor = overLimitStartColor;
            normalEndColor = overLimitStartColor;
        } else {
            normalStartColor = arcStartColor;
            normalEndColor = arcEndColor;
        }
        if (highlighted) {
            normalStartColor = highlightStartColor;
            normalEndColor = highlightEndColor;
        }
        // The gradient is radial around the point (strokeWidth, strokeWidth) near the top-left
        // corner and spans twice the radius, with colors clamped beyond it.
        arcPaint.setShader(
                new RadialGradient(strokeWidth, (int) Math.floor(strokeWidth),
                        radius * 2, normalStartColor, normalEndColor, Shader.TileMode.CLAMP));
        // Angle 180 is the left side of the oval; a positive sweep runs clockwise over the top, so
        // 90 ends at the top and 180 at the right.
        canvas.drawArc(oval, 180, sweepAngle, false, arcPaint);
        if(showText) {
            // Only one label is drawn: the bottom label when not highlighted and it is non-empty,
            // else the top label if non-empty. Either one sits 1.5 stroke widths above the center.
            if (!highlighted && bottomLabel != null && bottomLabel.length() > 0) {
                canvas.drawText(bottomLabel, centerX, centerY - (strokeWidth * 3 / 2), labelPaint);
            } else if (topLabel != null && topLabel.length() > 0) {
                canvas.drawText(topLabel, centerX, centerY - (strokeWidth * 3 / 2), labelPaint);
            }

            if (!highlighted) {
                valuePaint.setColor(arcEndColor);
            } else {
                valuePaint.setColor(highlightEndColor);
            }
            // The value text is drawn only when at least one label string is non-null, and its
            // size is recalculated before each draw.
            if (topLabel != null || bottomLabel != null) {
                if (valueText != null) {
                    // Long values shrink: lengths 14 to 19 use four fifths of textSize, 20 to 23
                    // use two thirds, and 24 and above use 0.56.
                    if ((valueText.length() > 13) && (valueText.length() < 20)) {
                        valuePaint.setTextSize((textSize * 4) / 5);
                    } else if ((valueText.length() >= 20) && (valueText.length() < 24)) {
                        valuePaint.setTextSize((textSize * 2) / 3);
                    } else if ((valueText.length() >= 24)) {
                        valuePaint.setTextSize(textSize * 0.56f);
                    } else {
                        valuePaint.setTextSize(textSize);
                    }
                } else {
                    valuePaint.setTextSize(textSize);
                }

                if (valueText != null) {
                    canvas.drawText(valueText, centerX, centerY, valuePaint);
                }
            }
        }
    }
}
