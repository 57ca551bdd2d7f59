/*
 * Copies an HTTP response body into a file under the external storage root, creating the folder
 * first. Any failure, whether in the connection, the status or the write, is printed and returned
 * as -1.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the old version's JSON lists) into a folder on the storage.
 */
public class HttpDownloader {

	/** Saves url as dir/fileName under the storage's root; 0 when done, -1 when it failed. */
	public int downfile(String url, String dir, String fileName) {
		try {
			File folder = new File(Environment.getExternalStorageDirectory(), dir);
			folder.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getInputStream throws for an HTTP error status, and that ends in -1.
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			byte[] buf = new byte[4096];
			// Copies 4 KB at a time until the stream ends; an existing file with the same name is
			// replaced.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			out.close();
			in.close();
			conn.disconnect();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
