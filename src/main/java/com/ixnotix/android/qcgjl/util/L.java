/*
 * Forwards to android.util.Log: i logs at info level under the fixed tag, and d logs at debug
 * level under the caller's tag.
 */
package com.ixnotix.android.qcgjl.util;

import android.util.Log;

/**
 * Log wrapper; the one-argument forms use the tag "qcgjl".
 */
public class L {

    private static final String TAG = "qcgjl";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
