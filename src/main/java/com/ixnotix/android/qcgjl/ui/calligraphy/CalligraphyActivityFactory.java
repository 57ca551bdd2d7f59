/*
 * Contract for creating or adjusting a View while an Activity inflates its layout.
 */
package com.ixnotix.android.qcgjl.ui.calligraphy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

interface CalligraphyActivityFactory {
    public View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs);
}
