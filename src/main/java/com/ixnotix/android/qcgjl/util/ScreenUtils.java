/*
 * Both getters read a new DisplayMetrics from the default display, fetched through the
 * WindowManager system service on each call.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics, not getRealMetrics, is used, so the size may leave out areas taken by system
        // bars.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }
}
