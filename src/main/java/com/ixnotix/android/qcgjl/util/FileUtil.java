/*
 * Removes files with java.io.File: delete empties a directory through deleteAll, which recurses
 * depth-first, or deletes a plain file directly.
 */
package com.ixnotix.android.qcgjl.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Deletes everything under the directory at path; the directory itself stays, so later
     * writes into it still work. A plain file at path is deleted. Failed deletes are ignored.
     */
    public static void delete(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or without read access; nothing is deleted
            // then.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAll(child);
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * Children go before their directory because File.delete fails on a non-empty directory.
     */
    private static void deleteAll(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAll(child);
                }
            }
        }
        file.delete();
    }
}
