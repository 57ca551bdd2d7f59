/*
 * Lets the user bind a new mobile number to the account. Tapping the code button validates the
 * phone, requests a verification code, then disables the button and runs a 60-second countdown
 * that re-enables it. Tapping confirm validates phone and code, then posts both with the user
 * token. On success the cached user's account is updated, a "personCenter" broadcast is sent, and
 * the phone is returned to the caller with RESULT_OK. Each resume re-registers an AutoGetCode
 * observer, which holds the code field, on the SMS content URI, and destroy unregisters it.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.comm.PhoneCodeType;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AutoGetCode;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.UserVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号绑定
 */
public class MobileBindActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEt;
	private EditText codeEt;
	private Button codeBt;
	private AutoGetCode autoGetCode;

	/**
	 * Total countdown length, 60,000 ms; the code button stays blocked for this long after a code
	 * is sent.
	 */
	public static final long MILLISINFUTURE = 1000 * 60;
	/**
	 * Tick interval of 1,000 ms, also used as the divisor that turns remaining milliseconds into
	 * whole seconds.
	 */
	public static final long COUNTDOWNINTERVAL = 1000;

	/**
	 * Created in initView through initCountDownTimer, so getCode's callback depends on initView
	 * having run before any code request.
	 */
	CountDownTimer countDownTimer;

	/**
	 * 绑定
	 */
	private void mobileBind() {
		// Values are captured in final locals so the success callback stores the phone that was
		// submitted, not whatever the field holds when the response arrives.
		final String code = codeEt.getText().toString().trim();
		final String phone = phoneEt.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		params.put("new_mobile", phone);
		params.put("code", code);
		// Only the errcode-0 path is overridden here; all other outcomes are left to
		// BaseHttpAction.
		HttpRequest.HttpAction action = new BaseHttpAction(this) {

			@Override
			public void onErrcodeIs0(String result) {
				Log.i("TAG", result);
				// The cached user's account is replaced with the new phone and written back so
				// later reads of the application's user info see it.
				UserVo vo = application.getUserInfo();
				vo.setAccount(phone);
				application.setUserInfo(vo);
				MobileBindActivity.this.sendBroadcast(new Intent("personCenter"));
				showToast("绑定手机成功!");
				Intent intent = new Intent();
				// The caller reads the bound number from the "phone" extra of the result intent.
				intent.putExtra("phone", phone);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		};
		HttpRequest.postWithToken(Api.MOBILE_BIND, params, action, this);
	}

	private void getCode(final String account) {
		// The trimmed phone is sent as the account with type CHANGE_ACCOUNT; the Runnable passed
		// here is what blocks the button and starts the countdown.
		StaticHttpRequst.getCode(account, PhoneCodeType.CHANGE_ACCOUNT, new Runnable() {

			@Override
			public void run() {
				showToast(getResources().getString(R.string.yanzhengma_toast));
				// Making the button unclickable stops repeated code requests until onFinish
				// restores it.
				codeBt.setClickable(false);
				countDownTimer.start();
			}
		}, this);
	}

	private void initCountDownTimer() {
		countDownTimer =
			new CountDownTimer(MILLISINFUTURE, COUNTDOWNINTERVAL) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates, e.g. 59,400 ms remaining shows as "59s".
					codeBt.setText(String.valueOf(millisUntilFinished / COUNTDOWNINTERVAL) + "s");
				}

				@Override
				public void onFinish() {
					codeBt.setText(getResources().getString(R.string.register_bt_code_str));
					codeBt.setClickable(true);
				}
			};
	}

	/**
	 * Checks run in order and only the first failing check shows its toast, e.g. an empty phone
	 * reports login_no_phone without looking at the code.
	 */
	private boolean checkBindInfoCom() {
		String phoneStr = phoneEt.getText().toString().trim();
		String codeStr = codeEt.getText().toString().trim();
		boolean flg = true;
		if (StringUtil.isEmpty(phoneStr)) {
			showToast(R.string.login_no_phone);
			flg = false;
		} else if (!StringUtil.isMobileNO(phoneStr)) {
			showToast(R.string.login_err_phone);
			flg = false;
		} else if (StringUtil.isEmpty(codeStr)) {
			showToast(R.string.login_no_code);
			flg = false;
		}
		return flg;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 避免重复注册短信监听
		if (autoGetCode != null) {
			getContentResolver().unregisterContentObserver(autoGetCode);
		}
		autoGetCode = new AutoGetCode(MobileBindActivity.this, new Handler(), codeEt);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, autoGetCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens without onResume ever having created the
		// observer.
		if (autoGetCode != null) {
			getContentResolver().unregisterContentObserver(autoGetCode);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mobile_bind);
		findViewById(R.id.mobile_bind_confirm).setOnClickListener(this);
		codeBt = (Button) findViewById(R.id.mobile_bind_code_bt);
		codeBt.setOnClickListener(this);
		codeEt = (EditText) findViewById(R.id.mobile_bind_code);
		phoneEt = (EditText) findViewById(R.id.mobile_bind_phone);
		// 初始化定时器--
		initCountDownTimer();
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("修改手机号");
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);

	}

	@Override
	protected void getData() {

	}

	/**
	 * Same phone checks as checkBindInfoCom, without the code check, because the code is not
	 * needed to request one.
	 */
	private boolean checkGetCodeInfoCom() {
		String phoneStr = phoneEt.getText().toString().trim();
		boolean flg = true;
		if (StringUtil.isEmpty(phoneStr)) {
			showToast(R.string.login_no_phone);
			flg = false;
		} else if (!StringUtil.isMobileNO(phoneStr)) {
			showToast(R.string.login_err_phone);
			flg = false;
		}
		return flg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.mobile_bind_code_bt:
			if (checkGetCodeInfoCom()) {
				getCode(phoneEt.getText().toString().trim());
			}
			break;
		case R.id.mobile_bind_confirm:
			if (checkBindInfoCom()) {
				mobileBind();
			}
			break;

		default:
			break;
		}
	}
}
