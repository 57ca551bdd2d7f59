/*
 * Callback for a finished image download, which hands over the decoded bitmap, its source URL and
 * the ImageView that should show it.
 */
package com.ixneria.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {

	/**
	 * 下载图片成功调用该方法
	 * 
	 * @param bitmap
	 * @param url
	 * @param iv
	 */
	void onDownloadSucc(Bitmap bitmap, String url, ImageView iv);
}
