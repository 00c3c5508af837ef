/*
 * Draws a disc filled with a horizontal two-color gradient and an optional centered string, with
 * colors, text and text size read once from styled attributes. setRefreshValues replaces the
 * string and triggers a redraw, and the view consumes all touch events.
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

import y8.ViewAttributes;

public class CircleText extends View {
    public float textSize = 1;
    public final Paint circlePaint, textPaint;
    public String text;
    public final int startColor, endColor;
    public int centerX, centerY;

    public CircleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ViewAttributes.circleText, 0, 0);
        int textColor;
        try {
            // Colors default to 0, which is fully transparent, when their attributes are absent.
            endColor = a.getInteger(0, 0);
            startColor = a.getInteger(1, 0);
            textColor = a.getInteger(3, 0);
            // text may be null if the attribute is absent; onDraw skips drawing it then.
            text = a.getString(2);
            textSize = a.getDimension(4, 14);
        } finally {
            a.recycle();
        }

        Log.v("StatVals", "init 2");
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setColor(textColor);
    }

    public void setRefreshValues(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // The gradient runs from x 0 to the horizontal center and is clamped, so the right half of
        // the disc is solid endColor.
        Shader shader = new LinearGradient(0, centerX / 2, centerX, centerX / 2, startColor, endColor, Shader.TileMode.CLAMP);
        circlePaint.setShader(shader);
        // The radius is half the height, so a view narrower than it is tall clips the disc at the
        // sides.
        canvas.drawCircle(centerX, centerY, centerY, circlePaint);
        if (text != null) {
            // Moving the baseline down by a third of the text size places the glyphs roughly
            // around the vertical center.
            canvas.drawText(text, centerX, centerY + (textSize / 3), textPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
