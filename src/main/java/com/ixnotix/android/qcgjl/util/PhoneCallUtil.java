/*
 * Starts the dialer with a "tel:" URI built from the given number.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with a number filled in; the user places the call.
 */
public class PhoneCallUtil {

    public static void call(Context context, String phoneNum) {
        // ACTION_DIAL only fills in the number, so no call permission is needed. The number goes
        // into the URI as it is.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }
}
