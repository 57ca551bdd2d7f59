/*
 * Hosts a web page in a WebView built in code and links the page to native app events. initData
 * registers for EventBus events and for "loginOk" and "refreshH5" broadcasts. initView creates the
 * WebView inside web_lay, and setWebView then configures it, attaches the "qcgj" JavaScript bridge
 * and loads the URL. Share, purchase and login events call JavaScript functions on the page, and a
 * refresh broadcast reloads it. initView must run before setWebView, which dereferences wv.
 * onDestroy undoes the registrations and destroys the WebView.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.eventbus.model.BuySuccessH5;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.PicPopupWindow;
import com.ixnotix.android.qcgjl.util.AndroidJsInterface;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class Html5WebFragment extends com.ixnotix.android.qcgjl.ui.fragment.BaseFragment {

    /**
     * Holds the URL last given to setWebView; it is passed to bridgeFor as the starting URL on
     * every navigation.
     */
    private String urlString = null;

    private WebView wv = null;
    private WebSettings settings;
    /**
     * Bound to the looper of the thread that constructs the fragment; the JavaScript calls posted
     * below run there.
     */
    Handler mHandler = new Handler();
    private MyApplication app;
    String choiceId;
    LinearLayout mll;
    private BroadcastReceiver receiver;
    SharedPreferencesUtil util;


    @Override
    public void initData(Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        // The "firstLoad" preferences hold the "brand" flag that limits the brand popup.
        util = new SharedPreferencesUtil(getActivity(), "firstLoad");
        // The dialog stays up until onPageFinished or onReceivedError stops it.
        this.startProgressDialog("", true);
        // The check keeps the subscriber from being registered a second time if initData runs
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginOk");
        filter.addAction("refreshH5");
        receiver = new RefreshBroadCastReciver();
        // Registered on the activity and unregistered from it in onDestroy, so the two calls must
        // use the same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(receiver);
        if (wv != null) {

            ((ViewGroup) wv.getParent()).removeView(wv);
            wv.clearCache(true);
            wv.removeAllViews();
            wv.clearHistory();
            wv.destroy();
            wv = null;

        }
    }

    @Override
    public View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_html5, null);
        // Built with the application context rather than the activity.
        wv = new WebView(getActivity().getApplicationContext());
        mll = (LinearLayout) view.findViewById(R.id.web_lay);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        wv.setLayoutParams(mParams);
        mll.addView(wv);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public void setWebView(String url, boolean addTime, boolean cache) {
        this.addTime = addTime;
        urlString = url;
        settings = wv.getSettings();
        // Below API 19, image loading starts disabled and is switched on in onPageFinished, so the
        // page's text can appear before its images.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);

        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setJavaScriptEnabled(true);
        // Page scripts reach this object as the global "qcgj".
        final AndroidJsInterface bridge = new AndroidJsInterface(this);
        wv.addJavascriptInterface(bridge,
                "qcgj");

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);// 开启 DOM storage

        settings.setAppCacheEnabled(true);

        String appCaceDir = getActivity().getApplicationContext().getDir(
                "cache", Context.MODE_PRIVATE).getPath();

        settings.setAppCachePath(appCaceDir);
        settings.setAllowUniversalAccessFromFileURLs(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link passes through bridgeFor with the first and the new URL, then loads in
                // this same WebView; returning true stops the default handling.
                AndroidJsInterface.bridgeFor(view, urlString, url, bridge);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                stopProgressDialog();
                // Turns image loading back on when it was disabled for older API levels.
                if (!settings.getLoadsImagesAutomatically())
                    settings.setLoadsImagesAutomatically(true);
                if (url.contains("brandinfo")) {
                    // The flag stays false until the popup is dismissed, because the dismiss
                    // override stores true. Until then, every finished "brandinfo" page shows the
                    // popup again.
                    if (!util.getBoolean("brand")) {
                        PicPopupWindow picPopupWindow = new PicPopupWindow(getActivity(),
                                PicPopupWindow.TYPE_BRAND) {
                            @Override
                            public void dismiss() {
                                super.dismiss();
                                util.saveBoolean("brand", true);
                            }
                        };
                        picPopupWindow.showAtLocation(
                                getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // A load error also ends the progress dialog, so it does not stay on screen.
                stopProgressDialog();
            }
        });
        wv.setWebChromeClient(new WebChromeClient());
        wv.loadUrl(urlString);
    }

    private boolean addTime = true;

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);

        }
    }

    /**
     * Posted through mHandler so that the page function appAndroidfunc1 runs on the handler's
     * thread.
     */
    public void shareSuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wv.loadUrl("javascript:appAndroidfunc1()");
            }
        });
    }

    /**
     * Builds the parameters from the application's user info, with loginStatus always set to "1".
     */
    public Map<String, String> init() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", app.getUserInfo().getGender());
        params.put("mobile", app.getUserInfo().getAccount());
        params.put("loginStatus", "1");

        return params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests resultCode, not requestCode, so any child activity that returns
        // RESULT_OK triggers buySuccess.
        switch (resultCode) {
            // 支付成功
            case Activity.RESULT_OK:

                buySuccess();
                break;

            default:
                break;
        }
    }

    private void buySuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetches the application object again if it is not set yet.
                    if (app == null) {
                        app = (MyApplication) getActivity().getApplication();
                    }

                    // The user id is placed inside single quotes in the script; an id of 42 gives
                    // javascript:buySuccessBack('42').
                    wv.loadUrl("javascript:buySuccessBack('" + app.getUserId_2()
                            + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public WebView getWv() {
        return wv;
    }

    /**
     * EventBus delivers each posted BuySuccessH5 event here on the main thread.
     */
    public void onEventMainThread(BuySuccessH5 h5) {
        buySuccess();
    }


    private class RefreshBroadCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On "loginOk" the page's userloginback function is posted through mHandler; on
            // "refreshH5" the page reloads at once inside onReceive.
            if (intent.getAction().equals("loginOk")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.loadUrl("javascript:userloginback()");
                    }
                });

            } else if (intent.getAction().equals("refreshH5")) {
                wv.reload();
            }
        }

    }
}
