/*
 * Resets a forgotten password by phone verification. The user requests an SMS code, which starts a
 * 60-second countdown that keeps the code button unclickable. A content observer on the SMS
 * provider, registered once in onResume and removed in onDestroy, can fill in the code field
 * automatically. Submitting checks the inputs, hashes the password with SHA1 and posts it with the
 * phone, code, app version and city code; the screen closes on success.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.comm.PhoneCodeType;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AppUtils;
import com.ixnotix.android.qcgjl.util.AutoGetCode;
import com.ixnotix.android.qcgjl.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 */
public class PswResetActivity extends BaseActivity implements View.OnClickListener {
	private Button codeBt;
	private EditText phoneEt, etPassword, codeEt;
	/**
	 * Created in initView, after codeBt exists, because its callbacks write to that button.
	 */
	CountDownTimer countDownTimer;// 计时器
	public static final long MILLISINFUTURE = 60 * 1000;
	public static final long COUNTDOWNINTERVAL = 1000;

	private void initCountDownTimer() {
		countDownTimer = new CountDownTimer(MILLISINFUTURE, COUNTDOWNINTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division gives whole seconds left, e.g. 59400 ms shows "59s".
				codeBt.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				codeBt.setText(getResources().getString(
						R.string.register_bt_code_str));
				// Puts back the original label and makes the button clickable again once 60 s have
				// passed.
				codeBt.setClickable(true);
			}
		};
	}

	// 获取验证码
	private void getCode(final String mobile) {
		// Handed to the code request as its follow-up; it is what locks the button and starts the
		// countdown.
		Runnable afterGetCode = new Runnable() {
			@Override
			public void run() {
				showToast(getResources().getString(R.string.yanzhengma_toast));
				codeBt.setClickable(false);
				codeBt.setClickable(false);
				countDownTimer.start();
			}
		};
		StaticHttpRequst.getCode(mobile, PhoneCodeType.RESET_PASSWORD,
				afterGetCode, this);

	}

	AutoGetCode autoGetCode;

	@Override
	public void onResume() {
		super.onResume();
		// 自动获得验证码
		if (autoGetCode == null) {
			autoGetCode = new AutoGetCode(this, new Handler(), codeEt);
			this.getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, autoGetCode);// 注册短信变化监听
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销短信变化监听
		if (autoGetCode != null) {
			this.getContentResolver().unregisterContentObserver(autoGetCode);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_psw_reset);
		findViewById(R.id.activity_pswreset_reset).setOnClickListener(this);
		codeBt = (Button) findViewById(R.id.activity_pswreset_code_bt);
		codeBt.setOnClickListener(this);
		codeEt = (EditText) findViewById(R.id.activity_pswreset_code_et);
		phoneEt = (EditText) findViewById(R.id.activity_pswreset_phone);
		etPassword = (EditText) findViewById(R.id.activity_pswreset_psw);
		initCountDownTimer();
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("重置密码");
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View view) {
		String phoneStr = phoneEt.getText().toString().trim();
		String pwdStr = etPassword.getText().toString().trim();
		String codeStr = codeEt.getText().toString().trim();
		switch (view.getId()) {
		case R.id.activity_pswreset_code_bt:
			if (checkGetCodeInfoCom()) {
				getCode(phoneStr);
			}
			break;
		case R.id.activity_pswreset_reset:
			// 重置
			if (checkResInfoCom()) {
				// The trimmed password is hashed with SHA1 before sending, so the plain text never
				// goes into the request map.
				callPswReset(phoneStr, StringUtil.SHA1(pwdStr), codeStr);
			}
			break;
		case R.id.title_simple_left:
			finish();
			break;
		}
	}

	/**
	 * 重置密码
	 */
	private void callPswReset(String mobile, String password,
			String validateCode) {
		HttpRequest.HttpAction action = new DialogHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				showToast("密码已重置，请使用新密码登录");
				finish();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("version", AppUtils.getVersionName(application));
		map.put("code", validateCode);
		// The server also gets the stored city code and a fixed "android" source tag.
		map.put("area", CityDistrictUtil.getCityCode(this));
		map.put("from", "android");
		HttpRequest.postRequest(Api.PWSRESET, map, action);
	}

	/**
	 * 检查输入
	 */
	private boolean checkResInfoCom() {
		boolean bo = false;
		String phone = phoneEt.getText().toString().trim();
		String code = codeEt.getText().toString().trim();
		String password = etPassword.getText().toString().trim();

		if (StringUtil.isEmpty(phone)) {
			showToast(R.string.login_no_phone);
		} else if (StringUtil.isMobileNO(phone) && StringUtil.isNumeric(phone)
				&& phone.length() == 11) {
			if (StringUtil.isEmpty(code)) {
				showToast(R.string.login_no_code);
			} else {

				if ("".equals(password)) {
					showToast(R.string.login_no_psd);
				}
				// The length is 6–20 characters counted after trimming, and only letters or digits
				// are allowed; e.g. "abc12" (5 characters) is rejected.
				if (password.length() < 6 || password.length() > 20
						|| !StringUtil.isNumOrLetter(password)) {
					showToast("密码为6~20位英文、数字组成");
				} else {
					bo = true;
				}
			}
		} else {
			showToast(R.string.login_err_phone);
		}
		return bo;
	}

	/**
	 * 验证码信息是否完全
	 */
	private boolean checkGetCodeInfoCom() {
		boolean bo = false;
		String phoneStr = phoneEt.getText().toString().trim();
		// Only emptiness and isMobileNO are checked here, which is looser than checkResInfoCom.
		if (StringUtil.isEmpty(phoneStr)) {
			showToast("请先输入您的手机号");
		} else if (!StringUtil.isMobileNO(phoneStr)) {
			showToast("您的手机号不正确哦");
		} else {
			bo = true;
		}
		return bo;
	}
}
