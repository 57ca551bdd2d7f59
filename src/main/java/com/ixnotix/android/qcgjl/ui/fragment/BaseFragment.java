/*
 * Sets up each fragment on attach with the application and a LocationUtil, then builds its view
 * through the subclass's initView and initData. It runs onFirstLoad once when the fragment is
 * created, resumed and visible, all at the same time. It also offers a progress dialog posted to
 * the UI thread, toast helpers, and a location client that is built lazily and stopped in
 * onDestroy.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.view.MyProgressDialog;
import com.ixnotix.android.qcgjl.util.ToastUtils;

/**
 * Base for the app's fragments, the fragment side of BaseActivity. onCreateView returns
 * initView's root, then initData runs, so initView must find every view that initData uses.
 * onFirstLoad runs the first time the fragment is both created and shown to the user (for a page
 * of a ViewPager, when it becomes the current page).
 */
public abstract class BaseFragment extends Fragment {
	protected MyApplication app;
	protected MyProgressDialog progressDialog;
	/** The old fragments' "location" file (city, place, trade area), as ui.BaseActivity's util. */
	protected LocationUtil util;
	/**
	 * Set only after initData has run, so a visibility hint that arrives before the view exists
	 * does not trigger onFirstLoad.
	 */
	private boolean viewCreated = false;
	/**
	 * True until onFirstLoad has run. A subclass sets it back to true to have onFirstLoad run
	 * again the next time the fragment is shown.
	 */
	protected boolean firstLoad = true;

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData(Bundle savedInstanceState);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity's Application must be a MyApplication, or this cast fails.
		app = (MyApplication) activity.getApplication();
		util = new LocationUtil(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs before initData, so initData can use any view that initView found.
		View view = initView(inflater);
		initData(savedInstanceState);
		viewCreated = true;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both onResume and setUserVisibleHint call checkFirstLoad, because either one can come
		// last.
		checkFirstLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		checkFirstLoad();
	}

	private void checkFirstLoad() {
		if (viewCreated && firstLoad && getUserVisibleHint() && isResumed()) {
			// Cleared before onFirstLoad runs, so a check set off during it cannot run it a second
			// time.
			firstLoad = false;
			onFirstLoad();
		}
	}

	/**
	 * 第一次显示时调用
	 */
	public void onFirstLoad() {
	}

	/** The old fragments' form: the message by its id, cancelable. */
	public void startProgressDialog(int messageId) {
		startProgressDialog(getString(messageId), true);
	}

	/** 显示进度条 */
	public void startProgressDialog(final String message, final boolean cancelAble) {
		// getActivity is null once the fragment is detached; the call is then dropped.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// runOnUiThread lets callbacks on other threads call this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!activity.isFinishing()) {
						// A dialog that already exists is shown again with its first message and
						// cancel setting. New arguments only take effect after stopProgressDialog
						// has cleared it.
						if (progressDialog == null) {
							progressDialog = MyProgressDialog.createDialog(activity);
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
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					// Clearing the field makes the next startProgressDialog build a new dialog
					// with its own message.
					progressDialog = null;
				}
			}
		});
	}

	/**
	 * 显示长提示
	 * */
	public void showLongToast(String toastTextStr) {
		ToastUtils.showLong(getActivity(), toastTextStr);
	}

	/**
	 * 显示短提示
	 * */
	public void showShortToast(String toastTextStr) {
		ToastUtils.showShort(getActivity(), toastTextStr);
	}

	/** The old fragments' name for a short toast. */
	public void showToast(String toastTextStr) {
		showShortToast(toastTextStr);
	}

	public void showToast(int resId) {
		showShortToast(getString(resId));
	}

	private LocationClient mlocationClient;

	/**
	 * Same as BaseActivity.startLocation, with the fragment's activity as the context.
	 */
	public void startLocation(BDLocationListener locationListener) {
		// The client and its options are built only once. Later calls start the same client and
		// register one more listener, and earlier listeners stay registered until stopLocation
		// drops the client.
		if (mlocationClient == null) {
			mlocationClient = new LocationClient(getActivity());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
			option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
			mlocationClient.setLocOption(option);
		}
		mlocationClient.start();
		mlocationClient.registerLocationListener(locationListener);
	}

	public void stopLocation() {
		if (mlocationClient != null && mlocationClient.isStarted()) {
			mlocationClient.stop();
			// The client is dropped only if it was started; the next startLocation then builds a
			// new one.
			mlocationClient = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any running location client when the fragment goes away.
		stopLocation();
	}
}
