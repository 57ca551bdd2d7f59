/*
 * Base for the app's screens: each instance registers with MyApplication, and onCreate runs the
 * template steps initView, initTitleBar and getData, in that order. Lifecycle hooks forward to
 * JPush and open or close the chat web socket when the app moves between foreground and
 * background. Helpers cover two progress dialogs, toasts, resource lookups and a lazily built
 * Baidu location client, which onDestroy stops unless the flag disables that.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.view.MyProgressDialog;
import com.ixnotix.android.qcgjl.util.ChatWebSocketManager;
import com.ixnotix.android.qcgjl.util.ToastUtils;
import com.ixnotix.android.qcgjl.vo.UserVo;

import java.util.List;

public abstract class BaseActivity extends Activity {
	protected MyProgressDialog progressDialog ;
	protected abstract void initView();
	protected abstract void initTitleBar();
	protected abstract void getData();
	public MyApplication application;
	private ProgressDialog pDlg;
	private boolean ifDistroyStopLocation=true;
	
	@Override
	public Resources getResources() {  
	    android.content.res.Resources res = super.getResources();    
	    
	    Configuration config=new Configuration();      

	    config.setToDefaults();    
	    
	    res.updateConfiguration(config,res.getDisplayMetrics() );    
	    return res;    
	}    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		
     	// initView has to come first because initTitleBar looks up views that only exist after the
     	// layout is set.
     	initView();
		initTitleBar();
		getData();
	}
	  /**
	   * This flag is per instance and starts false, so the first onResume of every new screen also
	   * calls initClient.
	   */
	  private boolean isActive;

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		//1.app从后台到前台
				if(!isActive){
					isActive = true;
					Log.i("TAG", "后台到前台");
					ChatWebSocketManager.initClient(this);
				}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	//2.app从前台到后台
		if(!isAppOnForeground()){
			isActive = false;
			Log.i("TAG", "前台到后台");
			ChatWebSocketManager.closeClient();
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	public UserVo getUserInfo(){
		return application.getUserInfo();
	}
	
	public String getUserId_2(){
		return application.getUserId_2();
	}
	
	/** 显示进度条 */
	public void startProgressDialog(final String message, final boolean cancelAble){
		// Posting to the UI thread lets background threads call this. The message and cancel flag
		// are applied only when the dialog is first created, so a second call while it exists
		// keeps the old message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isFinishing()) {
						if (progressDialog == null) {
							progressDialog = MyProgressDialog.createDialog(BaseActivity.this);						
							progressDialog.setMessage(message);
							progressDialog.setCancelable(cancelAble);
						}
						if(progressDialog!=null){
							progressDialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 关闭进度条 */
	public void stopProgressDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing the field makes the next startProgressDialog build a fresh dialog with
				// its new message.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}
	
	public void showToast(String content){
		ToastUtils.show(this,content, Toast.LENGTH_SHORT);
	}
	
	public void showToast(int id){
		showToast(getResString(id));
	}
	
	public String getResString(int id) {
		return getResources().getString(id);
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
		return getResources().getString(stringId);
	}
	
	/**
	 * 获取颜色
	 * */
	public int getViewColor(int colorId) {
		return getResources().getColor(colorId);
	}
	
	private LocationClient mlocationClient;
	/**
	 * The client is created on first use. Every call registers the listener again, so calling
	 * twice with the same listener adds it twice.
	 */
	public void startLocation(BDLocationListener locationListener){
		if(mlocationClient==null){
			initLocationClient();
		}
		mlocationClient.start();
		mlocationClient.registerLocationListener(locationListener);
	}
	
	private void initLocationClient(){
		mlocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
		mlocationClient.setLocOption(option);
	}

	public void stopLocation(){
		// A client that exists but was never started is kept; a started one is stopped and
		// discarded, so the next startLocation rebuilds it.
		if(mlocationClient!=null && mlocationClient.isStarted()){
			mlocationClient.stop();
			mlocationClient=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
		// Subclasses can clear this flag to keep location updates running after the screen is
		// destroyed.
		if(ifDistroyStopLocation){
			stopLocation();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// removeActivity runs both here and again in onDestroy.
		application.removeActivity(this);
	}
	
	/**关闭软键盘*/
	public void closeInputMethod(){
		try {
			InputMethodManager imManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// When no view has focus, getCurrentFocus returns null; the resulting exception is
			// caught, so the call does nothing.
			imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {}
	}

	public boolean isIfDistroyStopLocation() {
		return ifDistroyStopLocation;
	}

	public void setIfDistroyStopLocation(boolean ifDistroyStopLocation) {
		this.ifDistroyStopLocation = ifDistroyStopLocation;
	}
	
	public void showProgress(String msg,boolean cancleAble) {

		if (!isFinishing()) {
			// Unlike startProgressDialog, this updates the message on every call and is not posted
			// to the UI thread, so callers must already be on it.
			if(pDlg==null){
				pDlg = new ProgressDialog(BaseActivity.this);
			}
			pDlg.setMessage(msg);
			pDlg.setCancelable(cancleAble);
			pDlg.show();
		}
	}
	

	public void dismissDlg() {
	
		if(pDlg!=null){
			if(pDlg.isShowing()){
				pDlg.dismiss();
			}
			// The dialog is dismissed if showing, cancelled, then dropped, so the next
			// showProgress creates a new one.
			pDlg.cancel();
			pDlg = null;
		}
	}
	
	protected void gotoActivity(Class<?> className){
		Intent i= new Intent(BaseActivity.this, className);
		startActivity(i);
	}
	
	public boolean isAppOnForeground() {
	    // Returns a list of application processes that are running on the device
		
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as not in foreground.
		if (appProcesses == null)
		    return false;
		
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		    // The name of the process that this object is associated with.
		    if (appProcess.processName.equals(packageName) && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		        return true;
		    }
		}
		return false;
	}

}
