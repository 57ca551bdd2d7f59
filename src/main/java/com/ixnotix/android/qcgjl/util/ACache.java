/*
 * Stores each string as the whole content of a file named by the decimal hashCode of its key,
 * inside an ACache folder in the app's cache dir. One shared instance holds that folder. Its
 * synchronized methods keep writes, deletes and reads from overlapping, and put creates the folder
 * the first time it is needed.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;

import com.ixnotix.android.qcgjl.comm.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Small string cache kept as files in the "ACache" folder of the app's cache dir, one file per
 * key. Entries never expire; the system may drop them when it clears the cache dir.
 */
public class ACache {

    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            // The application context keeps the shared instance from holding on to an activity;
            // the folder is fixed by the first call.
            instance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return instance;
    }

    private File fileFor(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * Stores value under key, replacing any earlier value. A failed write is only printed.
     */
    public synchronized void put(String key, String value) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the new value replaces the old one
            // whole.
            out = new FileOutputStream(fileFor(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forgets the value stored under key, if any.
     */
    public synchronized void remove(String key) {
        // A missing file only makes delete return false, which is ignored.
        fileFor(key).delete();
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try {
            // A read failure prints and gives null, the same result as a missing entry.
            return Utility.inputStream2String(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
