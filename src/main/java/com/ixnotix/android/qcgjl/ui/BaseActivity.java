/*
 * Base screen of the old version. Subclasses get location through a client that is built on first
 * use. They also get a title bar filled from setTitle or setTitleAnother, one reusable progress
 * dialog, toasts, keyboard closing and a timestamped picture file under external storage. A
 * subclass that wants location sets needLocation before onStart runs, for example in its onCreate,
 * and calls stopLocation itself when done.
 */
package com.ixnotix.android.qcgjl.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixnotix.android.qcgjl.ui.util.LocationUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the old version's screens: the "location" file (util), the location client that a
 * screen asks for with needLocation, the title bar's text, a progress dialog, toasts and the
 * file for a new picture.
 */
public class BaseActivity extends Activity {
	protected LocationUtil util;
	/** When true, the location client starts with the screen; its listener gets the place. */
	protected boolean needLocation;
	private Activity activity;
	private LocationClient locationClient;
	private ProgressDialog progressDialog;
	/** The picture file that cacheImg named (camera or crop output). */
	protected File sdcardTempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new LocationUtil is made on every onCreate, so a screen rebuilt by the system gets a
		// fresh one.
		util = new LocationUtil(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The isStarted check keeps a screen returning from the background from starting the
		// client twice; stopping it is left to stopLocation.
		if (needLocation && !getLocationClient().isStarted())
			getLocationClient().start();
	}

	/**
	 * This must be called before setTitleAnother, which looks up its view through this activity.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setTitleAnother(int resId) {
		setTitleAnother(getString(resId));
	}

	public void setTitleAnother(String title) {
		// It looks in the given activity, which may be a different screen, rather than in this
		// one.
		TextView tv = (TextView) activity.findViewById(R.id.titlebartwo_textview);
		if (tv != null)
			tv.setText(title);
	}

	/** The title bar's text and its right button's word. */
	public void setTitle(int titleId, int rightId) {
		setTitle(titleId);
		// The layout must contain this button: the result is used without a null check.
		TextView right = (TextView) findViewById(R.id.titlebar_btn_right);
		right.setText(rightId);
		right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		TextView tv = (TextView) findViewById(R.id.titlebar_textview);
		if (tv != null)
			tv.setText(title);
	}

	/** Makes the folder dir on the storage and names a new picture file in it (sdcardTempFile). */
	public void cacheImg(String dir) {
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dir);
		// Any failure here is ignored, so a folder that cannot be made still leaves a file name
		// behind.
		folder.mkdirs();
		// Names use the time to the second, for example 20240102030405.jpg. Two calls within one
		// second name the same file.
		sdcardTempFile = new File(folder, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
	}

	public LocationClient getLocationClient() {
		// Built once and reused, so every caller shares one client with these options: bd09ll
		// coordinates and the address.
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
		// Showing a dialog on a finishing screen is skipped entirely, so nothing appears.
		if (isFinishing())
			return;
		// A single dialog is reused. Unlike BaseFragmentActivity, the message and cancelable flag
		// are set again on every call.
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
		showProgress(title, getString(msgResId));
	}

	public void showProgress(String title, String msg) {
		startProgressDialog(msg, true);
		// The title is set after show, so a shown dialog updates in place; a null title keeps the
		// previous one.
		if (title != null && progressDialog != null)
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
		// With no focused view there is no window token, so the keyboard is left as it is.
		if (imm != null && getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}
