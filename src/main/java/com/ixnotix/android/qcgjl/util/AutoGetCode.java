/*
 * Fills a code field from SMS. Whenever the observed content changes, onChange queries the SMS
 * inbox for message bodies, newest first, reads only the first row, and sets the first 4 to 6
 * digit match into the EditText. The query runs on the handler's thread, and the cursor is closed
 * in a finally block.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SMS observer that fills in a verification code. The screens register it on "content://sms/"
 * while they are shown; on each change it reads the newest inbox message and puts the first
 * standalone run of 4 to 6 digits into the code field.
 */
public class AutoGetCode extends ContentObserver {

    /**
     * The lookarounds reject digits inside a longer number: in "ref 1234567 code 4821" the match
     * is 4821.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private Context context;
    private EditText codeEt;

    /**
     * handler is where onChange runs; a Handler made on the UI thread lets it set the text.
     */
    public AutoGetCode(Context context, Handler handler, EditText codeEt) {
        super(handler);
        this.context = context;
        this.codeEt = codeEt;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] { "body" }, null, null, "date desc");
        // A null cursor leaves the field untouched.
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String body = cursor.getString(0);
                if (body != null) {
                    Matcher matcher = CODE.matcher(body);
                    if (matcher.find()) {
                        codeEt.setText(matcher.group());
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }
}
