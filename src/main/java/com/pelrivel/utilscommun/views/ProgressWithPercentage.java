/*
 * Draws a thin rounded track along the top of the view, a gradient-filled bar over it proportional
 * to currentValue over maxValue, and the percentage as centred text. The constructor reads the
 * track colour, two gradient colours and the thickness from styled attributes. onDraw rebuilds the
 * gradient on every pass and derives all geometry from the measured size and the public maxValue
 * and currentValue fields.
 */
package com.pelrivel.utilscommun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

import styleable.Styleables;

public class ProgressWithPercentage extends View {

    public final Paint trackPaint;
    public final Paint fillPaint;
    public final Paint textPaint;
    public double maxValue, currentValue;
    /**
     * Public and read on every draw, so changing them recolours the fill on the next pass.
     */
    public int gradientStartColor, gradientEndColor;
    public float thickness = 4;
    public final int trackColor;
    public int halfHeight, halfWidth;


    public ProgressWithPercentage(Context context, AttributeSet attrs){
        super(context,attrs);

        final TypedArray themeType = context.getTheme().obtainStyledAttributes(attrs, Styleables.progressWithPercentage, 0,0);
        int startColor, endColor;
        try {
            trackColor = themeType.getInteger(1, 0);
            startColor = themeType.getInteger(6, 0);
            endColor = themeType.getInteger(3, 0);
            thickness = themeType.getDimension(0, 8);
            Log.v("StatVals","tickNess " + thickness + " / " + trackColor);

        } finally {
            themeType.recycle();
        }

        Log.v("StatVals", "init 2");
        //Gestion des fonts
        final Typeface baseTypeface = Typeface.SANS_SERIF;
        final Typeface typeface = Typeface.create(baseTypeface, Typeface.NORMAL);


        gradientStartColor = startColor;
        gradientEndColor = endColor;

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);  // set anti alias so it smooths
        // With CENTER alignment, the x given to drawText is the text's centre, so no width
        // measuring is needed.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size 22 and black are fixed here rather than read from attributes.
        textPaint.setTextSize(22);
        textPaint.setTypeface(typeface);
        textPaint.setColor(0xFF000000);
    }



    public void setCustomEventListener(Progress.CustomEventListener eventListener) {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.halfWidth = this.getMeasuredWidth()/2;
        this.halfHeight = this.getMeasuredHeight()/2;
        // Local copy: shrinking it for short bars must not change the stored thickness
        float thickness = this.thickness;
        float ratio;

        Log.v("StatVals","viewHeightHalf " + halfHeight + " thickness " + thickness);

        // Draw the Background
        trackPaint.setColor(trackColor);
        // A corner radius of half the thickness gives the track fully rounded ends.
        canvas.drawRoundRect(0, 0, halfWidth * 2, thickness, thickness / 2, thickness / 2, trackPaint);

        // Calcul des largeurs
        float currentAngle = (float) ( (this.currentValue * halfWidth * 2) / this.maxValue);

        // Fills above maxValue stop at the full width.
        if(currentAngle > (halfWidth * 2)){
            currentAngle = (halfWidth * 2);
        }

        // A fill narrower than the thickness is shrunk to a square centred vertically on the
        // track. For example, thickness 8 and width 4 give ratio 2, so the fill spans y 2 to 6
        // with radius 2, which draws a circle.
        if(currentAngle < thickness){
            ratio = (thickness - currentAngle) / 2;
            thickness = currentAngle;
        }else{
            ratio = 0;
        }

        // The gradient runs from x 0 to halfWidth only. CLAMP keeps the end colour across the
        // right half of the view.
        LinearGradient gradient = new LinearGradient(0, thickness/2, halfWidth, thickness/2, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        fillPaint.setShader(gradient);

        canvas.drawRoundRect(0, ratio, currentAngle, thickness + ratio, thickness / 2, thickness / 2, fillPaint);

        DecimalFormat df = new DecimalFormat("0.00");
        // Not capped at 100. For example, 150 of 100 shows "150.00".
        String percentString = df.format(this.currentValue/ (double) this.maxValue * 100);

        // x is the view's centre because of CENTER alignment. The baseline sits 5.5 px below the
        // vertical middle.
        canvas.drawText(percentString + "%", halfWidth, (this.halfHeight + 5.5f), textPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch events to the parent views.
        return false;
    }
}
