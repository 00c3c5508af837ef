/*
 * Draws a colour swatch that fills the view and, when checked, a centred square of size checkSize
 * in checkColor. The two-argument constructor reads the colours, initial checked state and check
 * size from XML. The other constructors leave colours and checkSize at 0 and checked at false. A
 * touch-down on an unchecked square checks it, redraws it and reports its position to the listener
 * set by setColorTouch. A tap on a checked square changes nothing; setChecked lets callers clear
 * or set the state from outside.
 */
package com.welrotor.diamondcoming.isavemoney.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import y8.ViewAttributes;
import com.welrotor.diamondcoming.isavemoney.listeners.ColorTouchListener;

public class ColorSquareView extends View {

	int color;
	int checkColor;
	Paint backgroundPaint;
	Paint checkPaint;
	int width;
	int height;
	float checkSize;
	boolean checked = false;
	Context context;
	/**
	 * Identifies this square when the listener is called; it is set through setPosition.
	 */
	int position = 0;
	ColorTouchListener listener;
	
	public ColorSquareView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ColorSquareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public ColorSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        /* Custom styleables */
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                ViewAttributes.colorSquareView,
                0, 0);

        // read values from the "a" TypedArray
        
        try {
        	color = a.getInteger(2,0);
        	checkColor = a.getInteger(0,0);
        	checked = a.getBoolean(3,false);
        	// The check square defaults to 24 px when the attribute is unset.
        	checkSize = a.getDimension(1, new Float(24));
        } finally {
            a.recycle();
        }
        init();
    }
    
    /**
     * The paints copy color and checkColor at this point, so the attributes must already be read.
     * Later changes to those fields would not recolour the view.
     */
    private void init() {
        
    	// Paint objects
    	backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(color);
        
        checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPaint.setStyle(Paint.Style.FILL);
        checkPaint.setAntiAlias(true);
        checkPaint.setColor(checkColor);
        
    }
    
    public boolean getChecked(){
    	return checked;
    }
    
    public void setChecked(boolean value){
    	checked = value;
    	invalidate();
    }
    
    public int getColor(){
    	return color;
    }
    
    public int getPosition(){
    	return position;
    }
    
    public void setPosition(int position){
    	this.position = position;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        height = this.getMeasuredHeight();
        width = this.getMeasuredWidth();
        
        // Centres the check square. For example, width 100 and checkSize 24 give a left edge of
        // 38. width / 2 is integer division, so an odd width shifts the square half a pixel to the
        // left.
        int checkHalfLeft = Math.round((width / 2) - checkSize / 2);
        int checkHalfTop = Math.round((height / 2) - checkSize / 2);
        
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        if(checked){
        	canvas.drawRect(checkHalfLeft, checkHalfTop, checkHalfLeft + Math.round(checkSize), checkHalfTop + Math.round(checkSize), checkPaint);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	boolean handledHere = false;
    	// Only ACTION_DOWN sets handledHere to true. Every other listed action, and any unlisted
    	// one, leaves it false.
    	switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: 
            	handledHere = true;
            	break;
            case MotionEvent.ACTION_UP: 
            case MotionEvent.ACTION_CANCEL:
            	handledHere = false;
            	break;
            case MotionEvent.ACTION_OUTSIDE: 
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_SCROLL:
            	handledHere = false; 
            	break;
    	}
    	
    	// A square can only go from unchecked to checked here, never back, so the listener fires
    	// once for each new check.
    	if(handledHere == true && !checked){
    		checked = !checked ? true : false;
    		invalidate();
    		if(listener != null){
    			listener.onColorTouch(position);
    		}
    	}
    	
    	// The return value comes from View's own touch handling, not from handledHere.
    	return super.onTouchEvent(ev);
    }

	public void setColorTouch(ColorTouchListener listener) {
		this.listener = listener;
	}
    
}
