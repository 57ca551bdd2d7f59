/*
 * onDraw renders the normal ImageView drawing into an offscreen bitmap and draws the shape mask
 * onto a second bitmap. It then draws the picture over the mask with SRC_IN, so only pixels inside
 * the shape keep the picture, and copies the result to the screen. Both bitmaps are made and
 * recycled on every draw. With no drawable or a zero size, the view falls back to plain drawing.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is cut to a rounded rectangle, or to a circle after
 * setShowCircle(true). The cut is made by drawing the picture through a SRC_IN xfermode onto a
 * mask of the wanted shape.
 */
public class RoundImageViewByXfermode extends ImageView {

	/** Corner radius of the rounded rectangle, in dp. */
	private static final int BORDER_RADIUS_DP = 10;

	private boolean showCircle = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * SRC_IN keeps source pixels only where the mask already has paint, scaled by the mask's
	 * alpha.
	 */
	private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	public RoundImageViewByXfermode(Context context) {
		super(context);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowCircle(boolean showCircle) {
		this.showCircle = showCircle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// The picture as the ImageView would draw it (scale type, padding), on its own bitmap.
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		super.onDraw(new Canvas(picture));

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas resultCanvas = new Canvas(result);
		// The same Paint carries the xfermode, so it is cleared first and the mask draws normally.
		paint.setXfermode(null);
		if (showCircle) {
			// The circle's diameter is the shorter side. A 200 x 100 view gets a circle of radius
			// 50 centred at (100, 50), which cuts off the sides.
			float radius = Math.min(width, height) / 2f;
			resultCanvas.drawCircle(width / 2f, height / 2f, radius, paint);
		} else {
			// At a density of 3 the corner radius is 30 px.
			float radius = BORDER_RADIUS_DP * getResources().getDisplayMetrics().density;
			resultCanvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		}
		paint.setXfermode(xfermode);
		resultCanvas.drawBitmap(picture, 0, 0, paint);
		paint.setXfermode(null);

		canvas.drawBitmap(result, 0, 0, null);
		// Both bitmaps serve only this frame, so they are released right after the result is
		// drawn.
		picture.recycle();
		result.recycle();
	}
}
