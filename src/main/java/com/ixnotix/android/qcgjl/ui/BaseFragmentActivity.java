/*
 * Base FragmentActivity that drops the system title bar and lets subclasses set text on their own
 * titlebar_textview. Both setTitle overloads work only after the layout containing that view has
 * been set.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

/**
 * 继承此类, 便可以使用自定义标题头. requestWindowFeature() 消除系统标题,
 * 标题文字通过 titlebar_textview 设置
 */

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Value 1 is Window.FEATURE_NO_TITLE. It must be requested before any setContentView, so
		// subclasses call super.onCreate first.
		requestWindowFeature(1);

	}

	@Override
	public void setTitle(int titleNameId) {
		TextView titleNameTextView = (TextView) findViewById(R.id.titlebar_textview);
		titleNameTextView.setText(titleNameId);
	}

	/**
	 * 通过此方法设置标题, 传入值为""表示什么都不显示
	 * 
	 * */
	public void setTitle(String titleNameString) {
		TextView titleNameTextView = (TextView) findViewById(R.id.titlebar_textview);
		titleNameTextView.setText(titleNameString);
	}
}
