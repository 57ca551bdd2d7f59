/*
 * Base for the screens that hold fragments, and a sibling of BaseActivity. Every dialog and toast
 * call can come from any thread, because the dialog work is posted to the UI thread. The dialog is
 * created on demand and dropped when stopped. Each start after a stop therefore builds a new one
 * with the new message.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.view.MyProgressDialog;
import com.ixnotix.android.qcgjl.util.ToastUtils;

/**
 * Base for the screens that hold fragments. It builds on the older ui.BaseFragmentActivity, which
 * already removes the system title, and adds what BaseActivity gives the plain screens: the
 * application, the progress dialog, toasts and closing the soft keyboard.
 */
public class BaseFragmentActivity extends com.ixnotix.android.qcgjl.ui.BaseFragmentActivity {
	public MyApplication application;
	protected MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike BaseActivity, this does not register the screen with the application; a
		// subclass that must be closed by MyApplication.exit adds itself.
		application = (MyApplication) getApplication();
	}

	/** 显示进度条 */
	public void startProgressDialog(final String message, final boolean cancelAble) {
		// Posted to the UI thread so it can be called from any thread. As in BaseActivity, the
		// message and cancelable flag apply only when the dialog is created.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isFinishing()) {
						if (progressDialog == null) {
							// Created only when none is held, so a second start before any stop
							// just shows the existing dialog again.
							progressDialog = MyProgressDialog.createDialog(BaseFragmentActivity.this);
							progressDialog.setMessage(message);
							progressDialog.setCancelable(cancelAble);
						}
						progressDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 关闭进度条 */
	public void stopProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					// Clearing the field makes the next startProgressDialog build a new dialog,
					// which is how a new message gets shown.
					progressDialog = null;
				}
			}
		});
	}

	public void showToast(String content) {
		ToastUtils.show(this, content, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示长提示
	 * */
	public void showLongToast(String toastTextStr) {
		ToastUtils.showLong(this, toastTextStr);
	}

	/**
	 * 显示短提示
	 * */
	public void showShortToast(String toastTextStr) {
		ToastUtils.showShort(this, toastTextStr);
	}

	/**
	 * 获取字符串资源
	 * */
	public String getTextString(int stringId) {
		// Unlike BaseActivity's showToast(int), this only returns the text and shows nothing.
		return getResources().getString(stringId);
	}

	/**关闭软键盘*/
	public void closeInputMethod() {
		try {
			InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view this throws and is swallowed, so nothing happens.
			imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {}
	}
}
