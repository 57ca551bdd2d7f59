/*
 * Converts dp and sp sizes into whole pixels using the display metrics of the given context's
 * resources, and reads the navigation bar height from the framework's resources.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversions to pixels for the current display.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        // The cast truncates: at density 1.5, 7 dp is 10.5 px, which becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        // Unlike dp, sp also follows the user's font size setting through the scaled density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Height in pixels of the system navigation bar, from the framework's
     * "navigation_bar_height" dimension; 0 when the framework has none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no such resource exists, hence the id > 0 test.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
