/*
 * Draws a filled circle with a horizontal linear gradient and optional centred text. The
 * two-argument constructor reads gradient colours, text, text colour and size from XML before init
 * builds the paints. setValues replaces the text and makes the fill a single colour, while
 * setRefreshValues replaces only the text. Every touch event is consumed.
 */
package com.welrotor.diamondcoming.isavemoney.views;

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

import com.welrotor.diamondcoming.isavemoney.AttrIds;

public class CircleText extends View {

	int gradientStart;
	int gradientEnd;
	int textColor;

	Paint circlePaint;
	Paint textPaint;

	String text;
	int centerX;
	int centerY;
	private float textSize = 1;
	Context context;

	public CircleText(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Index 1 feeds gradientStart and index 0 feeds gradientEnd, following the CircleText
		// styleable order. The text size falls back to 14 px.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				AttrIds.StyleableIds.CircleText, 0, 0);

		try {

			gradientStart = a.getInteger(1, 0);
			gradientEnd = a.getInteger(0, 0);
			textColor = a.getInteger(3, 0);

			text = a.getString(2);

			textSize = a.getDimension(4, 14);

		} finally {
			a.recycle();
		}

		Log.v("StatVals", "init 2");

		init();

	}

	public CircleText(Context context) {
		super(context);
		this.context = context;
		Log.v("StatVals", "init 1");
		init();

	}

	private void init() {

		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"Avenir-Roman.otf");
		Typeface boldTypeface = Typeface.create(font, Typeface.NORMAL);

		// Paint objects
		circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setAntiAlias(true);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(boldTypeface);
		// The text colour is copied into the paint once, here.
		textPaint.setColor(textColor);

	}

	public void setValues(String value, int color) {
		text = value;
		// Equal start and end colours turn the gradient into a flat fill.
		gradientStart = color;
		gradientEnd = color;
		invalidate();
	}

	public void setRefreshValues(String value){
		text = value;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		centerX = this.getMeasuredWidth() / 2;
		centerY = this.getMeasuredHeight() / 2;

		// The gradient runs along a horizontal line at y = centerX/2, from x 0 to x centerX. Past
		// that point the clamp holds gradientEnd, so the right half of the circle is solid
		// gradientEnd.
		LinearGradient gradient = new LinearGradient(0f,
				(float) (centerX / 2), (float) centerX, (float) (centerX / 2),
				gradientStart, gradientEnd, Shader.TileMode.CLAMP);

		circlePaint.setShader(gradient);

		// The radius is half the height, so the circle spans the view's full height. If the view
		// is narrower than it is tall, the sides are cut off.
		canvas.drawCircle(centerX, centerY, centerY, circlePaint);

		// The baseline is shifted down by a third of the text size so the glyphs sit near the
		// vertical centre.
		if (text != null)
			canvas.drawText(text, centerX, (float) centerY + textSize / 3,
					textPaint);

	}

	/**
	 * Returning true for every event stops touches here instead of passing them on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return true;
	}

}
