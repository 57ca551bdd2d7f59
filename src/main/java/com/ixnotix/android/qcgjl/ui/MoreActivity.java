/*
 * Shows the "more" screen: onCreate loads the more_activity layout and passes the activity to
 * setActivity.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		setActivity(this);
	}
}
