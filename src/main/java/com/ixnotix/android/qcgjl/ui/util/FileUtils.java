/*
 * Writes a bitmap as a PNG into a folder it creates when needed. Errors are printed rather than
 * thrown, so the caller cannot tell whether the file was written.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves pictures (the old profile's new avatar) on the storage.
 */
public class FileUtils {

	/** Writes the bitmap as PNG to dir/fileName, making dir first. */
	public static void savePhotoToSDCard(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		// mkdirs returns false when the folder already exists. Its result is not needed, because
		// the write below fails anyway if the folder is missing.
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			// PNG is lossless, so the quality of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
