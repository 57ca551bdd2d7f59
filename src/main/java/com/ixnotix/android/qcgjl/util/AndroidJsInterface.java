package com.ixnotix.android.qcgjl.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;

/**
 * JavaScript bridge that the H5 pages reach as "qcgj", e.g. qcgj.login(). The methods run on
 * the WebView's bridge thread.
 */
public class AndroidJsInterface {

    private Activity activity;

    public AndroidJsInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the login screen. After a login the hosting page is told through its
     * userloginback() function (Html5WebFragment listens for "loginOk").
     */
    @JavascriptInterface
    public void login() {
        ((MyApplication) activity.getApplication()).login(activity);
    }

    /**
     * Opens another H5 page, e.g. a coupon page linked from a brand page, in a new details
     * screen.
     */
    @JavascriptInterface
    public void openDetails(String url) {
        Intent intent = new Intent(activity, MainDetailsActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Shows or hides the goods screen's bottom bar (cart, shopping list); ignored on other
     * screens.
     */
    @JavascriptInterface
    public void setBottomVisibility(boolean visible) {
        if (activity instanceof WelfareWebActivity) {
            ((WelfareWebActivity) activity).setBottomVisibility(visible);
        }
    }
}
