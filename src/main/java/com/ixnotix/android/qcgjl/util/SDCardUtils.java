/*
 * Builds the external storage root path with a trailing separator.
 */
package com.ixnotix.android.qcgjl.util;

import android.os.Environment;

import java.io.File;

/**
 * SD card paths.
 */
public class SDCardUtils {

    /**
     * The external storage root, ending with a separator.
     */
    public static String getSDCardPath() {
        // For example, a root of "/storage/emulated/0" gives "/storage/emulated/0/", so callers
        // can append a file name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
