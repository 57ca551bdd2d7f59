/*
 * Hosts a web page in the Html5WebFragment declared in the layout. It reads the url, addTime,
 * cache and backMain extras from the intent and passes the first three to the fragment. Back
 * handling first walks the WebView history. When backMain is set, leaving this screen starts
 * MainActivity before finishing.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.fragment.Html5WebFragment;

public class MainDetailsActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private Html5WebFragment fragment;
    private String url;
    private long time;
    /**
     * Defaults of true are kept when the intent lacks the extra, and are passed on to setWebView.
     */
    private boolean addTime = true;
    private boolean cache = true;
    // 在返回时，是否返回回到主页面，默认是false
    private boolean backMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation time used by onKeyDown to ignore back presses in the first 2000 ms.
        time = System.currentTimeMillis();
        setContentView(R.layout.activity_brand_details);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            addTime = getIntent().getBooleanExtra("addTime", true);
            cache = getIntent().getBooleanExtra("cache", true);
            backMain = getIntent().getBooleanExtra("backMain", false);
        }
        // The fragment comes from the layout, so setContentView must run before this lookup.
        fragment = (Html5WebFragment) getSupportFragmentManager()
                .findFragmentById(R.id.html5_web_fragment);
        fragment.setWebView(url, addTime, cache);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_details_back:
                if (backMain) {
                    Intent intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragment.getWv() != null) {
            fragment.getWv().destroy();
        }
    }

    public void shareSuccess() {
        if (fragment != null) {
            fragment.shareSuccess();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Within 2000 ms of creation, back is not consumed, and the WebView history and
            // backMain handling are skipped.
            if ((System.currentTimeMillis() - time) < 2000) {
                consume = false;
            } else {
                // The WebView history goes back one page at a time. Only when it has nothing left
                // does the screen close, reopening MainActivity first if backMain is set.
                if (fragment.getWv().canGoBack()) {
                    fragment.getWv().goBack();
                } else {
                    if (backMain) {
                        Intent intent = new Intent(getApplicationContext(),
                                MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
                consume = true;
            }
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    public Html5WebFragment getFragment() {
        return fragment;
    }
}
