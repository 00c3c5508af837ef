/*
 * Draws a horizontal bar filled in proportion to currentValue over maxValue, with a fixed caption
 * near the top left and a centred percentage in the lower half. The constructor reads colours, bar
 * thickness, text size and the caption from styled attributes and prepares four paints. onDraw
 * recomputes every size from the measured dimensions on each pass and reads the public maxValue
 * and currentValue fields set by callers. Text centring reuses
 * ProgressSavingView.measureCenteredX, and touch events are not consumed.
 */
package com.pelrivel.utilscommun.views;

import app.util.ValueUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import styleable.Styleables;

import java.text.DecimalFormat;

public class ProgressSpendingView extends View {

    public final Paint backgroundPaint;
    public final Paint progressPaint;
    public final Paint labelPaint;
    public final Paint percentPaint;
    public double maxValue, currentValue;
    public final String label;
    /**
     * These initial values are replaced in the constructor by the attribute values, with the same
     * defaults.
     */
    public float barThickness = 5;
    public float textSize = 12;
    /**
     * Not final: onDraw reapplies barColor to progressPaint on every pass, so a new value shows on
     * the next draw.
     */
    public int barColor;
    public final int overflowColor;
    public int halfHeight, halfWidth;
    public final Typeface typeface;


    public ProgressSpendingView(Context context, AttributeSet attrs){
        super(context,attrs);
        final TypedArray themeType = context.getTheme().obtainStyledAttributes(attrs, Styleables.progressSpendingView, 0,0);
        int backgroundColor,labelColor;
        try {
            backgroundColor = themeType.getInteger(2, 0);
            barColor = themeType.getInteger(3, 0);
            overflowColor = themeType.getInteger(1, 0);
            barThickness = themeType.getDimension(0, 5);
            labelColor = themeType.getInteger(4, 0);
            textSize = themeType.getDimension(6,12);
            // An absent caption becomes the empty string, so drawText never receives null.
            label = themeType.getString(5) != null ? themeType.getString(5) : "";
        } finally {
            themeType.recycle();
        }

        Log.v("StatVals", "init 2");
        //Gestion des fonts
        final Typeface baseTypeface = Typeface.SANS_SERIF;
        typeface = Typeface.create(baseTypeface, Typeface.NORMAL);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(barColor);

        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setAntiAlias(true);  // set anti alias so it smooths
        // The caption is drawn at three quarters of the percentage text size.
        this.labelPaint.setTextSize(new Float(textSize * 0.75));
        this.labelPaint.setTypeface(typeface);
        this.labelPaint.setColor(labelColor);

        //Label Paints
        this.percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.percentPaint.setStyle(Paint.Style.FILL);
        this.percentPaint.setAntiAlias(true);  // set anti alias so it smooths
        this.percentPaint.setTextSize(textSize);
        this.percentPaint.setTypeface(typeface);
        this.percentPaint.setColor(labelColor);

    }

    public void setCustomEventListener(Progress.CustomEventListener eventListener) {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.halfWidth = this.getMeasuredWidth()/2;
        this.halfHeight = this.getMeasuredHeight()/2;

        // Draw the Background
        canvas.drawRoundRect(0, 0, halfWidth * 2, halfHeight * 2, barThickness, barThickness, backgroundPaint);
        canvas.drawRect(0, 0, halfWidth * 2, barThickness, backgroundPaint);

        // Calcul des largeurs
        float currentAngle = (float) ( (this.currentValue * halfWidth * 2) / this.maxValue);

        // An over-full value, such as 250 of 200 on 400 px giving 500, is clamped to the full
        // width and switches the bar to overflowColor.
        if(currentAngle > (halfWidth * 2)){
            currentAngle = (halfWidth * 2);
            progressPaint.setColor(overflowColor);
        }else{
            progressPaint.setColor(barColor);
        }

        Log.v("PROGRESS_VAL","VAl: " + currentAngle);

        // The fill uses the same rounded-bottom, square-top shape as the background.
        canvas.drawRoundRect(0, 0, currentAngle, halfHeight * 2, barThickness, barThickness, progressPaint);
        canvas.drawRect(0, 0, currentAngle, barThickness, progressPaint);

        int bWidth = 30;
        // halfHeight / 2 is integer division. The caption baseline sits about a quarter of the
        // height down, plus 5 px, and 30 px from the left.
        float lHeigth = halfHeight / 2 + 5;

        canvas.drawText(label, bWidth, lHeigth, labelPaint);

        // Calcul du pourcentage
        double showValue;
        // Either value being zero shows 0.0 % rather than dividing by zero or computing with a
        // zero numerator.
        if((this.currentValue == 0) || (this.maxValue == 0)){
            showValue = 0;
        }else{
            showValue = 100*(this.currentValue/this.maxValue);
        }

        // For example, 50 of 200 gives 25, formatted with one decimal as "25.0 %".
        String text = new DecimalFormat("0.0").format(ValueUtils.roundTo8(showValue)) + " %";
        // Centred using the text size truncated to an int. The baseline sits at three quarters of
        // the height.
        int pWidth = ProgressSavingView.measureCenteredX(text, typeface, (int)textSize, halfWidth * 2);
        canvas.drawText(text, pWidth, halfHeight/2 + halfHeight, percentPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch events to the parent views.
        return false;
    }
}
