// Stand-in for the app's Alipay payment helper: the Alipay SDK (order signing, PayTask) is not
// rebuilt here. Every payment answers "not paid": pay() reports onPayFailed to the listener.
package com.ixnotix.android.qcgjl.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AlipayUtil {

    /** The payment result listener under the name PayOrderActivity gives it. */
    public interface PayInterface extends com.ixnotix.android.qcgjl.util.PayInterface {
    }

    private com.ixnotix.android.qcgjl.util.PayInterface listener;

    /**
     * activity is the paying screen; the real helper runs the SDK's pay task from it.
     */
    public AlipayUtil(Activity activity, com.ixnotix.android.qcgjl.util.PayInterface listener) {
        this.listener = listener;
    }

    /**
     * subject is the order title, price the amount in yuan as text, timeout the payment time
     * limit (may be null). The result arrives later on the main thread, like the SDK's.
     */
    public void pay(String subject, String orderId, String price, String timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayFailed();
            }
        });
    }

    /** A payment without a time limit. */
    public void pay(String subject, String orderId, String price) {
        pay(subject, orderId, price, null);
    }
}
