package com.pelrivel.utilscommun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrivel.utilscommun.R;

// =====================================================================================
//                                   Soft Corners Progress View
// =====================================================================================
public class SoftCornersProgressView extends View {

	//                                          Attributes
	public Paint backgroundPaint;
	public Paint levelPaint;
	public int halfWidth;
	// Progress (or level)
	public double progress;
	public double maxValue;

	// XML Attributes
	public int limitColor;
	public int levelStartColor;
	public int levelEndColor;
	public float graphThickness = 4;
	public float radius = 4;

	//                                  Constructor and init
	public SoftCornersProgressView(Context context, AttributeSet attributes) {

		super(context, attributes);

		// Colors default to 0 (transparent) and the two dimensions to 8 pixels when the layout
		// omits them.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attributes, R.styleable.SoftCornersProgress, 0, 0);
		try {
			limitColor = a.getInteger(R.styleable.SoftCornersProgress_scpLimitColor, 0);
			levelStartColor = a.getInteger(R.styleable.SoftCornersProgress_scpLevelStartColor, 0);
			levelEndColor = a.getInteger(R.styleable.SoftCornersProgress_scpLevelEndColor, 0);
			int borderColor = a.getInteger(R.styleable.SoftCornersProgress_scpBorderColor, 0);
			graphThickness = a.getDimension(R.styleable.SoftCornersProgress_scpGraphThickness, 8);
			radius = a.getDimension(R.styleable.SoftCornersProgress_scpRadius, 8);
		} finally {
			a.recycle();
		}

		// Set up the background and level paints
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setAntiAlias(true);
		levelPaint = new Paint();
		levelPaint.setStyle(Paint.Style.FILL);
		levelPaint.setAntiAlias(true);
	}

	//                              OnDraw Methode
	@Override
	public void onDraw (Canvas canvas) {
		super.onDraw(canvas);

		// Integer halving drops an odd pixel, so the bar drawn as halfWidth * 2 can end one pixel
		// short of the width.
		halfWidth = getMeasuredWidth() / 2;	
		int halfHeigh = getMeasuredHeight() / 2;	

		// First draw max value
		backgroundPaint.setColor(limitColor);

		// SDK version testing
		if (Build.VERSION.SDK_INT >= 21) {	
			// Newer 
			canvas.drawRoundRect(0, 0, halfWidth * 2, graphThickness, radius, radius, backgroundPaint);
		} else {
			// Older
			canvas.drawRect(0, 0, halfWidth * 2, graphThickness, backgroundPaint);
		}

		// Second draw the level
		double mEnd = progress * halfWidth * 2 / maxValue;
		// Keeps progress above maxValue from drawing past the bar's end.
		if (mEnd > 2 * halfWidth) {
			mEnd = 2 * halfWidth;
		}
		// A level narrower than the bar thickness gets a smaller, vertically centered height
		float m_top = 0;
		float rect_height = graphThickness;
		// With thickness 8 and mEnd 4 the level becomes a 4 by 4 shape starting at top 2, so
		// rounded corners never exceed the drawn width.
		if (mEnd < graphThickness && Build.VERSION.SDK_INT >= 21) {
			// This can be done only on newer SDK's
			m_top = (graphThickness - (float)mEnd) / 2;
			rect_height = (float)mEnd;
		}

		// Create the gradient.
		Shader shader = new LinearGradient(0, rect_height / 2, halfWidth, rect_height / 2, levelStartColor, levelEndColor, Shader.TileMode.CLAMP);

		// Apply the shader to the Paint
		levelPaint.setShader(shader);

		// SDK version testing
		if (Build.VERSION.SDK_INT >= 21) {	
			// Newer 
			canvas.drawRoundRect(0, m_top, (float)mEnd, m_top + rect_height, radius, radius, levelPaint);
		} else {
			// Older
			canvas.drawRect(0, 0, (float)mEnd, graphThickness, levelPaint);
		}	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches pass to views behind this one.
		return false;
	}

	// Touch events are ignored, so the listener is not kept
	public void setCustomEventListener(Progress.CustomEventListener listener) {}

}
