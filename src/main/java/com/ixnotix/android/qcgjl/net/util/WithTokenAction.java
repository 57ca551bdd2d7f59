/*
 * Wraps another request callback and forwards each event to it unchanged. The one exception is the
 * error code "999": it clears the stored login through LoginUtil.unRegister and does not reach the
 * wrapped callback.
 */
package com.ixnotix.android.qcgjl.net.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnotix.android.qcgjl.util.LoginUtil;

public class WithTokenAction implements HttpRequest.HttpAction {

	private Activity activity;
	private HttpRequest.HttpAction result;

	public WithTokenAction(Activity activity, HttpRequest.HttpAction result, Runnable afterRefreshToken) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void onRequestStart() {
		result.onRequestStart();
	}

	@Override
	public void onRequestOver() {
		result.onRequestOver();
	}

	@Override
	public void onFailure() {
		result.onFailure();
	}

	@Override
	public void onErrcodeIsNot0(String content, String errcode) {

		// 如果是清空用户信息的错误
		if (TextUtils.equals("999", errcode)) {
			// The wrapped callback gets no error event in this case, so its own error handling
			// does not run. TextUtils.equals accepts null, so a null errcode takes the else
			// branch.
			LoginUtil.unRegister(activity);
		} else {
			result.onErrcodeIsNot0(content, errcode);
		}

	}

	@Override
	public void onErrcodeIs0(String content) {
		result.onErrcodeIs0(content);
	}

	@Override
	public void onDataOver() {
		result.onDataOver();
	}

}
