/*
 * Downloads and decodes one image off the UI thread, then posts it to the caller's Handler. The
 * Message has what set to threadTag and obj set to the Bitmap, or to null if opening, reading or
 * decoding failed.
 */
package com.ixneria.android.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步获取图片
 */
public class BitmapAsyncTask extends AsyncTask<Object, Integer, Object> {
	private Handler myHandler = null;
	private String imageUrl = "";
	private Bitmap bmp = null;
	private int threadTag = -1;

	public BitmapAsyncTask(String imageUrl, Handler myHandler, int threadTag) {
		this.imageUrl = imageUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	@Override
	protected void onPostExecute(Object object) {
		Message message = this.myHandler.obtainMessage();
		message.what = this.threadTag;
		message.obj = bmp;
		this.myHandler.sendMessage(message);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			URL imageUrl = new URL(this.imageUrl);
			InputStream is = imageUrl.openStream();
			try {
				bmp = BitmapFactory.decodeStream(is);
			} finally {
				// Closes the stream even when decoding throws.
				is.close();
			}
		} catch (Exception e1) {
			// Any failure leaves bmp null, which is what the Handler then receives.
			bmp = null;
		} catch (Throwable e) {
		}
		return bmp;
	}
}
