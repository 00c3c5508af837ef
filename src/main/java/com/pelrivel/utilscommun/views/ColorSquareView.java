/*
 * Color swatch that fills its whole area with one color and, when checked, draws a centered square
 * of a second color as the check mark. Touching an unchecked swatch checks it. If a listener is
 * set, it also unchecks every other swatch in the listener's group whose position differs, so the
 * group acts like a single-choice picker.
 */
package com.pelrivel.utilscommun.views;

import Z6.SquareGroup.SquareGroupListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import y8.ViewAttributes;

import z8.ColorTouchListener;

public class ColorSquareView extends View {
    public final int color;
    /**
     * Side of the check square in pixels, 24 when the attribute is absent.
     */
    public final float squareSize;
    public final Paint checkPaint, fillPaint;
    public boolean checked = false;
    /**
     * position identifies this swatch inside its group; swatches of one group need distinct
     * positions, or more than one can stay checked.
     */
    public int position = 0, viewWidth, viewHeight;
    public ColorTouchListener colorListener;

    public ColorSquareView(Context context, AttributeSet attrs){
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ViewAttributes.colorSquareView, 0, 0);
        int touchColor;
        try{
            color = a.getInteger(2,0);
            touchColor = a.getInteger(0,0);
            checked = a.getBoolean(3,false);
            squareSize = a.getDimension(1, new Float(24.0));
        }finally{
            a.recycle();
        }

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPaint.setStyle(Paint.Style.FILL);
        checkPaint.setAntiAlias(true);
        checkPaint.setColor(touchColor);
    }

    public boolean getChecked(){
        return checked;
    }
    public int getColor(){
        return color;
    }
    public int getPosition() {
        return position;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Centers the check square: a 48 by 48 view with squareSize 24 gives left and top 12 and a
        // square from 12 to 36.
        int left = Math.round((viewWidth /2) - (squareSize/2));
        int top = Math.round((viewHeight /2) - (squareSize/2));
        canvas.drawRect(0, 0, viewWidth, viewHeight, fillPaint);
        if (checked) {
            canvas.drawRect(left, top, Math.round(squareSize) + left, Math.round(squareSize) + top, checkPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Touching a checked swatch changes nothing, so a tap cannot clear the selection.
            if(!checked) {
                checked = !checked;
                invalidate();
                // The listener is used only to reach its group: it must be a SquareGroupListener,
                // or the cast below throws ClassCastException.
                if (colorListener != null) {
                    // Uncheck every other square of the group.
                    for (ColorSquareView view : ((SquareGroupListener) colorListener).group.colorSquares) {
                        if (view.getPosition() != position) {
                            view.setChecked(false);
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets the state and redraws this swatch only; unlike a touch, it leaves the other swatches
     * unchanged.
     */
    public void setChecked(boolean checked){
        this.checked = checked;
        invalidate();
    }
    public void setPosition(int position){ this.position = position; }
    public void setColorTouch(ColorTouchListener colorListener) {
        this.colorListener = colorListener;
    }

}
