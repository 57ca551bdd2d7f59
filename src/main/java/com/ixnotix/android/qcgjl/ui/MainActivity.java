/*
 * Main screen that shows five fragment pages in a swipeable pager, switched by a bottom radio
 * group, and runs an in-app update flow. When the stored version info is newer than the installed
 * version code, updateAPK offers an update. An optional update (type 0) can be dismissed, while a
 * forced update (type 1) can only be installed or quit. updateApk downloads the package on a
 * worker thread into a "downloadapk" folder on external storage. Meanwhile DownLoadThread pings
 * the handler once a second to redraw a progress notification, and the handler detects completion
 * and shows an install prompt. The threads share length, total, loadFlag and flag, and updateAPK
 * must set the static URL before updateApk reads it. callHint separately fetches new-item flags
 * for the person-center tab.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.util.JsonRequestUtil;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.UserHintVo;
import com.ixnotix.android.qcgjl.entity.VersionVO;
import com.ixnotix.android.qcgjl.ui.fragment.CouponFragment;
import com.ixnotix.android.qcgjl.ui.fragment.ChoicenessFragment;
import com.ixnotix.android.qcgjl.ui.fragment.PersonCenterFragment;
import com.ixnotix.android.qcgjl.ui.fragment.ProductFragment;
import com.ixnotix.android.qcgjl.ui.fragment.PromotionFragment;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.view.MyProgressDialog;
import com.ixnotix.android.qcgjl.ui.view.MyRadioButton;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 主界面
 *
 */
public class MainActivity extends FragmentActivity {

	private View view = null;
	/**
	 * Install prompt used for forced updates: its cancel button exits the whole app through
	 * MyApplication.
	 */
	private Dialog alertDialog = null;
	/**
	 * Install prompt used for optional updates: its cancel button only closes the dialog.
	 */
	private Dialog alertCancelDialog = null;

	private Fragment mContent;

	/**
	 * initFragment replaces each of these with a fresh instance before the pager gets them.
	 * callHint casts personCenterFragment, so it must stay a PersonCenterFragment.
	 */
	private Fragment nearByFragment = new ChoicenessFragment();
	private Fragment couponFragment = new CouponFragment();
	private Fragment personCenterFragment = new PersonCenterFragment();
	private Fragment promotionFragment = new PromotionFragment();
	private Fragment productFragment = new ProductFragment();

	private FragmentManager fm = getSupportFragmentManager();
	public MyProgressDialog progressDialog = null;

	private RadioGroup group;
	private RadioButton rbNearBy, rbCoupon, rbProduct, rbPromotion;
	private MyRadioButton rbPersonCenter;
	/**
	 * Read in onResume: when true, the hint request runs again and the flag is reset to false.
	 */
	public static boolean REFRESH_HINT = false;
	/**
	 * Absolute path of the downloaded package, set on the download thread from the last segment of
	 * URL.
	 */
	public static String FILEPATH = "";
	/**
	 * Download path from the version info, appended to the server base address in updateApk;
	 * updateAPK must set it before updateApk starts.
	 */
	public static String URL = "";
	/** 版本号 */
	private int version;
	/** 返回时间 */
	private long mExitTime;
	/** 显示版本更迭信息 */
	private VersionVO versionVO = null;

	private MyApplication app = null;

	MyViewPager myViewPager;
	ArrayList<Fragment> fragment_list = new ArrayList<Fragment>();
	/**
	 * Index of the page shown first, taken from the "page_num" extra; stays 0 when there are no
	 * extras.
	 */
	int defaultPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because a window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_activity);

		app = (MyApplication) getApplication();
		app.addActivity(this);
		// Both install dialogs are built before initEvent, because the update flow may show either
		// of them.
		stupDialog();
		stupCanCancleDialog();

		if (getIntent() != null && getIntent().getExtras() != null) {
			defaultPage = getIntent().getExtras().getInt("page_num");
		}

		// initView must run first: initFragment and the radio listener both use myViewPager.
		initView();
		initFragment();
		initEvent();

		callHint();
	}

	/** 事件 */
	private void initEvent() {
		// Only offers an update when the stored version info says one is needed and carries a
		// non-empty download URL.
		if (Utility.isNeedUpdateVersion(MainActivity.this)) {
			versionVO = Utility.getVersionInfo(MainActivity.this);
			if (versionVO != null && versionVO.getDownloadUrl().length() > 0) {
				updateAPK();
			}
		}
	}

	private void initView() {
		myViewPager = (MyViewPager) findViewById(R.id.main_replace_viewpage);
		// With five pages, a limit of 5 keeps every fragment loaded, so personCenterFragment stays
		// live for callHint while another page is shown.
		myViewPager.setOffscreenPageLimit(5);
		
		group = (RadioGroup) findViewById(R.id.main_rg_buttons);
		setGroup();
		rbNearBy = (RadioButton) group.findViewById(R.id.main_rb_nearby);
		rbCoupon = (RadioButton) group.findViewById(R.id.main_rb_coupon);
		rbPersonCenter = (MyRadioButton) group
				.findViewById(R.id.main_rb_personcenter);
		rbPromotion = (RadioButton) group.findViewById(R.id.main_rb_promotion);
		rbProduct = (RadioButton) group.findViewById(R.id.main_rb_product);
	}

	/** 加入fragment */
	private void initFragment() {
		nearByFragment = new ChoicenessFragment();
		couponFragment = new CouponFragment();
		promotionFragment = new PromotionFragment();
		productFragment = new ProductFragment();
		personCenterFragment = new PersonCenterFragment();

		// The order of this list fixes page indices 0 to 4, which must match the cases in
		// setGroup.
		fragment_list.add(nearByFragment);
		fragment_list.add(couponFragment);
		fragment_list.add(promotionFragment);
		fragment_list.add(productFragment);
		fragment_list.add(personCenterFragment);

		myViewPager.setAdapter(new FragmentViewPagerAdapter(
				getSupportFragmentManager(), fragment_list));
		myViewPager.setCurrentItem(defaultPage);

	}

	/** 底下按钮 */
	private void setGroup() {
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_rb_nearby:
					myViewPager.setCurrentItem(0);
					break;
				case R.id.main_rb_coupon:
					myViewPager.setCurrentItem(1);
					break;
				case R.id.main_rb_promotion:
					myViewPager.setCurrentItem(2);
					break;
				case R.id.main_rb_product:
					myViewPager.setCurrentItem(3);
					break;
				case R.id.main_rb_personcenter:
					myViewPager.setCurrentItem(4);
					// Opening the person-center page clears its new-item dot.
					rbPersonCenter.setPointVisiable(false);
					break;
				}
			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dis = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// mExitTime starts at 0, so the first Back press always shows the toast. A second
			// press within 2000 ms ends the process; auto-repeat events are ignored.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				mExitTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				// Returning true consumes the key, so the first press does not finish the
				// activity.
				dis = true;
			} else {
				System.exit(0);
			}
		} else {
			dis = super.onKeyDown(keyCode, event);
		}
		return dis;
	}

	public void startProgressDialog() {
		// Only one dialog is kept. stopProgressDialog nulls it, so the next start creates a fresh
		// one.
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The message is applied only when the dialog is created; if one is already showing, its text
	 * is left as it was.
	 */
	public void startProgressDialog(int resId) {
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.createDialog(this);
			progressDialog.setMessage(getResources().getString(resId));
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	private void stupDialog() {
		alertDialog = new AlertDialog.Builder(this).setTitle("安装")
				.setMessage("下载已完成").setCancelable(false)
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Installs from the path saved by Utility.saveVersionPath, so the prompt
						// works even if FILEPATH is empty in this session.
						String path = Utility.getVersionPath(MainActivity.this);
						File file = new File(path);
						ReplaceLaunchApk(file);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						app.exit();
					}
				}).create();
	}

	private void stupCanCancleDialog() {
		alertCancelDialog = new AlertDialog.Builder(this).setTitle("安装")
				.setMessage("下载已完成").setCancelable(false)
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String path = Utility.getVersionPath(MainActivity.this);
						File file = new File(path);
						ReplaceLaunchApk(file);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
	}

	/** 得到版本号 */
	private void getVersionCode() {
		// On NameNotFoundException, version keeps its previous value, which starts at 0.
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 更新操作 */
	@SuppressWarnings("deprecation")
	protected void updateAPK() {
		getVersionCode();
		AlertDialog.Builder alert = null;
		int versionCode = versionVO.getVersionCode();
		// Example: installed code 12 and server code 13 shows the dialog; 12 against 12 shows
		// nothing.
		if (versionCode > version) {
			URL = versionVO.getDownloadUrl();
			alert = new AlertDialog.Builder(this);
			if (versionVO.getType() == 0) {
				alert.setTitle("软件升级").setCancelable(true)
						.setMessage(versionVO.getUpdateContent())
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String path = Utility
										.getVersionPath(MainActivity.this);
								File file = new File(path);
								// A file already at the saved path skips the download and goes
								// straight to the install prompt.
								if (file.exists()) {
									if (alertCancelDialog != null
											&& !alertCancelDialog.isShowing()) {
										alertCancelDialog.show();
									}
								} else {
									// Optional updates start no progress dialog, so the download
									// runs in the background with only the notification.
									updateApk();
								}
							}
						}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			} else if (versionVO.getType() == 1) {
				alert.setTitle("软件升级")
						.setCancelable(false)
						.setMessage(versionVO.getUpdateContent())
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String path = Utility
										.getVersionPath(MainActivity.this);
								File file = new File(path);
								if (file.exists()) {
									if (alertDialog != null
											&& !alertDialog.isShowing()) {
										alertDialog.show();
									}
								} else {
									// The forced path blocks the screen with a non-cancelable
									// dialog until the handler detects completion or the failure
									// branch stops it.
									startProgressDialog(R.string.progress_downing_waitiong_str);
									updateApk();
								}
							}
						}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								app.exit();
							}
						});
			}
			alert.create().show();
		}
	}

	/** 更新 */
	private void updateApk() {
		// Resets shared download state: loadFlag true keeps DownLoadThread looping, and total
		// restarts the byte count at 0.
		flag = true;
		loadFlag = true;
		total = 0;
		new Thread(new Runnable() {
			public void run() {
				String loadUrl = "http://api.shopping.example/app_admin_v330/" + URL;
				InputStream instream;
				HttpClient client = new DefaultHttpClient();
				// Routes the request through the JVM proxy settings when http.proxyHost is set,
				// using port 80 if http.proxyPort is absent.
				if (System.getProperty("http.proxyHost") != null) client.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, new org.apache.http.HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
				HttpGet get = new HttpGet(loadUrl);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The content length is -1 when the server does not send it; the handler then
					// reports 0% until the fallback below sets it.
					length = (int) entity.getContentLength();
					instream = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (instream != null) {
						// Posts the notification and starts the once-a-second ticker before any
						// bytes arrive; the ticker reads only total and length.
						setDefault(2);// 设置进度条
						FILEPATH = getFileName(loadUrl);
						// Saving the path lets a later session find the file and skip a new
						// download.
						Utility.saveVersionPath(MainActivity.this, FILEPATH);
						File file = new File(FILEPATH);
						fileOutputStream = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int charb = -1;
						// Copies in 1 KB chunks; total is the running byte count that the handler
						// turns into a percentage.
						while ((charb = instream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, charb);
							total += charb;
						}
					}
					// Example: no length header and 5000 bytes read sets length to 5000. On the
					// next tick, total 5000 >= 4999 counts as complete.
					if (length <= 0) {
						length = total;
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (entity == null || !entity.isStreaming()) {
						return;
					}
					InputStream instream1 = entity.getContent();
					if (instream1 != null) {
						instream1.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Clearing loadFlag stops the ticker loop, so no completion prompt appears for
					// the failed download.
					flag = false;
					loadFlag = false;
					// A failed download leaves no part of a file to be offered for install. The wait
					// ends, and a forced update is offered again.
					new File(FILEPATH).delete();
					// Dialog and toast work must happen on the main thread, not on this download
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							stopProgressDialog();
							Toast.makeText(MainActivity.this, "现在网络不佳，请稍候再试......", Toast.LENGTH_SHORT).show();
							// A forced update re-offers the update dialog, so the user cannot
							// continue without updating.
							if (versionVO.getType() == 1) {
								updateAPK();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Example: ".../files/app.apk" gives "app.apk" inside downloadapk under the external storage
	 * root. A path with no slash gives start 0, so the whole string becomes the name. The folder
	 * is created if it is absent.
	 */
	public static String getFileName(String path) {
		int start = path.lastIndexOf("/") + 1;
		String fileName = path.substring(start, path.length());
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), "downloadapk");
		if (!file.exists()) {
			file.mkdirs();
		}
		File apkFile = new File(file.getAbsoluteFile(), fileName);
		return apkFile.getAbsolutePath();
	}

	/**
	 * Hands the file to the system installer through a VIEW intent with the package-archive MIME
	 * type.
	 */
	private void ReplaceLaunchApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	protected void onResume() {
		super.onResume();
		// Lets another screen request a hint refresh, which happens the next time this screen
		// returns to the foreground.
		if (REFRESH_HINT) {
			callHint();
			REFRESH_HINT = false;
		}
	}

	public void callHint() {
		JsonRequestUtil.callUserHint(this, new JsonRequestUtil.UserHintResponse() {

			@Override
			public void onResponse(String response) {
				try {
					// Maps the "datas" object of the response to UserHintVo. Any parse failure or
					// missing field is caught below, and the tab and fragment are left unchanged.
					UserHintVo hintVo = JSONObject
							.parseObject(response)
							.getObject("datas",
									UserHintVo.class);

					((PersonCenterFragment) personCenterFragment)
							.setTagVisiable(hintVo.isHasNewCouponOrder(),
									hintVo.isHasNewCoupon(),
									hintVo.isHasNewMiaoShaOrder());

					((PersonCenterFragment) personCenterFragment)
							.setSixin(hintVo.getLetterNum());

					// The tab's dot reflects the combined hasNew flag, not the individual flags
					// passed to the fragment.
					if (hintVo.isHasNew()) {
						rbPersonCenter.setPointVisiable(true);
					} else {
						rbPersonCenter.setPointVisiable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 通知类 */
	private Notification notif;

	/** 通知管理 */
	private NotificationManager mNotificationManager;
	/** 控件长度，文件的长度 */
	private int length;
	/** 是否被下载 */
	public boolean flag = false;
	/** 进程条窗口 */
	private ProgressDialog myProgressDialog = null;
	/** 控制下载条 */
	public int total = 0;

	/**
	 * Keeps DownLoadThread ticking; cleared by the handler on completion or by updateApk on
	 * failure.
	 */
	public boolean loadFlag = true;

	/** 控制进度条的控制器 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// The product is computed as a long so large files do not overflow int. Example:
				// total 30,000,000 times 100 is past int range, but over a length of 60,000,000 it
				// gives 50. An unknown or zero length gives 0.
				int precent = length > 0 ? (int) ((long) total * 100 / length) : 0;
				// Counts the download as done within one byte of length. Example: length 1000 and
				// total 999 is complete. Clearing loadFlag stops the ticker after this tick.
				if (length > 0 && total >= length - 1) {
					loadFlag = false;
					flag = false;
					if (!loadFlag) {
						stopProgressDialog();
						if (versionVO.getType() == 0) {
							if (alertDialog != null && !alertDialog.isShowing()) {
								alertCancelDialog.show();
							}
						} else if (versionVO.getType() == 1) {
							if (alertDialog != null && !alertDialog.isShowing()) {
								alertDialog.show();
							}
						}
					}
				}
				// The bar and text are redrawn on every tick, including the final one that shows
				// completion.
				notif.contentView.setTextViewText(R.id.content_view_text1,
						"全城逛街  下载进度:" + precent + "%");
				notif.contentView.setProgressBar(R.id.content_view_progress,
						100, precent, false);
				// Reusing id 0 replaces the single notification posted in setDefault instead of
				// adding new ones.
				mNotificationManager.notify(0, notif);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 显示下载进度通知，并启动定时刷新进度的线程
	private void setDefault(int defaults) {
		// 定义Notification的Intent
		Intent intent = new Intent(this, PersonCenterFragment.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		// 定义Notification
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.app_icon;
		notif.tickerText = "新通知";
		notif.contentView = new RemoteViews(getPackageName(),
				R.layout.myprogessbar);
		notif.contentIntent = pIntent;
		mNotificationManager.notify(0, notif);
		// Starts the ticker only after notif and mNotificationManager exist, because the handler
		// uses both.
		new DownLoadThread().start();
	}

	// 每秒通知一次刷新下载进度的线程
	public class DownLoadThread extends Thread {
		public void run() {
			super.run();
			if (!loadFlag) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg); // 发送消息
			}
			// Sends one progress tick per second while loadFlag is true. The loop ends on the
			// first check after the handler or the failure branch clears it.
			while (loadFlag) {
				try {
					sleep(1000);
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg); // 发送消息
				} catch (InterruptedException e) {
					// An interrupt is only printed; the loop continues as long as loadFlag stays
					// true.
					e.printStackTrace();
				}
			}
		}
	};
}
