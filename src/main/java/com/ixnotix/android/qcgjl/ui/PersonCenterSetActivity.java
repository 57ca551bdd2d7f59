/*
 * Drives the settings screen of the personal center: it wires each row to help, feedback, about,
 * agreement, cache cleaning, logout or the version check, and it runs the full in-app update flow.
 * A version check goes out through SystemAsyncTask and comes back to mHandler as message 102003;
 * if the server reports a newer versionCode, updateApk downloads the APK on a worker thread. While
 * the download runs, DownLoadThread posts a message 0 every second so the handler can refresh a
 * notification progress bar. The download thread, the poller and the handler share the flag,
 * loadFlag, total and length fields. When the download completes, the install dialog built in
 * onCreate verifies the APK's package name and signature before handing it to the system
 * installer.
 */
package com.ixnotix.android.qcgjl.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneria.android.task.SystemAsyncTask;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.VersionVO;
import com.ixnotix.android.qcgjl.ui.fragment.PersonCenterFragment;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;
import com.ixnotix.android.qcgjl.ui.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PersonCenterSetActivity extends BaseActivity{
	private Button btnBack;
	private TextView tvTitle;
	private TextView tvUpdate;
	private TextView tvFeedBack;
	private TextView tvAbout;
	private TextView tvAgreement;
	private TextView tvExit;
	private TextView tvUseInfo;
	/**
	 * Cache of the last installed versionCode read by getVersionCode; it stays 0 until a lookup
	 * succeeds.
	 */
	private int version;
	/**
	 * Download path returned by the version check, appended to the download base in updateApk;
	 * static so it outlives this instance.
	 */
	public static String URL = "";
	private NotificationManager mNotificationManager;
	private Notification notif;
	/**
	 * True while updateApk is downloading; update() checks it so a second tap shows a toast
	 * instead of starting a second download.
	 */
	public boolean flag = false;
	/**
	 * Absolute path of the downloaded APK under external storage/downloadapk, set by updateApk
	 * once the response stream opens.
	 */
	public static String FILEPATH = "";
	private ProgressDialog myProgressDialog = null;
	/**
	 * Expected byte count of the download; it is -1 or 0 when the server sends no length, and is
	 * then replaced by the bytes actually read.
	 */
	private int length;
	/**
	 * Bytes written so far, incremented on the download thread and read by the handler on the main
	 * thread to compute the percentage.
	 */
	public int total = 0;
	private TextView tvCleanCache;
	/**
	 * Keeps DownLoadThread polling; cleared when the handler sees the download is complete or when
	 * the download throws.
	 */
	public boolean loadFlag = true;
	private Dialog stupAlterDialog = null;
	private MyApplication app = null;
	private TextView versionName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_set_activity);
		setActivity(this);
		app = (MyApplication) getApplication();
		// Registers with the application so it can track this activity; the steps below must run
		// in this order, because stupDialog has to exist before update() or the handler can show
		// it.
		app.addActivity(this);
		initView();
		stupDialog();
		onClick();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		btnBack  = (Button) findViewById(R.id.titlebartwo_btn_left);
		tvTitle = (TextView) findViewById(R.id.titlebartwo_textview);
		tvUseInfo = (TextView) findViewById(R.id.personset_tv_userinfo01);
		tvFeedBack = (TextView) findViewById(R.id.personset_tv_feedback01);
		tvUpdate = (TextView) findViewById(R.id.personset_tv_update01);
		versionName = (TextView)findViewById(R.id.version_name);
		setTvUpdateText();
		tvAbout = (TextView) findViewById(R.id.personset_tv_about01);
		tvAgreement = (TextView) findViewById(R.id.personset_tv_agreement01);
		tvExit = (TextView) findViewById(R.id.personset_tv_exit01);
		
		tvTitle.setVisibility(View.VISIBLE);
		// The logout row is shown only to a logged-in user.
		if(Utility.checkUserLogin(app)){
			tvExit.setVisibility(View.VISIBLE);			
		}else{
			tvExit.setVisibility(View.GONE);
		}
		
		tvTitle.setText("设置");
		tvCleanCache = (TextView) findViewById(R.id.personset_tv_cleancache01);
	}
	
	private void setTvUpdateText(){
		VersionVO versionMsg = Utility.getVersionInfo(this);
		// Compares a stored VersionVO against the installed versionCode; the current-version label
		// is filled in only when no newer version is recorded.
		if(versionMsg.getVersionCode()> getVersionCode()){
			tvUpdate.setText("版本更新(可更新)");
		}else{
			tvUpdate.setText("版本更新");
			versionName.setText("当前版本：v"+getVersionName());
		}
	}
	
	/**
	 * 添加单击事件
	 */
	private void onClick(){
		btnBack.setOnClickListener(new MyClickListener());
		tvUseInfo.setOnClickListener(new MyClickListener());
		tvFeedBack.setOnClickListener(new MyClickListener());
		tvUpdate.setOnClickListener(new MyClickListener());
		tvAbout.setOnClickListener(new MyClickListener());
		tvAgreement.setOnClickListener(new MyClickListener());
		tvExit.setOnClickListener(new MyClickListener());
		tvCleanCache.setOnClickListener(new MyClickListener());
		versionName.setOnClickListener(new MyClickListener());
	}
	
	/**
	 * 退回动画效果
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 监听按钮
	 * 实现单击事件监听器
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.titlebartwo_btn_left:
				//返回
				PersonCenterSetActivity.this.finish();
				break;
			case R.id.personset_tv_userinfo01:
				//帮助中心
				startActivity(new Intent("com.ixnotix.android.qcgjl.ui.HelperActivity"));
				break;
			case R.id.personset_tv_feedback01:
				//问题反馈
				startActivity(new Intent("com.ixnotix.android.qcgjl.ui.FeedBackActivity"));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			// Both the update row and the version label start the same update flow.
			case R.id.personset_tv_update01:
			case R.id.version_name:
				//版本更新
				update();		
				break;
			case R.id.personset_tv_about01:
				//关于
				startActivity(new Intent("com.ixnotix.android.qcgjl.ui.AboutActivity"));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.personset_tv_agreement01:
				//服务协议
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.WebActivity");
				intent.putExtra("url", getResources().getString(R.string.system_protocol_url_str));
				intent.putExtra("title", R.string.service_title_str);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.personset_tv_cleancache01:
				//清理缓存
				cleanImageCache();
				break;
			case R.id.personset_tv_exit01:
				//退出
				new AlertDialog.Builder(PersonCenterSetActivity.this).setMessage(
						"您确定要注销该账户吗?").setPositiveButton("注销",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										// Logout removes the "userInfo" preferences, clears the
										// user in memory, and saves the now-null user to
										// user_login_info.txt. It then raises the refresh flags so
										// each listed fragment reloads for a logged-out user.
										SharedPreferencesUtil sp = new SharedPreferencesUtil(getApplicationContext(), "userInfo");
										sp.deleteFile();
										app.setUserInfo(null);
										Utility.keepUserInfo(app.getUserInfo(), new FileHelper(
												PersonCenterSetActivity.this), "user_login_info.txt");
										Constant.coupon_fragment_flush = true;
										Constant.personcenter_fragment_flush = true;
										Constant.product_fragment_flush = true;
										Constant.nearby_fragment_flush = true;
										PersonCenterSetActivity.this.finish();
									}

								}).setNegativeButton("取消", null).show();

				break;
			default:
				break;
			}
		}
	}
	
	/*
	 * 返回键关闭当前页面
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the screen on Back through the overridden finish() so the slide-out animation
		// plays; returning false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return false;
	}

	public void update() {
		// A finished download is detected by the APK file at FILEPATH; in that case the install
		// dialog is reopened instead of checking the server again.
		if (flag) {
			Toast.makeText(this, "正在下载,请稍候！", Toast.LENGTH_SHORT).show();
		}else {
			File file = new File(FILEPATH);	
			if (file.exists()) {	
				if(stupAlterDialog != null){
					if(!stupAlterDialog.isShowing()){
						stupAlterDialog.show();
					}				
				}			
			} else {
				updateVersion();
			}		
		}
	}
	
	/**
	 * 清理图片缓存
	 * 递归删除CACHE文件夹下的图片
	 */
	public void cleanImageCache(){
		// Runs on the calling (UI) thread: the progress dialog appears, the whole Cache folder is
		// deleted synchronously, and only then is message 1 queued to close the dialog and report
		// success.
		String CACHE_FILE_PATH = Constant.SYS_URL + "QuanCheng/Cache";
		File fileCache = new File(CACHE_FILE_PATH);
		startProgressDialog(R.string.progress_delete_waiting_str);  //启动进度对话框
		RecursionDeleteFile(fileCache);
		mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * 递归删除CACHE文件夹下的图片
	 * @param fileCache  
	 */
	public void RecursionDeleteFile(File fileCache){
        // Deletes depth-first: children go before their directory, because a non-empty directory
        // cannot be removed. A null listFiles result is handled the same as an empty folder.
        if(fileCache.isFile()){
            fileCache.delete();
            return ; 
        }
        if(fileCache.isDirectory()){
            File[] childFile = fileCache.listFiles();
            if(childFile == null || childFile.length == 0){
            	fileCache.delete();
                return ;
            }
            for(File f : childFile){
            	RecursionDeleteFile(f);
            }
            fileCache.delete();
        }
	}

	/**
	 * 获取当前版本号
	 * 1.取得包管理器
	 * 2.取得包管理器的信息
	 * @return
	 */
	private int getVersionCode() {
		PackageManager packageManager = getPackageManager();

		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			// If the lookup fails, the previous value of the version field is returned, which is 0
			// before any successful call.
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
	
	private void updateVersion(){
		// The request code 102003 is what the task passes back, and mHandler's case 102003 reads
		// msg.obj as an ApiResultVO.
		new SystemAsyncTask(mHandler,102003,"http://api.shopping.example/app_admin_v330/api/").execute();
	}
	
	/**
	 * 获取版本名称 
	 * @return  当前应用的版本号
	 */
	private String getVersionName(){
		String versonName = "";
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versonName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versonName;	
		
	}
	  /** 
     * 创建下载完成后弹出的安装对话框 
     */  
      private void stupDialog( ) {  
    	  stupAlterDialog = new AlertDialog.Builder(this).setTitle("安装")
	            .setMessage("下载已完成")
	            .setPositiveButton("安装", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Installs from the path that updateApk saved through
						// Utility.saveVersionPath, rather than from the static FILEPATH.
						String path = Utility.getVersionPath(PersonCenterSetActivity.this);
						File file = new File(path);
						ReplaceLaunchApk(file);	
					}
				})
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                }
	            }).create();
      } 
      
      /**
 	 * 更新APK，加载APK，并安装
 	 */
 	private void updateApk(){
 		// Resets the shared state before the worker thread starts, so that progress from an
 		// earlier attempt cannot make the handler report completion early.
 		flag = true;
 		loadFlag = true;
 		total = 0;
 		new Thread(new Runnable() {
 			
 			@Override
 			public void run() {
 				String loadUrl = "http://api.shopping.example/app_admin_v330/" + URL;
 				HttpClient client = new DefaultHttpClient();
 				// Routes the request through the JVM's http.proxyHost/http.proxyPort system
 				// properties when they are set; the port defaults to 80.
 				if (System.getProperty("http.proxyHost") != null) client.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, new org.apache.http.HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
 				HttpGet get = new HttpGet(loadUrl);
 				HttpResponse httpResponse = null;
 				FileOutputStream fileOutputStream = null;
 				try {
 					httpResponse = client.execute(get);
 					HttpEntity entity = httpResponse.getEntity();
 					length = (int) entity.getContentLength();
 					InputStream is = entity.getContent();
 					if (is != null) {
 						// Creates the progress notification and starts the once-per-second poller;
 						// this runs only after a response stream exists, so mNotificationManager
 						// and notif are set before the first message 0.
 						setDefault(2);
 						FILEPATH = getFileName(loadUrl);
 						//将版本存入
 						Utility.saveVersionPath(PersonCenterSetActivity.this, FILEPATH);
 						File file = new File(FILEPATH);
 						fileOutputStream = new FileOutputStream(file);
 						byte[] buf = new byte[1024];
 						int ch = -1;
 						while ((ch = is.read(buf)) != -1) {
 							fileOutputStream.write(buf, 0, ch);
 							total += ch;
 						}
 					}
 					// With no Content-Length, length becomes the total read, so the next progress
 					// tick computes 100% and triggers the install prompt.
 					if (length <= 0) {
 						length = total;
 					}
 					fileOutputStream.flush();
 					if (fileOutputStream != null) {
 						fileOutputStream.close();
 					}
 					if (entity != null && entity.isStreaming()) {
 						InputStream in = entity.getContent();
 						if (in != null) {
 							in.close();
 						}
 					}
 				} catch (Exception e) {
 					e.printStackTrace();
 					// On any failure, both flags are cleared: the poller's loop ends and update()
 					// will allow a new attempt.
 					flag = false;
 					loadFlag = false;
 				}
 			}
 		}).start();
 	 }

    /** 
     * 从服务器获取目标文件名字 
     */  
    public static String getFileName(String pathandname) {  
        // Keeps only the text after the last slash; for example ".../files/app.apk" becomes
        // "<external storage>/downloadapk/app.apk", and the directory is created first if needed.
        int start = pathandname.lastIndexOf("/") + 1;  
        int end = pathandname.length(); 
        String fileName = pathandname.substring(start, end);  
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "downloadapk");  
        if (!file.exists()) {  
            file.mkdirs();  
        }  
        File fl = new File(file.getAbsoluteFile(), fileName);  
        String url = fl.getAbsolutePath();  
        return url;  
    }  
    
    /**
     * 描述：显示进度等待框.
     * @param title 标题
     * @param msg 信息
     */
    @Override
    public void showProgress(String title, String msg) {
        try {
            // Cancels any dialog already showing so only one progress dialog is ever held in
            // myProgressDialog.
            if (myProgressDialog != null) {
                myProgressDialog.cancel();
            }
            myProgressDialog = ProgressDialog.show(this, title, msg);
            myProgressDialog.setCancelable(true);
        } catch (Exception e) {
        }
    }
    
    /**
     * 描述：隐藏进度等待框.
     */
    @Override
    public void cancelProgress() {
        try {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
                myProgressDialog.cancel();
            }
        } catch (Exception e) {
        }
    }
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:	
				// The product is computed as a long so large files don't overflow an int: for
				// example, total 30,000,000 × 100 is 3,000,000,000, above the int maximum. With
				// length 2,000,000 and total 500,000 the result is 25%.
				int precent = length > 0 ? (int) ((long) total * 100 / length) : 0;
				// A download counts as complete when total reaches at least length − 1. Clearing
				// loadFlag here also stops DownLoadThread after its current sleep.
				if( length > 0 && total >= length-1){
					loadFlag = false;
					flag = false;
					if(!loadFlag){
						String now = PersonCenterSetActivity.class.getSimpleName();
						String instantAct = Utility.getRunningActivity(PersonCenterSetActivity.this);
						// The running activity name loses its first character before being
						// compared with this class's simple name, so the install dialog pops up
						// only when this screen is the one running.
						instantAct = instantAct.substring(1, instantAct.length());
						if(now.equals(instantAct)){
							if(stupAlterDialog != null){
								if(!stupAlterDialog.isShowing()){
									stupAlterDialog.show();
								}
							}
						}			
					}
				}
				notif.contentView.setTextViewText(R.id.content_view_text1, "全城逛街" + "  下载进度:" + precent + "%");
				// 指定个性化视图中的进度条(100%的进度，精确地显示).
				notif.contentView.setProgressBar(R.id.content_view_progress, 100, precent, false);
				// 更新通知栏进度
				mNotificationManager.notify(0, notif);
				break;
			case 1:
				stopProgressDialog();
				showToast("清理完成!");
				break;
			case 102003:
				//版本更新返回
				ApiResultVO resultVO = (ApiResultVO) msg.obj;
				// An error code other than "0" shows the server's message, and a null result shows
				// a generic network message.
				if (resultVO == null||!resultVO.getErrCode().equals("0")) {
					if(resultVO != null){
						showToast(resultVO.getErrMsg());
					}else{
						showToast("现在网络不佳，请稍候再试......");
					}
				}else {
					if(resultVO.getContent() != null)
					{
						VersionVO versionVO = (VersionVO) resultVO.getContent();
						int currentVersion = getVersionCode();
						int latestVersion = versionVO.getVersionCode();
						if (latestVersion > currentVersion) {
							// Only a strictly higher versionCode offers the update; the download
							// path is stored in URL so updateApk can read it once the user
							// confirms.
							URL = versionVO.getDownloadUrl();
							new AlertDialog.Builder(PersonCenterSetActivity.this)
							.setTitle("更新")
							.setMessage(versionVO.getUpdateContent())
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									updateApk();
								}
							})
							.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
						}else{
							String message = "您已经是最新版本";
							showToast(message);
						}
					}else{
						String message = "您已经是最新版本";
						Toast.makeText(PersonCenterSetActivity.this, message,Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}	
	};
	
    /**
     * 安装下载的应用程序
     * @param file
     */
    private void ReplaceLaunchApk(File file) {  
        // The installer is launched only if the file passes the package name and signature check,
        // so a mismatched APK produces a toast instead.
        if (!hasSameSigner(file)) {
            showToast("安装包校验失败，请重新下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");  
        startActivity(intent);
    } 

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     * @param file
     * @return
     */
    private boolean hasSameSigner(File file) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
                file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects the archive if it can't be parsed, has no signatures, or declares a different
        // package name.
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order, and each
            // Signature must match by its bytes.
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
	  
	/** 
	 * 创建下载进度通知并启动进度刷新线程.
	 * 通知（Notification）的PendingIntent必须是显式的intent.
	 * 
	 * @param defaults  
	 */
    private void setDefault(int defaults) {
		// 点击状态栏的图标出现的提示信息设置
		Intent newIntent = new Intent(this, PersonCenterFragment.class);
		// The PendingIntent opens its target when the user taps the download notification.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, newIntent,0);

		// 启动状态栏通知
		mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		notif = new Notification();
		notif.icon = R.drawable.app_icon;
		notif.tickerText = "新通知";
		// The custom layout supplies the text and progress bar views that the handler's case 0
		// updates every tick.
		notif.contentView = new RemoteViews(getPackageName(), R.layout.myprogessbar);
		notif.contentIntent = pIntent;
		mNotificationManager.notify(0, notif);
		DownLoadThread downLoadThread = new DownLoadThread();
		downLoadThread.start();
	}
    
	/**
	 * 每秒发送一次消息刷新下载进度
	 */
	public class DownLoadThread extends Thread {
		@Override
		public void run() {

			super.run();
			// Message 1 is sent only when loadFlag is already false when the thread starts.
			if (!loadFlag) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
			// Posts message 0 once a second until loadFlag is cleared by the handler or by a
			// download failure.
			while (loadFlag) {
				try {
					sleep(1000);
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
