/*
 * Text view that renders its text in a font loaded from the app's assets, strokes a line along its
 * bottom edge in a color from the layout attributes, and plays an inflated animator on each touch.
 * The constructor builds the border paint once, and onDraw reuses it after refreshing the measured
 * size.
 */
package com.pelrivel.utilscommun.views;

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

import androidx.appcompat.widget.AppCompatTextView;

import com.pelrivel.utilscommun.R;

public class FontTextView extends AppCompatTextView {

	public int height;
	public int width;
	public int borderColor;
	public Paint borderPaint;

	public FontTextView(Context context, AttributeSet attributes) {
		super(context, attributes);
		final Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "Avenir-Roman.otf");
		setTypeface(custom_font);

		final TypedArray a = context.getTheme().obtainStyledAttributes(attributes, R.styleable.FontTextView, 0, 0);
		try {
			// The default 0 is fully transparent, so no line shows unless the attribute is set.
			borderColor = a.getInteger(R.styleable.FontTextView_borderColor, 0);
			float mTitleTextSize = a.getDimension(R.styleable.FontTextView_fontSize, (float)14.0);
		} finally {
			a.recycle();
		}

		// Set up the border paint
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
	}

	@Override
	public void onDraw (Canvas canvas) {
		super.onDraw(canvas);

		// Read on every draw so the line follows size changes, for example 200 by 40 draws from
		// (0,40) to (200,40).
		height = getMeasuredHeight();
		width = getMeasuredWidth();
		Log.v("LineLimits", "0, " + height + ", " + width + "," + height + "," + borderPaint);
		canvas.drawLine(0, height , width, height, borderPaint);

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A new set is inflated for every event, including moves and releases, so several can run
		// at once.
		AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.property_color_animator);
		set.setTarget(this);
		set.start();
		// Passing the event on keeps normal click handling working.
		return super.onTouchEvent(event);		
	}


}
