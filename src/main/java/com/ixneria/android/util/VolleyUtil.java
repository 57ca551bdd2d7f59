/*
 * Keeps one static request queue for the application context and builds image loaders over it.
 */
package com.ixneria.android.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue (on the application context) and image loaders over it.
 */
public class VolleyUtil {
	private static RequestQueue queue;
	private static Context app;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		// A queue is made on first use and again whenever a caller brings a different application
		// context. Being synchronized keeps two threads from making two queues at once.
		if (queue == null || app != context.getApplicationContext()) {
			app = context.getApplicationContext();
			queue = Volley.newRequestQueue(app);
		}
		return queue;
	}

	public static ImageLoader getImageLoader(Context context, ImageLoader.ImageCache cache) {
		return new ImageLoader(getRequestQueue(context), cache);
	}
}
