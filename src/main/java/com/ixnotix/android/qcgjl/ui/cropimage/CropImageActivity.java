/*
 * Does all its work in onCreate and has no layout: it decodes the source, crops it, writes the
 * result, sets the result and finishes. Any exception during reading, decoding, cropping or
 * writing becomes the Crop.RESULT_ERROR result with the exception attached, so the caller always
 * gets one of the two results.
 */
package com.ixnotix.android.qcgjl.ui.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started by Crop. It has no interactive frame: it takes the largest centred
 * area of the requested aspect, scales it down to the maximum size, writes it to the output Uri
 * (PNG when the path ends in .png, JPEG otherwise) and finishes at once with the result Crop
 * describes.
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri source = intent.getData();
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			Bitmap bitmap;
			InputStream in = getContentResolver().openInputStream(source);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed before the null check, so it is released even when decoding
				// fails.
				in.close();
			}
			// decodeStream returns null for data it cannot decode; throwing here turns that into
			// an error result.
			if (bitmap == null) {
				throw new IllegalArgumentException("Cannot decode " + source);
			}
			// A missing extra reads as 0, which crop takes to mean no aspect or no maximum.
			Bitmap cropped = crop(bitmap,
					intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0), intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0),
					intent.getIntExtra(Crop.EXTRA_MAX_X, 0), intent.getIntExtra(Crop.EXTRA_MAX_Y, 0));
			OutputStream out = getContentResolver().openOutputStream(output);
			try {
				// Only the Uri's path is checked, and only for a lowercase ".png" ending; anything
				// else is written as JPEG at quality 90.
				boolean png = output.getPath() != null && output.getPath().endsWith(".png");
				cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		} catch (Exception e) {
			setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
		}
		// Runs on both paths, so the screen never stays open.
		finish();
	}

	/**
	 * With no aspect the whole picture is kept; with no maximum it is not scaled.
	 */
	private static Bitmap crop(Bitmap bitmap, int aspectX, int aspectY, int maxX, int maxY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width;
		int cropHeight = height;
		if (aspectX > 0 && aspectY > 0) {
			// Compares width/height with aspectX/aspectY without dividing, using longs to avoid
			// int overflow. Example: 800x600 at 1:1 gives 800 > 600, so cropWidth = 600 and the
			// area starts at x = 100.
			if ((long) width * aspectY > (long) height * aspectX) {
				cropWidth = height * aspectX / aspectY;
			} else {
				cropHeight = width * aspectY / aspectX;
			}
		}
		Bitmap result = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
				cropWidth, cropHeight);
		// Scaling only shrinks. Example: 600x600 with a maximum of 300x400 gives scale = min(0.5,
		// 0.667) = 0.5, so the result is 300x300.
		if (maxX > 0 && maxY > 0 && (cropWidth > maxX || cropHeight > maxY)) {
			float scale = Math.min((float) maxX / cropWidth, (float) maxY / cropHeight);
			// Both sides are kept at least 1 pixel, because createScaledBitmap rejects a size of
			// 0.
			result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(cropWidth * scale)),
					Math.max(1, Math.round(cropHeight * scale)), true);
		}
		return result;
	}
}
