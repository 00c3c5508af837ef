/*
 * A TextView in the Avenir-Roman.otf asset font that draws a horizontal line along its bottom edge
 * in lineColor. It starts the animator from R.animator.property_color_animator on itself for each
 * touch event it receives. lineColor comes from XML only in the two-argument constructor; the
 * other constructors leave it at 0.
 */
package com.welrotor.diamondcoming.isavemoney.views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.AttrIds;
import com.welrotor.diamondcoming.isavemoney.R;

public class FontTextView extends TextView {

	Paint linePaint;
	private float lineWidth = 1;
	int width;
	int height;
	int lineColor;

	public FontTextView(Context context) {
		super(context);

		setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Avenir-Roman.otf"));
		init();
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Avenir-Roman.otf"));

		/* Custom styleables */
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				AttrIds.StyleableIds.FontTextView, 0, 0);

		// read values from the "a" TypedArray

		try {
			lineColor = a.getInteger(0, 0);
			// Falls back to colour 0 and a width of 14 px when the attributes are absent.
			lineWidth = a.getDimension(1, 14);
		} finally {
			a.recycle();
		}
		init();
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Avenir-Roman.otf"));
		init();
	}

	/**
	 * The paint copies lineColor, so init must run after the attributes are read.
	 */
	private void init() {
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(lineColor);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// A new AnimatorSet is inflated and started for every event passed to this method, not
		// only for taps.
		AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(
				getContext(), R.animator.property_color_animator);
		set.setTarget(this);
		set.start();

		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		height = this.getMeasuredHeight();
		width = this.getMeasuredWidth();
		Log.v("LineLimits", "0, " + height + ", " + width + "," + height + ","
				+ linePaint);
		// The line runs at y = height, the bottom edge, from x 0 across the full measured width.
		canvas.drawLine(0, height, width, height, linePaint);

	}

}
