/*
 * Keeps decoded bitmaps in memory, keyed by URL, for Volley's ImageLoader. getInstance() gives the
 * one shared instance; it wraps an LRU cache that drops the least recently used bitmaps once their
 * total size passes the limit.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * The one memory cache of Volley's image loaders: an eighth of the heap, counted in bytes.
 */
public class LruImageCache implements ImageCache {
	private static LruImageCache instance;
	private LruCache<String, Bitmap> cache;

	private LruImageCache() {
		// The limit is in bytes, so sizeOf must also return bytes; a 256 MB heap gives about 32
		// MB.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A 100 x 100 ARGB_8888 bitmap has 400 bytes per row, so it counts as 400 × 100 =
				// 40 000 bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized LruImageCache getInstance() {
		if (instance == null)
			instance = new LruImageCache();
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
