package com.ixnotix.android.qcgjl.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixnotix.android.qcgjl.ui.util.LocationUtil;

/**
 * Base of the old version's screens: the "location" file (util), the location client that a
 * screen asks for with needLocation, the title bar's text, a progress dialog and toasts.
 */
public class BaseActivity extends Activity {
	protected LocationUtil util;
	/** When true, the location client starts with the screen; its listener gets the place. */
	protected boolean needLocation;
	private Activity activity;
	private LocationClient locationClient;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new LocationUtil(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (needLocation && !getLocationClient().isStarted())
			getLocationClient().start();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setTitleAnother(int resId) {
		setTitleAnother(getString(resId));
	}

	public void setTitleAnother(String title) {
		TextView tv = (TextView) activity.findViewById(R.id.titlebartwo_textview);
		if (tv != null)
			tv.setText(title);
	}

	public LocationClient getLocationClient() {
		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
		}
		return locationClient;
	}

	public void stopLocation() {
		if (locationClient != null && locationClient.isStarted())
			locationClient.stop();
	}

	public void startProgressDialog(int resId) {
		startProgressDialog(getString(resId), true);
	}

	public void startProgressDialog(String msg, boolean cancelable) {
		if (isFinishing())
			return;
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void showProgress(String title, int msgResId) {
		startProgressDialog(getString(msgResId), true);
		if (title != null)
			progressDialog.setTitle(title);
	}

	public void cancelProgress() {
		stopProgressDialog();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}
