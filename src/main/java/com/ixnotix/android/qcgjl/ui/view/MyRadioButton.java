/*
 * Draws a red dot in onDraw after the normal button drawing whenever pointVisiable is set;
 * besideText chooses where the dot goes. Both setters invalidate, so a change shows on the next
 * frame.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab RadioButton that can show a small red dot (the "new content" mark) at its top-right
 * corner, or beside its text after setType().
 */
public class MyRadioButton extends RadioButton {

	private boolean pointVisiable = false;
	/** When set, the dot sits just right of the text instead of at the corner. */
	private boolean besideText = false;
	private Paint pointPaint;

	public MyRadioButton(Context context) {
		super(context);
		init();
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setColor(Color.RED);
	}

	public void setPointVisiable(boolean visiable) {
		// The view redraws only when the value actually changes.
		if (pointVisiable != visiable) {
			pointVisiable = visiable;
			invalidate();
		}
	}

	/**
	 * For text-only tabs: moves the dot next to the end of the text.
	 */
	public void setType() {
		besideText = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pointVisiable) {
			// A 4dp dot, inset from the right and top edges by its own size.
			float radius = 4 * getResources().getDisplayMetrics().density;
			if (besideText) {
				// Right of the centred text, level with its top.
				float textWidth = getPaint().measureText(String.valueOf(getText()));
				// This assumes centred text. With a width of 200, text 60 wide and a density of 2
				// (radius 8), x = 130 + 16 = 146.
				float x = (getWidth() + textWidth) / 2 + radius * 2;
				// With a height of 100 and a text size of 30, y = 35 + 8 = 43.
				float y = (getHeight() - getTextSize()) / 2 + radius;
				canvas.drawCircle(x, y, radius, pointPaint);
			} else {
				// At a density of 2 the dot's centre sits at width - 24 and y = 16.
				canvas.drawCircle(getWidth() - radius * 3, radius * 2, radius, pointPaint);
			}
		}
	}
}
