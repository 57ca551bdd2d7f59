/*
 * Builds a Picasso Transformation that copies each loaded bitmap into a new ARGB_8888 bitmap of
 * the same size. The copy is painted through a BitmapShader, so only a rounded rectangle or an
 * oval of it is filled and the rest stays transparent. The radius and the oval flag are copied
 * into the transformation when build runs, so later builder calls do not change transformations
 * that are already built.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Builds a Picasso Transformation that rounds the corners of the loaded picture, or cuts it to an
 * oval (a circle for a square picture).
 */
public class RoundedTransformationBuilder {

	private float cornerRadius = 0;
	private boolean oval = false;

	/**
	 * Corner radius in dp, turned into pixels with the display density.
	 */
	public RoundedTransformationBuilder cornerRadiusDp(float radius) {
		// Resources.getSystem() gives the display density without a Context; e.g. 4 dp at density
		// 3 gives a 12 px radius.
		this.cornerRadius = radius * Resources.getSystem().getDisplayMetrics().density;
		return this;
	}

	public RoundedTransformationBuilder oval(boolean oval) {
		this.oval = oval;
		return this;
	}

	public Transformation build() {
		final float radius = cornerRadius;
		final boolean isOval = oval;
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				int width = source.getWidth();
				int height = source.getHeight();
				Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// CLAMP would only matter outside the source's bounds, and the shape never reaches
				// them because the rect matches the source size.
				paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
				RectF rect = new RectF(0, 0, width, height);
				if (isOval) {
					canvas.drawOval(rect, paint);
				} else {
					canvas.drawRoundRect(rect, radius, radius, paint);
				}
				// Picasso requires the source to be recycled when a new bitmap is returned.
				source.recycle();
				return output;
			}

			@Override
			public String key() {
				// Picasso caches transformed pictures under this key, so it names every setting.
				return "rounded(r=" + radius + ", oval=" + isOval + ")";
			}
		};
	}
}
