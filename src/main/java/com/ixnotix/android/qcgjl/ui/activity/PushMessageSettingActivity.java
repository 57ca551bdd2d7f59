/*
 * A settings screen with five push-notification toggle buttons and a title bar whose left control
 * closes it. initView and initTitleBar look up the views and register this activity as their one
 * click listener. onClick then switches on the clicked view's id, either flipping the matching
 * button's checked state or finishing the activity.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.PushSettingButton;

/**
 * 推送消息设置Activity
 */
public class PushMessageSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Id of the most recently clicked view, set at the start of each onClick.
	 */
	private int checkId;

	PushSettingButton btnCoupon;
	PushSettingButton btnActivity;
	PushSettingButton btnDiscount;
	PushSettingButton btnOrder;
	PushSettingButton btnInvite;

	@Override
	protected void getData() {

	}

	@Override
	protected void initView() {
		// Must run before the findViewById calls; without the layout they return null and the
		// listener setup throws NullPointerException.
		setContentView(R.layout.activity_push_message_setting_activity);
		btnCoupon = (PushSettingButton) findViewById(R.id.btn_coupon);
		btnActivity = (PushSettingButton) findViewById(R.id.btn_activity);
		btnDiscount = (PushSettingButton) findViewById(R.id.btn_discount);
		btnOrder = (PushSettingButton) findViewById(R.id.btn_order);
		btnInvite = (PushSettingButton) findViewById(R.id.btn_invite);

		btnCoupon.setOnClickListener(this);
		btnActivity.setOnClickListener(this);
		btnDiscount.setOnClickListener(this);
		btnOrder.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		TextView title_tv = (TextView) findViewById(R.id.title_simple_mid);
		title_tv.setText(getTextString(R.string.activity_push_message_setting_title));
		findViewById(R.id.title_simple_left).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		checkId = v.getId();
		switch (checkId) {
		case R.id.btn_coupon:
			// Inverts the current state, e.g. checked true becomes false.
			btnCoupon.setChecked(btnCoupon.getChecked() ? false : true);
			break;

		case R.id.btn_activity:
			btnActivity.setChecked(btnActivity.getChecked() ? false : true);
			break;

		case R.id.btn_discount:
			btnDiscount.setChecked(btnDiscount.getChecked() ? false : true);
			break;

		case R.id.btn_order:
			btnOrder.setChecked(btnOrder.getChecked() ? false : true);
			break;

		case R.id.btn_invite:
			btnInvite.setChecked(btnInvite.getChecked() ? false : true);
			break;

		case R.id.title_simple_left:
			finish();
			break;
		}
	}

	/**
	 * True only for exactly "1"; "0", "true" or "" give false, and a null status throws
	 * NullPointerException.
	 */
	private boolean trueOrFalse(String status) {
		return status.equals("1");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press finishes the activity, not auto-repeats
		// from holding the key; returning true consumes it, and other keys fall through to default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
