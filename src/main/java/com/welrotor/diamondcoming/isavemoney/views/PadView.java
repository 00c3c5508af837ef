/*
 * A circular pad button that draws a gradient-filled circle with centred text and reports its text
 * to a CustomEventListener when pressed. Attributes are read from ViewAttributes.circleText using
 * the same index layout as CircleText. Touches first pass through a GestureDetector whose listener
 * consumes flings and scrolls. A down event the detector does not consume counts as a press.
 * setRefreshValues replaces the text and redraws.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import y8.ViewAttributes;

public class PadView extends View {

	int gradientStart;
	int gradientEnd;
	int textColor;

	Paint fillPaint;
	Paint textPaint;
	private GestureDetector gestureDetector;
	CustomEventListener listener;

	String text;
	int centerX;
	int centerY;
	private float textSize = 1;
	Context context;

	public PadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				ViewAttributes.circleText, 0, 0);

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

	public PadView(Context context) {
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
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(boldTypeface);
		textPaint.setColor(textColor);

		// Long-press is turned off so that holding the pad does not start long-press handling.
		this.gestureDetector = new GestureDetector(this.context,
				new ConsumingGestureListener());

		gestureDetector.setIsLongpressEnabled(false);

	}

	public void setRefreshValues(String value) {
		text = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		centerX = this.getMeasuredWidth() / 2;
		centerY = this.getMeasuredHeight() / 2;

		LinearGradient gradient = new LinearGradient(0f,
				(float) (centerX / 2), (float) centerX, (float) (centerX / 2),
				gradientStart, gradientEnd, Shader.TileMode.CLAMP);

		fillPaint.setShader(gradient);

		canvas.drawCircle(centerX, centerY, centerY, fillPaint);

		// text comes from XML or setRefreshValues and must be non-null when drawn, since no check
		// is made here.
		canvas.drawText(text, centerX, (float) centerY + textSize / 3,
				textPaint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// SimpleOnGestureListener's onDown returns false and is not overridden, so a down event
		// comes back unhandled and reaches the press branch. Scroll and fling moves return true.
		boolean handled = gestureDetector.onTouchEvent(ev);

		if (!handled) {

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {

				// Claiming the down event keeps the rest of the gesture coming to this view.
				handled = true;

				// Needs a listener set through setCustomEventListener before the first press.
				listener.onEvent(text);
			}
		}
		return handled;
	}

	public void setCustomEventListener(CustomEventListener eventListener) {
		listener = eventListener;
	}

	public interface CustomEventListener {
		void onEvent(String text);
	}

	/**
	 * Flings and scrolls count as handled instead of falling through. Only the down branch fires
	 * the listener.
	 */
	private class ConsumingGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			// Indicate that you consume the fling events you get.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Indicate that you consume scrolls as well.
			return true;
		}
	}

}
