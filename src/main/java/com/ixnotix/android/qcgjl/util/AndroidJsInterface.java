package com.ixnotix.android.qcgjl.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.activity.CreatNormalOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;

/**
 * JavaScript bridge that the H5 pages reach as "qcgj", e.g. qcgj.login(). The methods run on
 * the WebView's bridge thread.
 */
public class AndroidJsInterface {

    private static final int BUY_COUPON = 1;

    private Activity activity;
    /** The Html5WebFragment showing the page, if any: the screens that a page starts for a result report to it. */
    private Fragment fragment;

    public AndroidJsInterface(Activity activity) {
        this.activity = activity;
    }

    public AndroidJsInterface(Fragment fragment) {
        this(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * Called before view loads url: a page from the origin (scheme and authority) of the page that the screen opened
     * gets the screen's bridge back as "qcgj", and a page from anywhere else gets no bridge.
     */
    public static void bridgeFor(WebView view, String opened, String url, AndroidJsInterface bridge) {
        Uri from = Uri.parse(opened);
        Uri to = Uri.parse(url);
        if (TextUtils.equals(from.getScheme(), to.getScheme()) && TextUtils.equals(from.getAuthority(), to.getAuthority())) {
            view.addJavascriptInterface(bridge, "qcgj");
        } else {
            view.removeJavascriptInterface("qcgj");
        }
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
     * Gets (free) or buys (paid) the coupon of couponinfo.html: opens the order screen with the coupon as the page
     * fetched it from coupon/{id} (JSON), started from the hosting Html5WebFragment, which tells the page of a done
     * order through its buySuccessBack(userId). A logged-out user is sent to log in instead, as by login().
     */
    @JavascriptInterface
    public void buyCoupon(String couponDetail) {
        if (!((MyApplication) activity.getApplication()).checkLogin()) {
            login();
            return;
        }
        Intent intent = new Intent(activity, CreatNormalOrderActivity.class);
        intent.putExtra("couponDetail", couponDetail);
        fragment.startActivityForResult(intent, BUY_COUPON);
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
