/*
 * Reads the app's own PackageInfo with no extra flags and picks one field from it. A failed lookup
 * prints and gives a null info, which the getters turn into null or 0.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed app, read from the PackageManager.
 */
public class AppUtils {

    /**
     * versionName from the manifest, e.g. "4.0.0"; null if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * versionCode from the manifest; 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // NameNotFoundException is a checked exception and must be caught even when looking up
            // the app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The Android API level the app runs on.
     */
    public static int getAndroidSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
