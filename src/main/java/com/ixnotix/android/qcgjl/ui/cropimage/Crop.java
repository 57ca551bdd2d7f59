/*
 * Builds one Intent for the crop screen. of sets the source Uri as the Intent's data and the
 * destination under the output extra, asSquare and withMaxSize add optional extras, and start
 * launches the screen. The extra keys are package-private so that CropImageActivity reads the same
 * names.
 */
package com.ixnotix.android.qcgjl.ui.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the crop screen (CropImageActivity) for a picture and reads its answer. The crop comes
 * back to onActivityResult with REQUEST_CROP: RESULT_OK carries the written picture's Uri under
 * MediaStore.EXTRA_OUTPUT ("output"), RESULT_ERROR carries the failure, read with getError.
 */
public class Crop {

	public static final int REQUEST_CROP = 6709;
	/**
	 * RESULT_FIRST_USER keeps this code apart from RESULT_OK and RESULT_CANCELED.
	 */
	public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_MAX_X = "max_x";
	static final String EXTRA_MAX_Y = "max_y";
	static final String EXTRA_ERROR = "error";

	private final Intent cropIntent;

	private Crop(Uri source, Uri destination) {
		cropIntent = new Intent();
		cropIntent.setData(source);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	/**
	 * source is the picture to crop, destination where the cropped picture is written.
	 */
	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	/** A square crop (aspect 1:1). */
	public Crop asSquare() {
		cropIntent.putExtra(EXTRA_ASPECT_X, 1);
		cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
		return this;
	}

	/** The cropped picture is scaled down to fit within width x height pixels. */
	public Crop withMaxSize(int width, int height) {
		cropIntent.putExtra(EXTRA_MAX_X, width);
		cropIntent.putExtra(EXTRA_MAX_Y, height);
		return this;
	}

	public void start(Activity activity) {
		// The target class is set only here, so the builder methods may be called in any order
		// before start.
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	/**
	 * The failure sent back with RESULT_ERROR.
	 */
	public static Throwable getError(Intent result) {
		// The activity puts the exception in as a Serializable, which every Throwable is, so the
		// cast holds. With no error extra, the result is null.
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
