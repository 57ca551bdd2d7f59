// Stand-in for the WeChat SDK's WXAPIFactory (WeChat pay). The WeChat app is not installed unless a
// test says so with setWXAppInstalled(true). sendReq accepts a request but no WeChat receives it,
// so nothing is ever paid and no pay result comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static boolean wxAppInstalled;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The context is ignored here; the WeChat SDK uses it to reach the installed WeChat app.
        return new LocalWXAPI(appId);
    }

    /** Test hook: whether the WeChat app counts as installed (false by default). */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    private static final class LocalWXAPI implements IWXAPI {

        private String appId;

        LocalWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalled;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            // Handed to WeChat, which is not here: the order stays unpaid.
            return true;
        }
    }
}
