/*
 * Queries the contacts provider's phone-number table and turns each row into a ContectBean holding
 * a display name and a number. The object keeps only the Context it was built with. Each call runs
 * a fresh query and returns a new list, so the result reflects the contacts at call time.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ixnotix.android.qcgjl.vo.ContectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the device contacts (needs READ_CONTACTS).
 */
public class ContectUtil {

    /**
     * Used only to reach the ContentResolver on each query.
     */
    private Context context;

    public ContectUtil(Context context) {
        this.context = context;
    }

    /**
     * One entry per stored phone number, left with ContectBean's default status. A contact without
     * a display name takes its number as the name. Rows without a number are skipped.
     */
    public List<ContectBean> getPhoneContacts() {
        List<ContectBean> list = new ArrayList<ContectBean>();
        ContentResolver resolver = context.getContentResolver();
        // The projection order fixes the column indexes read below: 0 is the display name, 1 is
        // the number. A null selection and sort order return every row in the provider's order.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                String name = cursor.getString(0);
                ContectBean bean = new ContectBean();
                // For example, a row with an empty name and the number "555" yields name "555" and
                // phone "555".
                bean.setName(TextUtils.isEmpty(name) ? phone : name);
                bean.setPhone(phone);
                list.add(bean);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
