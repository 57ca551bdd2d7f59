/*
 * Shows the order payment screen: onCreate loads order_pay_activity and passes the activity to
 * setActivity.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;

/**
 * 订单付款界面
 */
public class OrderPayActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_activity);
		setActivity(this);
	}
}
