/*
 * Draws a semicircular gauge whose filled arc shows currentValue as a share of maxValue, with a
 * caption and a percentage string below it. The constructor reads colours, sizes and three
 * captions from styled attributes once and builds five fixed paints. onDraw combines these paints
 * with the public maxValue, currentValue and percentText fields, which callers set and which are
 * read only while drawing. The circle's centre sits on the bottom edge of the view, so only its
 * upper half shows. The static measureCenteredX helper is also used by ProgressSpendingView to
 * centre text horizontally.
 */
package com.pelrivel.utilscommun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import styleable.Styleables;

public class ProgressSavingView extends View {
    /**
     * basePaint and secondaryPaint draw two stacked background strokes, arcPaint draws the
     * progress, labelPaint draws the captions, and percentPaint draws the percentage in bold using
     * activeColor.
     */
    public final Paint basePaint, arcPaint, labelPaint, secondaryPaint, percentPaint;
    public final String positiveLabel, negativeLabel, zeroLabel;
    public final int activeColor, inactiveColor;
    public final Typeface baseTypeface, boldTypeface, labelTypeface;
    public final float percentTextSize, labelTextSize, strokeWidth;
    /**
     * A maxValue of zero or below switches onDraw to showing only zeroLabel, with no progress arc
     * and no percentage.
     */
    public double maxValue = 0, currentValue = 0;
    /**
     * Recomputed from the measured size at the start of every onDraw, so they hold meaningful
     * values only after the first draw.
     */
    public int centerX, centerY;
    public long radius;
    public String percentText = "";

    public ProgressSavingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index in the order of Styleables.progressSavingView, and each
        // falls back to 0 or 12 when absent.
        final TypedArray themeType = context.getTheme().obtainStyledAttributes(attrs, Styleables.progressSavingView, 0, 0);
        float strSecond;
        int baseColor, secondColor, labelColor;
        try {
            baseColor = themeType.getInteger(0, 0);
            secondColor = themeType.getInteger(7, 0);
            activeColor = themeType.getInteger(9, 0);
            inactiveColor = themeType.getInteger(10, 0);

            labelColor = themeType.getInteger(4, 0);
            labelTextSize = themeType.getDimension(5, 12);
            themeType.getInteger(12, 0);
            percentTextSize = themeType.getDimension(13, 12);
            strokeWidth = themeType.getDimension(1, 12);
            // strSecond is the stroke width shared by secondaryPaint and arcPaint, so the progress
            // arc lies exactly over the secondary track.
            strSecond = themeType.getDimension(8, 12);
            themeType.getDimension(11, 12);

            //Labels
            zeroLabel = themeType.getString(6) != null ? themeType.getString(6) : "";
            // getString returns null when the attribute is absent, so an absent label falls back
            // to the empty string before onDraw passes it to measureText and drawText.
            positiveLabel = themeType.getString(2) != null ? themeType.getString(2) : "";
            negativeLabel = themeType.getString(3) != null ? themeType.getString(3) : "";


        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            themeType.recycle();
        }

        //Gestion des fonts
        baseTypeface = Typeface.SANS_SERIF;
        // Both label and percentage text derive from the sans-serif family, in normal and bold
        // weight.
        labelTypeface = Typeface.create(baseTypeface, Typeface.NORMAL);
        boldTypeface = Typeface.create(baseTypeface, Typeface.BOLD);


        //Paints
        this.basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.basePaint.setStyle(Paint.Style.STROKE);
        this.basePaint.setStrokeWidth(strokeWidth);
        this.basePaint.setAntiAlias(true);  // set anti alias so it smooths
        this.basePaint.setColor(baseColor);

        this.secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.secondaryPaint.setStyle(Paint.Style.STROKE);
        this.secondaryPaint.setStrokeWidth(strSecond);
        this.secondaryPaint.setAntiAlias(true);  // set anti alias so it smooths
        this.secondaryPaint.setColor(secondColor);

        //Paints
        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(strSecond);
        this.arcPaint.setAntiAlias(true);  // set anti alias so it smooths
        this.arcPaint.setColor(activeColor);

        //Label Paints
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setAntiAlias(true);  // set anti alias so it smooths
        this.labelPaint.setTextSize(labelTextSize);
        this.labelPaint.setTypeface(labelTypeface);
        this.labelPaint.setColor(labelColor);

        //Label Paints
        this.percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.percentPaint.setStyle(Paint.Style.FILL);
        this.percentPaint.setAntiAlias(true);  // set anti alias so it smooths
        this.percentPaint.setTextSize(percentTextSize);
        this.percentPaint.setTypeface(boldTypeface);
        this.percentPaint.setColor(activeColor);
    }


    /**
     * Returns the left x that centres text within a span of bounds pixels: (bounds - text width) /
     * 2. For example, bounds 200 and a measured width of 60 give 70. A text wider than bounds
     * gives a negative x, so it overhangs both sides equally. A fresh Paint is built on each call,
     * and fontSize is an int, so callers round their float sizes.
     */
    public static int measureCenteredX(String text, Typeface typeface, int fontSize, int bounds) {
        Paint textPaint = new Paint();
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(fontSize);
        return (int) ((bounds - textPaint.measureText(text)) / 2.0f);
    }


    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Integer division, so for an odd height centerY * 2 is one pixel less than the height.
        this.centerX = this.getMeasuredWidth() / 2;
        this.centerY = this.getMeasuredHeight() / 2;
        this.radius = 0;

        // Calcul de la zone
        float circleX = (float) this.centerX;
        // circleY is the bottom edge of the view. With radius = height - strokeWidth, the arc's
        // apex lies strokeWidth below the top. For example, height 100 and stroke 12 give radius
        // 88, with the apex at y 12 and the stroke spanning y 6 to 18.
        float circleY = (float) this.centerY * 2;
        radius = Math.round(centerY * 2 - strokeWidth);

        // Dessin du background
        RectF rect_back = new RectF();
        rect_back.set(
                circleX - radius,
                circleY - radius,
                circleX + radius,
                circleY + radius
        );
        // Android measures angles clockwise from 3 o'clock, so starting at 180 and sweeping 180
        // traces left, then top, then right: the upper half circle.
        float backStart = 180.0f;
        float backSweep = new Float(180.0);
        canvas.drawArc(rect_back, backStart, backSweep, false, this.basePaint);

        // Dessin du deuxieme background
        RectF rect_base = new RectF();
        rect_base.set(
                circleX - radius,
                circleY - radius,
                circleX + radius,
                circleY + radius
        );
        float finalBaseStart = 180.0f;
        float finalBaseSweep = new Float(180.0);
        // Drawn after the base arc, so its stroke lies on top of the base stroke.
        canvas.drawArc(rect_base, finalBaseStart, finalBaseSweep, false, this.secondaryPaint);

        // Dessin de la valeur en cours
        if (this.maxValue > 0) {
            // Maps the value ratio onto 0..180 degrees. For example, currentValue 30 of maxValue
            // 120 gives 45 degrees.
            double fractionVal = ((180 * this.currentValue) / this.maxValue);
            // Values above maxValue fill the whole half circle instead of wrapping past it.
            if (fractionVal > 180) {
                fractionVal = 180;
            }

            RectF rect_edge = new RectF();
            rect_edge.set(
                    circleX - radius,
                    circleY - radius,
                    circleX + radius,
                    circleY + radius
            );
            float finalEdgeStart = 180.0f;
            float finalEdgeSweep = new Float(fractionVal);

            // The colour is set again on every draw. currentValue equal to maxValue already counts
            // as reached and uses inactiveColor.
            if (maxValue > currentValue) {
                this.arcPaint.setColor(activeColor);
            } else {
                this.arcPaint.setColor(inactiveColor);
            }

            canvas.drawArc(rect_edge, finalEdgeStart, finalEdgeSweep, false, this.arcPaint);


            if (maxValue > currentValue) {
                // The caption is centred across the full width with its baseline at 65% of the
                // height. The percentage sits lower, at 90%.
                int lWidth = measureCenteredX(positiveLabel, labelTypeface, Math.round(labelTextSize), centerX * 2);
                canvas.drawText(positiveLabel, lWidth, Math.round(centerY * 2 * 0.65), labelPaint);
            } else {
                int lWidth = measureCenteredX(negativeLabel, labelTypeface, Math.round(labelTextSize), centerX * 2);
                canvas.drawText(negativeLabel, lWidth, Math.round(centerY * 2 * 0.65), labelPaint);
            }

            // percentText is only ever set from outside; it defaults to the empty string, and the
            // percentage text is measured with the same bold typeface it is drawn with.
            int pWidth = measureCenteredX(percentText, boldTypeface, Math.round(percentTextSize), centerX * 2);
            canvas.drawText(percentText, pWidth, Math.round(centerY * 2 * 0.9), percentPaint);

        } else {
            // Zero mode places the caption lower, at 85% of the height, since no percentage is
            // drawn beneath it.
            int lWidth = measureCenteredX(zeroLabel, labelTypeface, Math.round(labelTextSize), centerX * 2);
            canvas.drawText(zeroLabel, lWidth, Math.round(centerY * 2 * 0.85), labelPaint);
        }
    }

}
