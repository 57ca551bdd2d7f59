/*
 * Reads, writes and deletes text files by name in the app's internal files directory, using UTF-8
 * for both reading and writing. Read and write failures are printed and reported as empty text or
 * false instead of being thrown.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes small text files in the app's file directory (the old version's "SD" files,
 * e.g. user_login_info.txt).
 */
public class FileHelper {
	private String SDPATH;

	public FileHelper(Context context) {
		// The directory is fixed when the helper is created; every file name is resolved against
		// it.
		SDPATH = context.getFilesDir().getPath();
	}

	public String getSDPATH() {
		return SDPATH;
	}

	/** The file's text; empty when it can't be read. */
	public StringBuffer readSDFile(String fileName) {
		StringBuffer sb = new StringBuffer();
		try {
			FileInputStream in = new FileInputStream(new File(SDPATH, fileName));
			byte[] b = new byte[1024];
			// Reads 1 KB at a time until read returns -1 at the end of the file.
			for (int n; (n = in.read(b)) > 0;)
				sb.append(new String(b, 0, n, "UTF-8"));
			in.close();
		} catch (Exception e) {
			// On any failure the text read so far is returned, which for a missing file is empty.
			e.printStackTrace();
		}
		return sb;
	}

	public boolean writeSDFile(String str, String fileName) {
		try {
			// Replaces any existing file with the same name.
			FileOutputStream out = new FileOutputStream(new File(SDPATH, fileName));
			out.write(str.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean deleteSDFile(String fileName) {
		// Returns false when the file does not exist or cannot be deleted.
		return new File(SDPATH, fileName).delete();
	}
}
