/*
 * Shows a titled page in a WebView. The title and URL come from the launching Intent, JavaScript
 * is enabled, and a bridge object is exposed to the page as "qcgj". The URL is loaded with a
 * datetime query parameter set to the current time in milliseconds. A progress dialog covers
 * loading, and the left title button closes the activity.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AndroidJsInterface;

import java.util.Calendar;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	// UI
	private WebView wv = null;
	// data
	private String urlString = null;
	private boolean addTime = true;
	private String title = "";

	@Override
	protected void initTitleBar() {
		if (getIntent() != null) {
			title = getIntent().getStringExtra("title");
		}
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.title_simple_mid);
		tv_title.setText(title);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_webview);
		wv = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void getData() {
		urlString = getIntent().getStringExtra("url");
		addTime = getIntent().getBooleanExtra("addTime", true);
		// setWebView uses wv, so this must run after initView has set it.
		setWebView();
	}

	/** 设置webView */
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebView() {
		wv.getSettings().setJavaScriptEnabled(true);
		final AndroidJsInterface bridge = new AndroidJsInterface(this);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every in-page navigation is handed to the bridge helper with the starting URL
				// and the new URL; returning false lets the WebView load it itself.
				AndroidJsInterface.bridgeFor(view, urlString, url, bridge);
				return false;
			}
		});
		wv.setWebChromeClient(new WebChromeClient());
		wv.addJavascriptInterface(bridge, "qcgj");
		Long time = Calendar.getInstance().getTimeInMillis();
		if (!urlString.contains("?")) {
			wv.loadUrl(urlString + "?datetime=" + time);
		} else {
			wv.loadUrl(urlString + "&datetime=" + time);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		default:
			break;
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any progress below 100 calls startProgressDialog again; only the completed load
			// stops it.
			if (newProgress == 100) {
				stopProgressDialog();
			} else {
				startProgressDialog("", false);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
