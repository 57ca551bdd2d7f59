/*
 * Loads an image for an ImageView from three sources in turn: a memory map of soft references, a
 * file in a caller-given directory, then the network. Either cached copy is shown only if the
 * view's tag equals the url. Otherwise a BitmapAsyncTask starts, unless a task for the view's
 * current tag is already pending. The task decodes the stream, saves it to disk under a name
 * derived from the url, and caches a 200x200 copy. It then passes the full bitmap to the
 * OnImageDownload callback, which alone updates the view after a download. The three entry points
 * differ in two ways: whether they set the image or the background, and which naming rule they
 * use.
 */
package com.ixneria.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @类功能说明  图片异步获取工具
 *
 */
public class ImageDownloader {

	/**
	 * Maps url to its running download task. An entry is removed only in onPostExecute, and only
	 * when a callback was supplied.
	 */
	private HashMap<String, BitmapAsyncTask> map = new HashMap<String, BitmapAsyncTask>();
	/**
	 * The garbage collector may clear soft references under memory pressure, so get() can return
	 * null. Each entry point checks for that before using the bitmap.
	 */
	private Map<String, SoftReference<Bitmap>> imageCaches = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 依次从软引用缓存、本地文件、网络获取图片并设置到ImageView上
	 */
	public void imageDownload(String url, String location, ImageView imageView,
			Activity activity, OnImageDownload downloader) {
		SoftReference<Bitmap> currBitmap = imageCaches.get(url);
		Bitmap softRefBitmap = null;
		if (currBitmap != null) {
			softRefBitmap = currBitmap.get();
		}
		String imageName = "";
		if (url != null) {
			imageName = Utility.getInstance().getImageNameByUrl(url);
		}
		// The disk lookup runs before the branch on the calling thread, even when the memory cache
		// would satisfy the request.
		Bitmap bitmap = getBitmapFromLocalFile(imageName, location);
		// Requiring the tag to equal the url keeps a view that was reused for another url from
		// showing this image.
		if (currBitmap != null && imageView != null && softRefBitmap != null
				&& url.equals(imageView.getTag())) {
			Log.d("QQQ", "从软文获取");
			imageView.setImageBitmap(softRefBitmap);
		} else if (bitmap != null && imageView != null
				&& url.equals(imageView.getTag())) {
			Log.d("QQQ", "从本地获取");
			imageView.setImageBitmap(bitmap);
		} else if (url != null && needCreateNewTask(imageView)) {
			Log.d("QQQ", "从网络获取");
			BitmapAsyncTask task = new BitmapAsyncTask(url, location, imageView,
					activity, downloader);
			if (imageView != null) {
				// Bumped once for each download started here; nothing in this class lowers it.
				Utility.flag++;
				task.execute();
				map.put(url, task);
			}
		}
	}
	
	/**
	 * 依次从软引用缓存、本地文件、网络获取图片并设置为ImageView的背景
	 */
	public void imageDownloadForBG(String url, String location, ImageView imageView,
			Activity activity, OnImageDownload downloader) {
		SoftReference<Bitmap> currBitmap = imageCaches.get(url);
		Bitmap softRefBitmap = null;
		if (currBitmap != null) {
			softRefBitmap = currBitmap.get();
		}
		String imageName = "";
		if (url != null) {
			imageName = Utility.getInstance().getImageNameByUrl(url);
		}
		Bitmap bitmap = getBitmapFromLocalFile(imageName, location);
		if (currBitmap != null && imageView != null && softRefBitmap != null
				&& url.equals(imageView.getTag())) {
			Log.d("QQQ", "从软文获取");
			 // The drawable is built with the activity's resources so it takes the screen density;
			 // setBackground needs API level 16.
			 imageView.setBackground(new BitmapDrawable(activity
					 .getResources(), softRefBitmap));
		} else if (bitmap != null && imageView != null
				&& url.equals(imageView.getTag())) {
			Log.d("QQQ", "从本地获取");
			 imageView.setBackground(new BitmapDrawable(activity
					 .getResources(), bitmap));
		} else if (url != null && needCreateNewTask(imageView)) {
			Log.d("QQQ", "从网络获取");
			BitmapAsyncTask task = new BitmapAsyncTask(url, location, imageView,
					activity, downloader);
			if (imageView != null) {
				Utility.flag++;
				task.execute();
				map.put(url, task);
			}
		}
	}
	
	/**
	 * 与imageDownloadForBG相同，但本地文件名按DP规则生成
	 */
	public void imageDownloadForDP(String url, String location, ImageView imageView,
			Activity activity, OnImageDownload downloader) {
		Log.d("AAA", "imageDownloadForDP");
		Log.d("AAA", "url : " + url);
		SoftReference<Bitmap> currBitmap = imageCaches.get(url);
		Bitmap softRefBitmap = null;
		if (currBitmap != null) {
			softRefBitmap = currBitmap.get();
		}
		String imageName = "";
		if (url != null) {
			// The DP naming rule is used for both the disk lookup here and the save in the task,
			// so later calls find the saved file.
			imageName = Utility.getInstance().getDPImageNameByUrl(url);
		}
		Log.d("AAA", "imageName : " + imageName);
		Bitmap bitmap = getBitmapFromLocalFile(imageName, location);
		if (currBitmap != null && imageView != null && softRefBitmap != null
				&& url.equals(imageView.getTag())) {
			Log.d("QQQ", "从软文获取");
			 imageView.setBackground(new BitmapDrawable(activity
					 .getResources(), softRefBitmap));
		} else if (bitmap != null && imageView != null
				&& url.equals(imageView.getTag())) {
			Log.d("QQQ", "从本地获取");
			 imageView.setBackground(new BitmapDrawable(activity
					 .getResources(), bitmap));
		} else if (url != null && needCreateNewTask(imageView)) {
			Log.d("QQQ", "从网络获取");
			BitmapAsyncTask task = new BitmapAsyncTask(url, location, imageView,
					activity, downloader);
			if (imageView != null) {
				Utility.flag++;
				// Must be set before execute so that doInBackground saves under the same DP name
				// this method reads.
				task.setDP(true);
				task.execute();
				map.put(url, task);
			}
		}
	}

	/**
	 * 从本地文件中读取图片内容
	 * 
	 * @param imageName
	 * @param location
	 * @return
	 */
	private Bitmap getBitmapFromLocalFile(String imageName, String location) {
		// Returns null if imageName is null, the file is absent, or the data cannot be decoded. An
		// IOException is logged and also yields null.
		Bitmap bitmap = null;
		if (imageName != null) {
			try {
				File file = new File(location, imageName);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					try {
						bitmap = BitmapFactory.decodeStream(fis);
					} finally {
						fis.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param imageName
	 * @param location
	 * @param bitmap
	 * @return
	 */
	private boolean saveBitmapToLocalFilder(String imageName, String location,
			Bitmap bitmap, Activity activity) {
		// Returns true only after the bitmap is written and the stream is closed. A null bitmap or
		// any IOException gives false.
		boolean result = false;
		if (bitmap == null) {
			return false;
		} else {
			File file = new File(location);
			if (!file.exists()) {
				// mkdir creates only the last directory, so the parent of location must already
				// exist.
				file.mkdir();
			}
			try {
				File imageFile = new File(location, imageName);
				imageFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(imageFile);
				// Format comes from a case-insensitive ".png" anywhere in the name: "a.PNG" gives
				// PNG, "photo.jpg" gives JPEG. Quality 100 matters only for JPEG, since PNG is
				// lossless.
				if (imageName != null && imageName.toLowerCase().contains(".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);	
				}
				else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				fos.flush();
				fos.close();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * True when the view is null or no task is recorded for its tag. The tag is cast to String, so
	 * a non-String tag throws ClassCastException.
	 */
	private boolean needCreateNewTask(ImageView imageView) {
		boolean result = true;
		if (imageView != null) {
			String curr_task_url = (String) imageView.getTag();
			if (isTaskContains(curr_task_url)) {
				result = false;
			}
		}
		return result;
	}

	private boolean isTaskContains(String url) {
		boolean result = false;
		if (map != null && map.get(url) != null) {
			result = true;
		}
		return result;
	}

	private void removeTaskFormMap(String url) {
		if (url != null && map != null && map.get(url) != null) {
			map.remove(url);
		}
	}

	/**
	 * Downloads one url off the UI thread and feeds the shared disk and memory caches of the
	 * enclosing ImageDownloader.
	 */
	private class BitmapAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private String path;
		private ImageView imageView;
		private Activity activity;
		private OnImageDownload downloader;
		private boolean isDP = false;

		public BitmapAsyncTask(String url, String path, ImageView imageView,
				Activity activity, OnImageDownload downloader) {
			this.url = url;
			this.path = path;
			this.imageView = imageView;
			this.activity = activity;
			this.downloader = downloader;
		}
		
		public void setDP(boolean isDP) {
			this.isDP = isDP;
		}
		

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The callback also runs with a null bitmap when the download or decode failed.
			// Without a callback, the url stays in the pending map.
			if (downloader != null) {
				downloader.onDownloadSucc(bitmap, url, imageView);
				removeTaskFormMap(url);
			}
			super.onPostExecute(bitmap);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			String url = this.url;
			try {
				if (url != null) {
					URL c_url = new URL(this.url);
					InputStream bitmap_data = c_url.openStream();
					try {
						bitmap = BitmapFactory.decodeStream(bitmap_data);
					} finally {
						bitmap_data.close();
					}
					String imageName = "";
					
					if (isDP) {
						imageName = Utility.getInstance().getDPImageNameByUrl(this.url);
					}
					else {
						imageName = Utility.getInstance().getImageNameByUrl(this.url);	
					}
					// The file is written before the memory cache is filled; its boolean result is
					// not checked.
					saveBitmapToLocalFilder(imageName, path, bitmap, activity);
					if (bitmap != null) {
						// The cache holds a 200x200 filtered copy, which ignores aspect ratio. A
						// 400x100 image is stored squared, so a later memory hit shows it
						// distorted while the callback gets full size.
						imageCaches.put(this.url, new SoftReference<Bitmap>(Bitmap
								.createScaledBitmap(bitmap, 200, 200, true)));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null when url is null, decoding fails, or an IOException occurs.
			return bitmap;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}
	}
}
