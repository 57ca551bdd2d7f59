/*
 * Streams each given file into one zip archive through a shared 8 KB buffer, closing every input
 * and finally the archive.
 */
package com.ixnotix.android.qcgjl.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive (the comment pictures are uploaded that way).
 */
public class ZipUtil {

	/**
	 * Writes the files, each under its own name, into zipFile, replacing its content; the
	 * archive's folder is made when missing.
	 */
	public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
		zipFile.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			// One buffer is reused for all files.
			byte[] buffer = new byte[8192];
			for (File file : files) {
				// Only the file name is kept, so folder structure is lost. Two files with the same
				// name make ZipOutputStream throw a ZipException for a duplicate entry.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			// Closing writes the archive's central directory. If an exception is thrown first, the
			// file on disk is left incomplete.
			out.close();
		}
	}
}
