/*
 * Builds a SENDTO intent with an "smsto:" URI and starts the messaging activity from the given
 * context.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system SMS app with the recipients and text filled in; the user sends it.
 */
public class SendMessageUtil {

    /**
     * phones may hold several numbers joined by commas.
     */
    public static void sendFromSys(Context context, String content, String phones) {
        // The smsto scheme limits the choice to messaging apps. "sms_body" is the extra they read
        // to pre-fill the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }
}
