/*
 * Shows the order confirmation screen: onCreate loads order_confirm_activity and passes the
 * activity to setActivity.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;

/**
 * 订单确认界面
 */
public class OrderConfirmActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm_activity);
		setActivity(this);
	}
}
