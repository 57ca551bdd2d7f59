/*
 * Every overload ends in show(Context, CharSequence, int). When called off the main thread, it
 * reposts itself to the main looper and the toast is made there.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast helpers; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). A toast asked for
 * from another thread (the chat socket's) is shown on the main thread.
 */
public class ToastUtils {

    public static void show(final Context context, final CharSequence text, final int duration) {
        // Toasts need a Looper thread. Comparing against the main looper sends every other thread
        // through the post.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The re-entered call runs on the main thread, where the check passes and the
                    // toast is shown.
                    show(context, text, duration);
                }
            });
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        // The text is resolved on the calling thread, before any repost.
        show(context, context.getText(resId), duration);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }
}
