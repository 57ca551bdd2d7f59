/*
 * Binds a phone number to the logged-in user. One button requests a verification code for the
 * typed number, and another submits the number together with the code. Both requests report back
 * through mHandler, which updates the stored user data on success or shows the server's error
 * message otherwise. A successful code request also starts a one-second countdown that the handler
 * drives by posting messages to itself. While the screen is resumed, an SMS content observer
 * watches incoming messages and can fill the code field.
 */
package com.ixnotix.android.qcgjl.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixneria.android.task.SystemAsyncTask;
import com.ixneria.android.task.UserAsyncTask;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.util.AutoGetCode;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;
import com.ixnotix.android.qcgjl.ui.util.SharedPreferencesUtil;

public class MobileBindActivity extends BaseActivity {
	private Button backBtn;
	private Button btnBindMobile;
	private Button btnCode;
	private EditText etCode;
	private EditText etPhone;
	private String phone;
	private String code;
	/**
	 * Countdown seconds for the code button. The handler decrements before displaying, so the
	 * first value shown is 60, and the count is put back to 61 once it reaches 0.
	 */
	private int time = 61;
	private MyApplication app=null;
	/**
	 * Observer on the SMS provider; it is replaced on every onResume and unregistered in
	 * onDestroy.
	 */
	AutoGetCode autoGetCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_bind_activity);
		setActivity(this);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		setTitle(R.string.bindphone_btn_title_str);// 设置标题

		initView();
		onClick();
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.titlebar_btn_left);
		btnBindMobile = (Button) findViewById(R.id.mobilebind_bt_reset);
		btnCode = (Button) findViewById(R.id.mobilebind_bt_code);
		etCode = (EditText) findViewById(R.id.mobilebind_et_code);
		etPhone = (EditText) findViewById(R.id.mobilebind_et_phone);
	}

	private void onClick() {

		btnCode.setOnClickListener(new MyClickListener());
		backBtn.setOnClickListener(new MyClickListener());
		btnBindMobile.setOnClickListener(new MyClickListener());
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mobilebind_bt_code:
				getCode();

				break;

			case R.id.titlebar_btn_left:
				finish();
				break;
			case R.id.mobilebind_bt_reset:
				mobileBind();

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads both fields into the shared phone and code fields before sending. The handler later
	 * saves this same phone value on success, so it must stay the number that was submitted.
	 * Unlike getCode, no format check is made here.
	 */
	private void mobileBind() {
		code = etCode.getText().toString().trim();
		phone = etPhone.getText().toString().trim();

		showProgress(null, R.string.progress_mobilebind_waitiong_str);
		new UserAsyncTask(app.getUserInfo().getUserId(), phone, code, mHandler,
				101006, "http://api.example/app_admin_v330/api/").execute();
	}

	/**
	 * Sends a request only for numbers accepted by Utility.isMobileNO; any other input gets a
	 * toast and no request.
	 */
	private void getCode() {
		phone = etPhone.getText().toString().trim();
		if (Utility.isMobileNO(phone)) {
			showProgress(null, R.string.progress_code_waiting_str);
			new SystemAsyncTask(phone, 3, mHandler,
					102001, "http://api.example/app_admin_v330/api/").execute();
		} else {
			showToast("请输入正确的手机号码!");
		}

	}

	/**
	 * Created on the main thread as a field, so replies and countdown ticks all run on the UI
	 * thread. Every message first dismisses the progress dialog, including countdown ticks when no
	 * dialog is showing.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelProgress();
			ApiResultVO resultVO;
			switch (msg.what) {
			case 101006:// 绑定手机号码

				resultVO = (ApiResultVO) msg.obj;
				if (resultVO != null
						&& resultVO.getErrCode().equals("0")) {
					// On success the new number is written to the in-memory user, the userInfo
					// preferences and the file-backed copy, so all three agree.
					app.getUserInfo().setMobile(phone);
					new SharedPreferencesUtil(MobileBindActivity.this,
							"userInfo").saveString("mobile", phone);
					Utility.changePhone(new FileHelper(MobileBindActivity.this), phone);
					
					showToast("绑定手机成功!");
					finish();
				} else {
					if (resultVO != null) {
						showToast(resultVO.getErrMsg());
					} else {
						showToast("现在网络不佳，请稍候再试......");
					}

				}
				break;

			case 102001:// 获取验证码
				resultVO = (ApiResultVO) msg.obj;
				if (resultVO != null
						&& resultVO.getErrCode().equals("0")) {
					showToast("验证码已发送到手机上,请注意查收!");
					// Disables the button so no second request starts, then queues the first
					// countdown tick (what 1) one second later.
					btnCode.setClickable(false);
					Message mess = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(mess, 1000);

				} else {
					if (resultVO != null) {
						showToast(resultVO.getErrMsg());
					} else {
						showToast("现在网络不佳，请稍候再试......");
					}

				}
				break;

			// Countdown tick. For example, time 61 becomes 60, is shown on the button, and the
			// next tick is queued. After the tick that shows 0, the button is re-enabled, time is
			// reset to 61 and the original label is restored.
			case 1:
				time = time - 1;
				btnCode.setText("" + time);
				if (time > 0) {
					Message mess = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(mess, 1000);
				} else {
					btnCode.setClickable(true);
					time = 61;
					btnCode.setText(R.string.register_bt_code_str);

				}

				break;
			}

			super.handleMessage(msg);
		}
	};

	// 监听短信验证码 ，自动填写
	@Override
	public void onResume() {
		super.onResume();
		// Unregisters the old observer first, so returning to the screen never leaves two
		// observers filling the field.
		if (autoGetCode != null) {
			getContentResolver().unregisterContentObserver(autoGetCode);
		}
		autoGetCode = new AutoGetCode(this, new Handler(), etCode);
		// Passing true for notifyForDescendants also reports changes under any child URI of the
		// sms tree.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, autoGetCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (autoGetCode != null) {
			getContentResolver().unregisterContentObserver(autoGetCode);
		}
	}
	
}
