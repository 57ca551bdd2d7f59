/*
 * Lets the user edit a phone number passed in as the mobile extra. On Save, it stores the trimmed
 * text in the static Constant.CODE_RECEIVE_MOBILE and closes; Back closes without touching that
 * field.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;

public class MobileSetActivity extends BaseActivity {
	private Button backBtn;
	private EditText etPhone;
	private TextView rightTitleTv;
	private String phone;
	private MyApplication app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_set_activity);
		setActivity(this);
		app = (MyApplication) getApplication();
		app.addActivity(this);

		Intent intent = getIntent();
		if (intent != null) {
			phone = intent.getStringExtra("mobile");
		}

		setTitle(R.string.mobileset_btn_title_str);// 设置标题

		initView();
		onClick();
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.titlebar_btn_left);
		etPhone = (EditText) findViewById(R.id.mobileset_et_phone);
		etPhone.setText(phone);
		// Moves the cursor to the end of the prefilled number.
		etPhone.setSelection(phone.length());

		// The title bar's right-hand view is made visible and relabelled to act as this screen's
		// save button.
		rightTitleTv = (TextView) findViewById(R.id.titlebar_btn_right);
		rightTitleTv.setVisibility(View.VISIBLE);
		rightTitleTv.setText("保存");
	}

	private void onClick() {

		backBtn.setOnClickListener(new MyClickListener());
		rightTitleTv.setOnClickListener(new MyClickListener());
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.titlebar_btn_left:
				finish();
				break;

			case R.id.titlebar_btn_right: {
				String mobile = etPhone.getText().toString().trim();
				// The result lives in a static field, so any later reader in the process sees it
				// until it is overwritten. A blank entry is stored as an empty string.
				Constant.CODE_RECEIVE_MOBILE = mobile;
				finish();
			}
				break;
			default:
				break;
			}
		}
	}

}
