/*
 * Draws an ImageView's picture inside a rounded rectangle by clipping the canvas to a path that
 * onDraw rebuilds from the current width and height each time, so a resize needs no extra
 * handling. The clip is saved before the picture is drawn and restored after it, so only that
 * drawing is affected.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rounded rectangle (clerk avatars, mall pictures). The picture is
 * clipped to the shape while it is drawn, so any drawable or scale type works.
 */
public class RoundedImageView extends ImageView {

	/** Corner radius in dp. */
	private static final int CORNER_RADIUS_DP = 6;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 6 dp radius becomes pixels on every draw, e.g. 12 px at density 2.
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Restoring to this count after super.onDraw drops the clip again, so any later drawing on
		// the same canvas is not cut to the corners.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
