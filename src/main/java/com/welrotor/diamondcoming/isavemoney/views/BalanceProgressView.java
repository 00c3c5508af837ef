/*
 * Draws a circular balance gauge with four parts: a full ring in ringColor, an arc that starts at
 * the leftmost point and sweeps sweepAngle degrees with a radial gradient chosen by sign, an
 * upper-case label above the centre, and the value text below it. The two-argument constructor
 * reads colours, labels, text size and stroke width from styled XML attributes, then init builds
 * the paints. The one-argument constructor keeps the field defaults: colours 0, null labels,
 * textSize 1 and strokeWidth 4. Callers push new content through setValues, and onDraw recomputes
 * all geometry from the measured size on each pass.
 */
package com.welrotor.diamondcoming.isavemoney.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.AttrIds;

public class BalanceProgressView extends View {

	int positiveStartColor;
	int positiveEndColor;
	int negativeStartColor;
	int negativeEndColor;
	int labelColor;
	int valueColor;
	Paint circlePaint;
	Paint arcPaint;
	Paint textPaint;
	boolean positive;
	String valueText;
	int centerX;
	int centerY;
	int radius;
	int ringColor;
	float sweepAngle;
	private float textSize = 1;
	private float strokeWidth = 4;
	Context context;
	String positiveLabel;
	String negativeLabel;

	public BalanceProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v("Constructor", "Number 2");
		this.context = context;

		// Indices 0 to 10 below are positions in the BalanceProgressView styleable array, so each
		// must match that array's declared order.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				AttrIds.StyleableIds.BalanceProgressView, 0, 0);

		try {
			ringColor = a.getInteger(0, Color.BLACK);
			positiveStartColor = a.getInteger(1, Color.BLACK);
			negativeStartColor = a.getInteger(2, Color.BLACK);
			positiveEndColor = a.getInteger(3, Color.BLACK);
			negativeEndColor = a.getInteger(4, Color.BLACK);
			labelColor = a.getInteger(5, Color.BLACK);
			valueColor = a.getInteger(9, Color.BLACK);

			positiveLabel = a.getString(8);
			negativeLabel = a.getString(7);

			Log.v("Constructor", String.valueOf(negativeLabel));
			Log.v("Constructor", String.valueOf(positiveLabel));

			// Dimensions come back in pixels. The values 14 and 4 are pixel fallbacks used when
			// the attribute is absent.
			textSize = a.getDimension(6, 14);
			strokeWidth = a.getDimension(10, 4);

		} catch (Exception e) {
			// A failed read is only logged. Fields not yet read keep their defaults, and
			// construction carries on to init.
			Log.v("Constructor", e.getMessage());
		} finally {
			a.recycle();
		}

		// init must run after the attributes are read, because the paints copy strokeWidth and
		// textSize when they are created.
		init();

	}

	public BalanceProgressView(Context context) {
		super(context);
		this.context = context;
		Log.v("Constructor", "Number 1");
		init();
	}

	/**
	 * sweepAngleValue is in degrees, drawn clockwise from the leftmost point of the circle. The
	 * positive flag picks both the gradient colour pair and which label is drawn.
	 */
	public void setValues(String numberText, boolean positive,
			float sweepAngleValue) {

		valueText = numberText;
		this.positive = positive;
		sweepAngle = sweepAngleValue;
		invalidate();
	}

	private void init() {

		valueText = "0.00";
		sweepAngle = new Float(0);
		positive = true;

		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"Avenir-Roman.otf");
		// Applies the NORMAL style to the font loaded from the asset.
		Typeface boldTypeface = Typeface.create(font, Typeface.NORMAL);

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(strokeWidth);
		circlePaint.setAntiAlias(true);

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setAntiAlias(true);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(boldTypeface);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		centerX = this.getMeasuredWidth() / 2;
		centerY = this.getMeasuredHeight() / 2;

		// The radius fits the smaller half-dimension, inset by the stroke width so the stroke
		// stays inside the view. For example, a 200x120 px view with stroke 4 gives centerX 100,
		// centerY 60 and radius 56.
		radius = 0;

		if (centerX > centerY)
			radius = centerY - (int) Math.floor(strokeWidth);
		else
			radius = centerX - (int) Math.floor(strokeWidth);

		// startX and startY are the top-left corner of the square that bounds the circle. startX
		// plus radius equals centerX, which is why the text uses it for its horizontal centre.
		float startX = centerX - radius;
		float startY = centerY - radius;

		circlePaint.setColor(ringColor);

		canvas.drawCircle(centerX, centerY, radius, circlePaint);

		RectF oval = new RectF();

		// The oval is placed around the center, with the radius as its half side.
		oval.set(startX, startY, startX + radius * 2, startY + radius * 2);

		RadialGradient radialGradient;

		// The gradient is centred on the bounding square's top-left corner with a radius equal to
		// the diameter. It fades from the start colour at that corner toward the end colour and is
		// clamped beyond that distance.
		if (positive) {
			radialGradient = new RadialGradient(startX, startY, radius * 2,
					positiveStartColor, positiveEndColor, Shader.TileMode.CLAMP);
		} else {
			radialGradient = new RadialGradient(startX, startY, radius * 2,
					negativeStartColor, negativeEndColor, Shader.TileMode.CLAMP);
		}

		arcPaint.setShader(radialGradient);

		// A start angle of 180 begins the arc at the leftmost point. With useCenter false, only
		// the stroked arc is drawn, not a filled wedge.
		canvas.drawArc(oval, 180, sweepAngle, false, arcPaint);

		textPaint.setColor(labelColor);

		// The label's baseline sits at centerY - 0.75 * textSize. For example, textSize 40 places
		// it 30 px above the centre.
		if (positive && positiveLabel != null) {
			canvas.drawText(positiveLabel.toUpperCase(), startX + radius,
					centerY - textSize + textSize / 4f, textPaint);
		} else if (!positive && negativeLabel != null) {
			canvas.drawText(negativeLabel.toUpperCase(), startX + radius,
					centerY - textSize + textSize / 4f, textPaint);
		}

		textPaint.setColor(valueColor);
		// The value's size may be reduced by its length. Its baseline at centerY + 0.75 * textSize
		// mirrors the label and still uses the unscaled textSize.
		textPaint.setTextSize(scaleTextSize(valueText, textSize));

		canvas.drawText(valueText, startX + radius, centerY + textSize
				- textSize / 4f, textPaint);

		// Restores the base size, because the same textPaint draws the label on the next pass.
		textPaint.setTextSize(textSize);
	}

	/**
	 * Scales the size by text length: up to 10 characters keeps it, 11-15 uses 4/5, 16-19 uses
	 * 2/3, and 20 or more uses 0.56. For example, a 12-character value at 40 px becomes 32 px.
	 */
	private float scaleTextSize(String text, float textSize) {
		if (text.length() > 10 && text.length() < 16)
			textSize = (textSize * 4) / 5;
		else if (text.length() >= 16 && text.length() < 20)
			textSize = (textSize * 2) / 3;
		else if (text.length() >= 20)
			textSize = textSize * 0.56f;

		return textSize;

	}

}
