/*
 * Draws a budget-style gauge with a ring, a gradient arc that starts at the left and sweeps
 * clockwise, a title and centred value inside the ring, three label/value rows at the right edge
 * and a horizontal progress bar beneath them. The two-argument constructor reads colours, titles,
 * labels and sizes from layout attributes, and initPaints then builds every Paint from those sizes
 * and sets the shown values to "0.00". onDraw recomputes all geometry from the measured size on
 * each pass and reads the value fields, sweepAngle, currentValue, maxValue and showPrimary as they
 * stand at that moment. showPrimary chooses between the primary and secondary title and gradient
 * colours.
 */
package com.welrotor.diamondcoming.isavemoney.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import styleable.Styleables;

public class StatGraph extends View {
    Context context;
    /**
     * When true, onDraw uses primaryTitle and the primary gradient colours, and otherwise the
     * secondary ones. initPaints sets it to true.
     */
    boolean showPrimary;

    Paint ringPaint;
    Paint arcPaint, centerTextPaint;
    Paint labelTextPaint, valueTextPaint;
    Paint rightTextPaint;
    Paint leftTextPaint, subLeftTextPaint;
    Paint footerTextPaint;
    Paint barTrackPaint, barFillPaint;

    /**
     * Recomputed in every onDraw. centerX and centerY are half the measured width and height, so
     * centerX * 2 is the view's right edge.
     */
    int centerX, centerY, radius;

    String primaryTitle, secondaryTitle;
    String centerValue;
    String caption;

    String label1;
    String value1;

    String label2;
    String value2;

    String label3;
    String footer;
    String value3;

    /**
     * The bar fill is currentValue / maxValue of the bar width. A positive currentValue over the
     * default zero maxValue divides to infinity, and the clamp in onDraw turns that into a full
     * bar.
     */
    double maxValue;
    double currentValue;
    /**
     * Arc sweep in degrees, measured clockwise from the left-hand start point. 180 covers the
     * upper half of the ring and 360 the whole ring.
     */
    float sweepAngle;

    /**
     * These defaults stay in effect only with the one-argument constructor. The attribute
     * constructor replaces them, falling back to 14, 14, 4 and 4 raw pixels.
     */
    private float labelTextSize = 1;

    private float centerTextSize = 1;
    private float strokeWidth = 4;
    private float barHeight = 4;

    public StatGraph(Context context) {
        super(context);
        this.context = context;

        initPaints();
    }

    /**
     * The attributes must be read before initPaints, because the paints copy strokeWidth and the
     * text sizes when they are built. A later change to those fields does not reach the paints.
     */
    public StatGraph(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;

        // The numeric indices below must match the order of Styleables.statGraph (R.styleable
        // StatGraph in attrs_olderbudgets.xml); a change to that array moves every attribute.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                Styleables.statGraph,
                0, 0
        );
        try {
            ringColor = styledAttributes.getInteger(1, 0);

            primaryCenterColor = styledAttributes.getInteger(4, 0);
            secondaryCenterColor = styledAttributes.getInteger(5, 0);

            primaryEdgeColor = styledAttributes.getInteger(6, 0);
            secondaryEdgeColor = styledAttributes.getInteger(7, 0);

            barTrackColor = styledAttributes.getInteger(0, 0);
            barFillColor = styledAttributes.getInteger(9, 0);

            labelColor = styledAttributes.getInteger(3, 0);
            valueColor = styledAttributes.getInteger(19, 0);

            primaryTitle = styledAttributes.getString(15);
            secondaryTitle = styledAttributes.getString(11);

            caption = styledAttributes.getString(12);

            label2 = styledAttributes.getString(14);
            label3 = styledAttributes.getString(17);

            footer = styledAttributes.getString(10);

            label1 = styledAttributes.getString(13);

            // getDimension returns pixels already scaled for the display, but its fallback value
            // is used unscaled.
            labelTextSize = styledAttributes.getDimension(16, 14);
            centerTextSize = styledAttributes.getDimension(18, 14);

            strokeWidth = styledAttributes.getDimension(2, 4);
            barHeight = styledAttributes.getDimension(8, 4);

        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            styledAttributes.recycle();
        }
        initPaints();
    }

    // Shrinks the text size for longer strings so they fit the available space.
    private float fitTextSize(String text, float maxSize) {
        if (text.length() > 10 && text.length() < 16) {
            maxSize = 4 * maxSize / 5;
        } else if (text.length() >= 16 && text.length() < 20) {
            maxSize = 2 * maxSize / 3;
        } else if (text.length() >= 20) {
            maxSize = (float) 0.56 * maxSize;
        }
        return maxSize;
    }

    int ringColor;

    int primaryCenterColor;
    int secondaryCenterColor;

    int primaryEdgeColor;
    int secondaryEdgeColor;

    int barTrackColor;
    int barFillColor;

    int labelColor;
    int valueColor;

    /**
     * Resets the displayed values to "0.00", the sweep to 0 and showPrimary to true, then rebuilds
     * every paint. It reloads the font asset on each call.
     */
    private void initPaints() {
        centerValue = "0.00";
        value2 = "0.00";
        value3 = "0.00";
        value1 = "0.00";
        sweepAngle = new Float(0);
        showPrimary = true;

        Typeface font = Typeface.createFromAsset(context.getAssets(), "Avenir-Roman.otf");
        // Both typefaces come from the same asset. The bold one is that asset's BOLD style.
        Typeface latoRegular = Typeface.create(font, Typeface.NORMAL);
        Typeface latoBold = Typeface.create(font, Typeface.BOLD);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAntiAlias(true);

        barTrackPaint = new Paint();
        barTrackPaint.setStyle(Paint.Style.FILL);
        barTrackPaint.setAntiAlias(true);

        barFillPaint = new Paint();
        barFillPaint.setStyle(Paint.Style.FILL);
        barFillPaint.setAntiAlias(true);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);

        centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerTextPaint.setStyle(Paint.Style.FILL);
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(centerTextSize);
        centerTextPaint.setTypeface(latoRegular);

        labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelTextPaint.setStyle(Paint.Style.FILL);
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setTextAlign(Paint.Align.LEFT);
        labelTextPaint.setTextSize(labelTextSize);
        labelTextPaint.setTypeface(latoBold);

        valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint.setStyle(Paint.Style.FILL);
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setTextAlign(Paint.Align.RIGHT);
        valueTextPaint.setTextSize(labelTextSize);
        valueTextPaint.setTypeface(latoRegular);

        leftTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftTextPaint.setStyle(Paint.Style.FILL);
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);
        leftTextPaint.setTextSize(labelTextSize);
        leftTextPaint.setTypeface(latoRegular);

        subLeftTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subLeftTextPaint.setStyle(Paint.Style.FILL);
        subLeftTextPaint.setAntiAlias(true);
        subLeftTextPaint.setTextAlign(Paint.Align.LEFT);
        subLeftTextPaint.setTextSize(labelTextSize);
        subLeftTextPaint.setTypeface(latoRegular);

        footerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        footerTextPaint.setStyle(Paint.Style.FILL);
        footerTextPaint.setAntiAlias(true);
        footerTextPaint.setTextAlign(Paint.Align.LEFT);
        footerTextPaint.setTextSize(labelTextSize);
        footerTextPaint.setTypeface(latoRegular);

        rightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightTextPaint.setStyle(Paint.Style.FILL);
        rightTextPaint.setAntiAlias(true);
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);
        rightTextPaint.setTextSize(centerTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer halves are used: a 401-pixel width gives a centerX of 200.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        float startX;

        radius = 0;
        // The radius comes from the shorter half-side less twice the floored stroke width. For a
        // 400x200 view with stroke 4.5: floor gives 4, so the radius is 100 - 8 = 92. The ring's
        // left edge sits at startX, so it hugs the left side rather than the horizontal centre.
        if (centerX > centerY) {
            radius = centerY - (int) Math.floor(strokeWidth) * 2;
        } else {
            radius = centerX - (int) Math.floor(strokeWidth) * 2;
        }
        startX = strokeWidth;

        ringPaint.setColor(ringColor);
        canvas.drawCircle(startX + radius, centerY, radius, ringPaint);

        RectF rect = new RectF();
        // The arc's box spans from 2 * floor(strokeWidth) to that plus the diameter, which is 8 to
        // 192 in the example above. Its vertical centre therefore equals centerY, where the ring
        // is drawn, when the height is the limiting side.
        rect.set(startX, (int) Math.floor(strokeWidth) * 2, startX + 2 * radius, (int) Math.floor(strokeWidth) * 2 + 2 * radius);
        if (showPrimary) {
            // The gradient is centred near the top-left of the ring with a radius of twice the
            // ring radius. Colour moves from the centre colour toward the edge colour across the
            // arc, and CLAMP holds the edge colour beyond that radius.
            arcPaint.setShader(new RadialGradient(startX, (int) Math.floor(strokeWidth), radius * 2,
                    primaryCenterColor,
                    primaryEdgeColor, Shader.TileMode.CLAMP));
        } else {
            arcPaint.setShader(new RadialGradient(startX, (int) Math.floor(strokeWidth), radius * 2,
                    secondaryCenterColor,
                    secondaryEdgeColor, Shader.TileMode.CLAMP));

        }

        // useCenter false draws only the stroked curve, with no wedge lines back to the centre.
        canvas.drawArc(rect, 180, sweepAngle, false, arcPaint);

        centerTextPaint.setColor(labelColor);
        // The title baseline sits at centerY - 0.75 * centerTextSize and the value baseline at
        // centerY + 0.75 * centerTextSize. With a size of 40 they fall 30 pixels above and below
        // centerY.
        if (showPrimary) {
            // primaryTitle and secondaryTitle come only from layout attributes and are null when
            // built in code or left unset, in which case an empty title is drawn.
            canvas.drawText((primaryTitle == null ? "" : primaryTitle).toUpperCase(), startX + radius, (centerY - centerTextSize) + (centerTextSize / 4), centerTextPaint);
        } else
            canvas.drawText((secondaryTitle == null ? "" : secondaryTitle).toUpperCase(), startX + radius, (centerY - centerTextSize) + (centerTextSize / 4), centerTextPaint);

        centerTextPaint.setColor(valueColor);
        centerTextPaint.setTextSize(fitTextSize(centerValue, centerTextSize));
        canvas.drawText(centerValue, startX + radius, (centerY + centerTextSize) - (centerTextSize / 4), centerTextPaint);
        centerTextPaint.setTextSize(centerTextSize);

        labelTextPaint.setColor(labelColor);
        valueTextPaint.setColor(valueColor);

        // Labels are left-aligned at x = width - 6 * labelTextSize - centerX / 2.2, and values are
        // right-aligned at the right edge. Row baselines are centerY / 6 (integer division) + 2 *
        // strokeWidth + n * 1.5 * labelTextSize. With centerY 100, stroke 4 and label size 20 they
        // fall at 24, 54 and 84.
        canvas.drawText(label1 + " ", (centerX * 2) - (6 * labelTextSize) - (centerX / new Float(2.2)), (centerY / 6) + (new Float(strokeWidth) * 2), labelTextPaint);
        valueTextPaint.setTextSize(fitTextSize(value1, labelTextSize));
        canvas.drawText(value1, (centerX * 2), (centerY / 6) + (new Float(strokeWidth) * 2), valueTextPaint);
        valueTextPaint.setTextSize(labelTextSize);

        canvas.drawText(label2 + " ", (centerX * 2) - (6 * labelTextSize) - (centerX / new Float(2.2)), (centerY / 6) + 2 * labelTextSize - (labelTextSize / 2) + (new Float(strokeWidth) * 2), labelTextPaint);
        valueTextPaint.setTextSize(fitTextSize(value2, labelTextSize));
        canvas.drawText(value2, (centerX * 2), (centerY / 6) + 2 * labelTextSize - (labelTextSize / 2) + (new Float(strokeWidth) * 2), valueTextPaint);
        valueTextPaint.setTextSize(labelTextSize);

        canvas.drawText(label3 == null ? "" : label3, (centerX * 2) - (6 * labelTextSize) - (centerX / new Float(2.2)), (centerY / 6) + (2 * labelTextSize - (labelTextSize / 2)) * 2 + (new Float(strokeWidth) * 2), labelTextPaint);
        valueTextPaint.setTextSize(fitTextSize(value3, labelTextSize));
        canvas.drawText(value3, (centerX * 2), (centerY / 6) + (2 * labelTextSize - (labelTextSize / 2)) * 2 + (new Float(strokeWidth) * 2), valueTextPaint);
        valueTextPaint.setTextSize(labelTextSize);

        // Same width as the label column offset, so the bar starts exactly under the labels. With
        // centerX 200 and label size 20 the width is 120 + 90.9 = 210.9, starting at 189.1. The
        // bar top is at row n = 3, which is 114 in the row example.
        float barWidth = (6 * labelTextSize + centerX / new Float(2.2));

        float barMarginY = (centerY / 6) + (2 * labelTextSize - (labelTextSize / 2)) * 3 + (new Float(strokeWidth) * 2);
        float barStartX = (centerX * 2) - barWidth;

        barTrackPaint.setColor(barTrackColor);
        // Logs the bar start and width at verbose level on every draw.
        Log.v("PositionVB","V1: "+(barStartX)+" / "+(barWidth));

        // The float overload of drawRoundRect needs API 21, so older devices get square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(barStartX, barMarginY, barStartX + barWidth
                    , barMarginY + (barHeight), barHeight / 2, barHeight / 2, barTrackPaint);
        } else {
            canvas.drawRect(barStartX, barMarginY, barStartX + barWidth
                    , barMarginY + (barHeight), barTrackPaint);

        }

        // Example: currentValue 30 with maxValue 120 fills 52.7 of a 210.9-pixel bar. Values above
        // maxValue are clamped to the full width.
        float barFillWidth = (float) (currentValue * barWidth / maxValue);
        if (barFillWidth > barWidth)
            barFillWidth = barWidth;

        barFillPaint.setColor(barFillColor);
        Log.v("PositionVB","V2: "+(barStartX)+" / "+(barWidth));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A fill narrower than the bar height is drawn thinner and centred vertically.
            float radX = barHeight;
            float marginY = new Float(0);
            // With barHeight 8 and a fill of 5, radX becomes 5 and marginY 1.5, so the fill is
            // drawn 5 pixels tall, centred in the track, with fully rounded ends.
            if (barFillWidth < radX) {
                radX = barFillWidth;
                marginY = ((barHeight) - radX) / 2;
            }

            canvas.drawRoundRect(barStartX
                    , barMarginY + marginY
                    , barStartX + barFillWidth
                    , barMarginY + marginY + radX
                    , radX / 2
                    , radX / 2
                    , barFillPaint);
        } else {
            canvas.drawRect(barStartX, barMarginY, barStartX + barFillWidth
                    , barMarginY + (barHeight), barFillPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves every touch unconsumed, so it passes on to the parent view.
        return false;
    }

    public interface CustomEventListener {

    }

    /**
     * Replaces any earlier listener held in customEventListener.
     */
    public void setCustomEventListener(CustomEventListener eventListener) {
        this.customEventListener = eventListener;
    }

    CustomEventListener customEventListener;
}
