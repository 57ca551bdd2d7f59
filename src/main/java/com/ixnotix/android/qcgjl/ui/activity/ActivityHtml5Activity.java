/*
 * Bare BaseActivity subclass whose view, data and title bar hooks all do nothing.
 */
package com.ixnotix.android.qcgjl.ui.activity;

public class ActivityHtml5Activity extends BaseActivity {

	@Override
	protected void initView() {
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void initTitleBar() {
	}

}
