/*
 * Checks the server for a newer app build and, when the returned version number is higher than the
 * local version code, leads the user through an update dialog, an APK download with a progress
 * bar, a signature check and the system installer. callUpdate sends the request, and its callback
 * calls update. The dialog buttons go through MyDlgListener to downLoadApk, and a finished
 * download must pass isSignedLikeInstalledApp before the installer is started. A forced-update
 * exit, a failed download, a rejected package and a launched installer all end with app.exit().
 */
package com.ixnotix.android.qcgjl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.vo.VersionUpdateVo;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VersionUpdateUtil {

	private static final String APKPATH = "QCGJ";
	/**下载安装包的保存路径*/
	static final String FILEPATH = SDCardUtils.getSDCardPath() + APKPATH + File.separator + "qcgj.apk";
	
	private ProgressDialog pDlg;
	private AlertDialog updateDlg;
	private MyApplication app;
	/** 客户端类型 */
	private static final String AppType = "android";
	Activity context;
	/**
	 * Casts the Activity's Application to MyApplication, so the host app must use that class or
	 * this throws ClassCastException.
	 */
	public VersionUpdateUtil(Activity context) {
		this.context = context;
		app = (MyApplication)context.getApplication();
	}
	
	/**
	 * Silent check: no spinner, no failure toast and no up-to-date toast; only a newer version
	 * shows anything.
	 */
	public void callUpdate(){
		callUpdate(false);
	}
	
	/**
	 * With showProgress true the check is visible: a spinner during the request, a toast on
	 * failure and a toast when no update is needed.
	 */
	public void callUpdate(final boolean showProgress){
		String url = Api.VERSION_UPDATE;
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", AppType);
		HttpRequest.HttpAction result = new BaseHttpAction(context) {
			
			@Override
			public void onRequestStart() {
				if(showProgress)
					showProgress();
			}
			
			@Override
			public void onRequestOver() {
				if(showProgress)
					dismissDlg();
			}
			
			@Override
			public void onFailure() {
				if(showProgress){
					ToastUtils.show(context, R.string.http_request_err, 0);
					dismissDlg();
				}
			}
			
			@Override
			public void onErrcodeIsNot0(String response, String errCode) {
				
			}
			
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jb = JSONObject.parseObject(response);
				VersionUpdateVo object = jb.getObject("data", VersionUpdateVo.class);
				if(object != null){
					//检测本地版本
					int vsn = AppUtils.getVersionCode(context);
					// Compares the server's versionId with the local version code: 12 against 11
					// opens the dialog, while 11 against 11 only toasts in visible mode.
					if(object.getVersionId() > vsn){
						update(object);
					}else if(showProgress){
						ToastUtils.show(context, "您当前为最新版本", 0);
					}
				}
			}
		};
		HttpRequest.getRequest(url, map, result);
	}
	
	/**
	 * Status 0 gives an optional update, where the dialog can be cancelled and the second button
	 * only dismisses it. Any other status gives a forced update that cannot be cancelled, where
	 * the second button exits the app.
	 */
	private void update(final VersionUpdateVo object){
		if(object.getStatus() == 0){
			updateDlg = new AlertDialog.Builder(context)
			.setTitle("软件更新")
			.setMessage(object.getChangeLog())
			.setPositiveButton("立即更新", new MyDlgListener(MyDlgListener.TYPE_UPDATE,object))
			.setCancelable(true)
			.setNegativeButton("取消", new MyDlgListener(MyDlgListener.TYPE_NULL ,object))
			.create();
			updateDlg.show();
		}else {
			updateDlg = new AlertDialog.Builder(context)
			.setTitle("软件更新")
			.setMessage(object.getChangeLog())
			.setPositiveButton("立即更新", new MyDlgListener(MyDlgListener.TYPE_UPDATE,object))
			.setCancelable(false)
			.setNegativeButton("退出", new MyDlgListener(MyDlgListener.TYPE_EXIT ,object))
			.create();
			updateDlg.show();
		}
	}
	
	/**
	 * Its action is fixed by type at construction, and it carries the version data so the update
	 * button knows the download URL.
	 */
	class MyDlgListener implements DialogInterface.OnClickListener{
		public static final int TYPE_NULL = 0;
		public static final int TYPE_EXIT = 1;
		public static final int TYPE_UPDATE = 2;
		private int type;
		VersionUpdateVo object;
		public MyDlgListener(int type , VersionUpdateVo object) {
			this.type = type;
			this.object = object;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (type) {
			case TYPE_NULL:
				dialog.dismiss();
				break;
			case TYPE_EXIT:
				app.exit();
				break;
			case TYPE_UPDATE:
				downLoadApk(object.getDownloadUrl(), object.getStatus());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Deletes any leftover package first, so the download, which has resume enabled, starts from
	 * nothing instead of continuing an old file.
	 */
	private void downLoadApk(String fileUrl,int status){
		File file = new File(FILEPATH);
		if(file.exists()){
			file.delete();
		}
		HttpUtils util = new HttpUtils();
		RequestCallBack<File> callback = new RequestCallBack<File>(){

			private ProgressDialog dialog;
			
			@Override
			public void onStart() {
				dialog = new ProgressDialog(context);
				dialog.setCancelable(false);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.show();
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				// The package must have this app's package name and the installed app's
				// signatures; otherwise it is deleted, a failure toast shows and the app exits
				// without installing.
				if(!isSignedLikeInstalledApp(FILEPATH)){
					file.delete();
					ToastUtils.show(context,"下载失败",0);
					app.exit();
					return;
				}
				// Hands the file to the system installer through a VIEW intent with the
				// package-archive MIME type, then exits the app.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
				app.exit();
			}
			
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress is counted in kilobytes: a total of 2,048,000 bytes sets max to 2000,
				// and 1,024,000 bytes received sets progress to 1000.
				dialog.setMax((int)total/1024);
				Log.d("way", (current*100/total)+"aaa");
				dialog.setProgress((int)current/1024);
				L.i(current + "/" +total);
				dialog.show();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(context,"下载失败",0);
				app.exit();
			}
		};
		util.download(fileUrl, FILEPATH, true,false, callback);
	}
	
	/**
	 * Returns false when the archive cannot be parsed, has no signatures or names another package,
	 * or when the installed package is not found. Otherwise Arrays.equals needs the same
	 * signatures in the same order and count.
	 */
	private boolean isSignedLikeInstalledApp(String apkPath){
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if(archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)){
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private void showProgress(){
		if(pDlg == null){
			pDlg = new ProgressDialog(context);
		}
		pDlg.setMessage("检测中...");
		pDlg.show();
	}
	
	/**
	 * Nulling pDlg makes the next showProgress build a fresh spinner.
	 */
	private void dismissDlg(){
		if(pDlg != null){
			pDlg.dismiss();
			pDlg.cancel();
			pDlg = null;
		}
	}
}
