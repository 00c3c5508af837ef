/*
 * Draws a horizontal progress bar along the top of the view. It first draws a full-width track of
 * height thickness in backgroundColor, then a gradient bar whose length is currentValue / maxValue
 * of the width, capped at the full width. From Lollipop on, both bars have rounded ends; earlier
 * versions use plain rectangles. Values arrive through setStatValues or setStatValuesWithColors,
 * and each call triggers a redraw. The view declines every touch.
 */
package com.welrotor.diamondcoming.isavemoney.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.AttrIds;

public class Progress extends View {

	int gradientStart;
	int gradientEnd;
	int backgroundColor;
	Paint backgroundPaint;
	Paint progressPaint;
	boolean highlighted;
	int centerX;
	int centerY;
	double maxValue;
	double currentValue;
	private float thickness = 4;
	Context context;
	ProgressListener listener;

	public interface ProgressListener {

	}

	public Progress(Context context, AttributeSet attrs) {
		super(context, attrs);
		highlighted = false;

		this.context = context;

		/* Custom styleables */
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				AttrIds.StyleableIds.Progress, 0, 0);

		// read values from the "a" TypedArray

		try {
			// Indices follow the Progress styleable order. The thickness falls back to 8 px.
			backgroundColor = a.getInteger(1, 0);
			gradientStart = a.getInteger(3, 0);
			gradientEnd = a.getInteger(2, 0);
			thickness = a.getDimension(0, 8);

			Log.v("StatVals", "tickNess " + thickness + " / " + backgroundColor);

		} finally {
			a.recycle();
		}

		Log.v("StatVals", "init 2");

		init();

	}

	public Progress(Context context) {
		super(context);
		this.context = context;
		Log.v("StatVals", "init 1");
		init();

	}

	private void init() {

		// Paint objects
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setAntiAlias(true);

		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setAntiAlias(true);
	}

	public void setStatValues(double stat, double value) {
		maxValue = stat;
		currentValue = value;

		Log.v("StatVals", "Stat vals " + stat + "/" + value);
		invalidate();
	}

	/**
	 * Besides the values, this also replaces the gradient colours used on the next draw.
	 */
	public void setStatValuesWithColors(double stat, double value,
			boolean highlight, int gradientStart, int gradientEnd) {
		maxValue = stat;
		currentValue = value;
		highlighted = highlight;
		this.gradientStart = gradientStart;
		this.gradientEnd = gradientEnd;

		Log.v("StatVals", "Stat vals " + stat + "/" + value);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		centerX = this.getMeasuredWidth() / 2;
		centerY = this.getMeasuredHeight() / 2;

		Log.v("StatVals", "viewHeightHalf " + centerY + " thickness "
				+ thickness);

		backgroundPaint.setColor(backgroundColor);

		// The track width is centerX * 2, which is the measured width rounded down to an even
		// number. A corner radius of half the thickness gives it pill-shaped ends.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			canvas.drawRoundRect(0, 0, centerX * 2, thickness,
					thickness / 2, thickness / 2, backgroundPaint);
		} else {
			canvas.drawRect(0, 0, centerX * 2, thickness, backgroundPaint);
		}

		float left = 0;

		float stopPoint = 0;

		float topPoint = 0;

		// The length is proportional to the value. For example, width 300 with current 25 and max
		// 100 gives 75 px. Values above max are capped at the full width, and a maxValue of 0 with
		// a positive value gives Infinity, which the cap also turns into the full width.
		stopPoint = (float) (currentValue * centerX * 2 / maxValue);

		if (stopPoint > centerX * 2)
			stopPoint = (float) (centerX * 2);

		// bar height for this draw only; a very short bar is drawn thinner and centred
		float barThickness = thickness;

		// A bar shorter than it is thick is drawn thinner and centred. For example, thickness 8
		// and stopPoint 4 give topPoint 2 and a bar height of 4, so the rounded ends still form a
		// circle.
		if (stopPoint < barThickness
				&& android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			topPoint = (barThickness - stopPoint) / 2;
			barThickness = stopPoint;
		}

		// The gradient spans from x 0 to centerX, the horizontal middle. Past that point the clamp
		// holds gradientEnd.
		LinearGradient gradient = new LinearGradient(left, (float) barThickness
				/ 2, (float) centerX, (float) barThickness / 2, gradientStart,
				gradientEnd, Shader.TileMode.CLAMP);

		progressPaint.setShader(gradient);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			canvas.drawRoundRect(left, topPoint, stopPoint, barThickness
					+ topPoint, barThickness / 2, barThickness / 2, progressPaint);
		} else {
			// Before Lollipop, the bar is drawn from y 0 (left is 0) at full thickness with square
			// ends.
			canvas.drawRect(left, left, stopPoint, barThickness, progressPaint);
		}

	}

	/**
	 * Returning false declines every touch, leaving it for other handlers.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return false;
	}

	public void setCustomEventListener(ProgressListener eventListener) {
		listener = eventListener;
	}

}
