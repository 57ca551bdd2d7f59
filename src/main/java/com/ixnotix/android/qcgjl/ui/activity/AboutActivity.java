/*
 * Shows a fixed about page in an embedded web fragment below a simple title bar whose left button
 * closes the screen. onCreate calls initView, which sets the layout, looks up the fragment
 * declared in it, loads the page and then wires the title bar.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.fragment.Html5WebFragment;

public class AboutActivity extends BaseFragmentActivity {

	private Html5WebFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	protected void initView() {
		setContentView(R.layout.activity_about);
		// The fragment is declared in the layout, so this lookup works only after setContentView.
		fragment = (Html5WebFragment) getSupportFragmentManager().findFragmentById(R.id.web_fragment);
		fragment.setWebView("http://consumer.api.shopapp.example/webapp4.3/about.html", false, true);
		initTitleBar();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	protected void initTitleBar() {
		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		title_mid.setText("关于全城逛街");
		findViewById(R.id.title_simple_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
