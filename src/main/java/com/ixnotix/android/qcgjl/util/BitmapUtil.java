/*
 * Static bitmap helpers that share one pattern for large files: read only the image bounds first,
 * pick a power-of-two inSampleSize from them, then decode the reduced bitmap. getCommentFile
 * chains this with getBitmapDegree, rotateBitmapByDegree and saveBmpToFile to produce an upright
 * JPEG copy. getBlurMap decodes a small copy and blurs its pixel array with two passes of
 * boxBlurLine. rotateBitmapByDegree recycles the bitmap it is given, so callers must not use that
 * bitmap afterwards.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.ixnotix.android.qcgjl.comm.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: decoding, EXIF rotation, saving and blurring.
 */
public class BitmapUtil {

    /**
     * Decodes the image file at path; null if it is missing or not an image.
     */
    public static Bitmap fileTobitmap(String path) {
        // Decodes at full size with no sampling, so a large photo takes its full pixel count in
        // memory.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Rotation recorded in the photo's EXIF data: 0, 90, 180 or 270. A file that cannot be read
     * counts as 0.
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall to the default and count as 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * A new bitmap turned clockwise by degree; the source is recycled when a new one was made.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With degree 0, createBitmap may return bm itself, which is why the source is recycled
        // only when a different bitmap comes back; filter true smooths the rotated pixels.
        Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        if (rotated != bm) {
            bm.recycle();
        }
        return rotated;
    }

    /**
     * A copy of the picture for a comment: at most about 1280 px on its longer side, turned
     * upright by its EXIF angle, saved as a JPEG under Constant.COMMENT_PATH. The picture itself
     * when it cannot be decoded.
     */
    public static File getCommentFile(File picture) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), options);
        int sample = 1;
        // Halves until the longer side fits: 4000 x 3000 tries 4000, 2000 and then 1000 at sample
        // 4, decoding about 1000 x 750. When the bounds cannot be read, outWidth stays negative,
        // so sample stays 1 and the next decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(picture.getPath(), options);
        if (bmp == null) {
            return picture;
        }
        File dir = new File(Constant.COMMENT_PATH);
        dir.mkdirs();
        // The copy keeps the picture's file name, so an earlier copy of a picture with the same
        // name is overwritten.
        File file = new File(dir, picture.getName());
        // The EXIF angle is read from the original file, since the JPEG written here carries no
        // EXIF data.
        saveBmpToFile(file, rotateBitmapByDegree(bmp, getBitmapDegree(picture.getPath())));
        return file;
    }

    /**
     * Writes bmp to file as a JPEG at quality 100, replacing the file. A failed write is only
     * printed.
     */
    public static void saveBmpToFile(File file, Bitmap bmp) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A blurred copy of the image file at path, for use as a backdrop. The image is decoded at
     * most about 200 px wide, then box-blurred with the given radius (in those pixels) once
     * across and once down. Null when the file cannot be decoded.
     */
    public static Bitmap getBlurMap(Context context, String path, int radius) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles while the next halving still leaves 200 px or more: a width of 1000 stops at
        // sample 4 and decodes 250 px wide, and any width under 400 decodes at full size.
        while (options.outWidth / (sampleSize * 2) >= 200) {
            sampleSize *= 2;
        }
        // A fresh Options drops inJustDecodeBounds, so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        source.recycle();

        int[] temp = new int[w * h];
        // across each row
        for (int y = 0; y < h; y++) {
            // Rows start at y * w with step 1 and write into temp. The column pass then reads temp
            // from offset x with step w and writes back into pixels, so each pixel ends up as the
            // average of a (2r+1)-sided square around it.
            boxBlurLine(pixels, temp, y * w, 1, w, radius);
        }
        // down each column
        for (int x = 0; x < w; x++) {
            boxBlurLine(temp, pixels, x, w, h, radius);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each of the length pixels starting at offset (step apart) with its neighbours up
     * to radius away on the same line, edges clamped, and writes the result to out.
     */
    private static void boxBlurLine(int[] in, int[] out, int offset, int step, int length,
                                    int radius) {
        int window = radius * 2 + 1;
        int a = 0, r = 0, g = 0, b = 0;
        // The first window for i 0 sums positions -r to r with clamping, so with radius 2 it holds
        // in[0] three times plus in[1] and in[2].
        for (int i = -radius; i <= radius; i++) {
            int c = in[offset + clamp(i, length) * step];
            // The unsigned shift keeps alpha positive; a signed shift would sign-extend opaque
            // pixels.
            a += c >>> 24;
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
        }
        for (int i = 0; i < length; i++) {
            // Integer division truncates each channel's average; radius 0 gives a window of 1 and
            // copies the line unchanged.
            out[offset + i * step] = ((a / window) << 24) | ((r / window) << 16)
                    | ((g / window) << 8) | (b / window);
            // Slides the window one place: the pixel at i - r leaves and the one at i + r + 1
            // enters, so the sums cover i + 1 - r to i + 1 + r without adding up the whole window
            // again.
            int cOut = in[offset + clamp(i - radius, length) * step];
            int cIn = in[offset + clamp(i + radius + 1, length) * step];
            a += (cIn >>> 24) - (cOut >>> 24);
            r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
            g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
            b += (cIn & 0xff) - (cOut & 0xff);
        }
    }

    private static int clamp(int i, int length) {
        // e.g. with length 250, -3 gives 0 and 252 gives 249.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        // The system resources give the drawable the system display density for its scaling.
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
