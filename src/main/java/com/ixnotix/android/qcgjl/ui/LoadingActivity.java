/*
 * Splash screen that shows a saved start image, warms up session data in the background, then
 * opens the guide on first run or the main screen otherwise. onCreate registers a one-shot
 * location listener, starts auto-login and the version check, and spawns a thread that posts
 * RUNNALE_TAG_WAITING after 3000 ms. The async tasks report back through mHandler with numeric
 * message codes. The waiting step shows the cached image, asks the server for the current start
 * image, and schedules the screen switch. A newer image is downloaded only for a later launch.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixneria.android.task.SystemAsyncTask;
import com.ixneria.android.task.TradeAreaAsyncTask;
import com.ixneria.android.task.UserAsyncTask;
import com.ixneria.android.util.JsonRequestUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.InviteInfo;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.StartPicVO;
import com.ixnotix.android.qcgjl.entity.TradeAreaVO;
import com.ixnotix.android.qcgjl.vo.UserVo;
import com.ixnotix.android.qcgjl.entity.VersionVO;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;
import com.ixnotix.android.qcgjl.ui.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.io.File;
import java.io.IOException;

public class LoadingActivity extends BaseActivity {
	private static final String TAG = "LoadingActivity";
	private static final int RUNNALE_TAG_WAITING = 10001;
	private static final int RUNNALE_TAG_TIMEOUT = 10002;
	private static final int RUNNALE_TAG_WAITING_ACTIVITY = 10003;
	private static final int LOADING_WAIT_TIME = 3000;
	private String phone = "";
	private String password = "";
	private Intent intentTrade = null;
	private Intent intentMain = null;
	private LinearLayout loadingLL = null;
	private ImageView loadingIv = null;
	/**
	 * Set in onResume, which runs well before the delayed messages that read it, so the screen
	 * switch sees the first-run result.
	 */
	private boolean isFirst = false;
	private SharedPreferences setting = null;
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String FIRST_RUN = "first";
	private String loadPic = "";
	private int type = 0;
	private int length_mall_brand = 0;
	private int total_mall_brand = 0;
	/**
	 * Last path segment of the server's picture URL; also the file name the download is saved
	 * under.
	 */
	private String startPicName = "";
	/**
	 * Holds the full cached image path while the image is shown, then is cut to its last segment
	 * in the response listener so the names can be compared.
	 */
	private String resourcePath = "";
	private RequestQueue mRequestQueue = null;
	private JsonObjectRequest startPicRequest = null;
	private MyApplication app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		setActivity(this);
		needLocation = true;
		this.app = (MyApplication) getApplication();
		this.app.addActivity(this);
		mRequestQueue = Volley.newRequestQueue(this); // 初始化volley

		// 一开始定位
		getLocationClient().registerLocationListener(
				new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation location) {
						// Coordinates at or below 0.01 are treated as no fix. Location is stopped
						// either way, so a bad first reading is not retried here.
						if (location == null
								|| location.getLatitude() <= 0.01
								|| location.getLongitude() <= 0.01) {
							stopLocation();
							return;
						}
						stopLocation();

						if (location.getCity() != null
								&& location.getCity().length() > 0) {
							// Only a non-empty city is saved, with the "市" suffix removed; the
							// trade-area lookup then uses the stored city, which may be from an
							// earlier run.
							util.saveCityName(location.getCity().replace("市",
									""));
						}

						util.saveLatitude(String.valueOf(location.getLatitude()));
						util.saveLongitude(String.valueOf(location
								.getLongitude()));
						// The result comes back to mHandler as message 103001, where the trade
						// area id is saved.
						new TradeAreaAsyncTask(util.getCityName(), util
								.getLatitude(), util.getLongitude(), mHandler,
								103001,
								"http://api.shopapp.example/app_admin_v330/api/").execute();
					}
				});
		loadingLL = (LinearLayout) findViewById(R.id.loading_ll);
		loadingIv = (ImageView) findViewById(R.id.loading_iv);
		
		autoLogin();
		updateVersion();
		new Thread(runnable).start();
	}
	
	private void callMyInviteCode() {
		// Relies on the user info that the 101001 branch stores just before calling this.
		final String url = UrlUtility.getUserInviteCode(((MyApplication) getApplication()).getUserInfo().getUserId());
		
		final InviteInfo info = new InviteInfo(LoadingActivity.this);
		JsonRequestUtil.volleyStringRequest(this, url, "", new JsonRequestUtil.onErrcodeIs0Response() {
			
			@Override
			public void onErrcodeIs0(String response) {
				String codeStr = JSONObject.parseObject(response).getJSONObject("datas").getString("ownInviteCode");
				// The code is saved only when non-empty, so an empty reply keeps any earlier saved
				// code.
				if(!TextUtil.isEmpty(codeStr)) {
					info.saveMyCode(codeStr);
				}
			}
		});
	}

	private void updateVersion() {
		// The reply arrives as message 102003 and, if the error code is "0", goes to
		// Utility.checkVersion.
		new SystemAsyncTask(mHandler,
				102003,
				"http://api.shopapp.example/app_admin_v330/api/").execute();
	}

	// 如果为true，则未使用过该app
	private boolean checkFirst() {
		// Reads the "FIRST" flag from "quanchenguser.ini", defaulting to true when the flag was
		// never written.
		this.setting = getSharedPreferences("quanchenguser.ini", 0);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		Boolean user_first = this.setting.getBoolean("FIRST", true);
		return user_first;
	}

	@Override
	public void onResume() {
		this.isFirst = checkFirst();
		// 第一次启动APP，初始化本地配置文件
		if (this.isFirst) {
			// The flag is written before the local files are set up, so only the first resume
			// after install sees isFirst as true.
			this.setting.edit().putBoolean("FIRST", false).commit();
			SharedPreferencesUtil.initLocationFile(this);
			SharedPreferencesUtil.initMyFile(this);
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		stopLocation();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for back without calling super keeps the key out of the default back
		// handling, so the splash cannot be left early.
		switch (keyCode) {
		// 拦截返回键
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs on its own thread but only queues a delayed message; the handler work itself
			// runs on the thread that created mHandler.
			mHandler.sendEmptyMessageDelayed(RUNNALE_TAG_WAITING,
					LOADING_WAIT_TIME);
		}
	};

	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 103001:
				ApiResultVO resultVO = (ApiResultVO) msg.obj;
				if (null != resultVO
						&& resultVO.getErrCode().equals("0")) {
					TradeAreaVO tradeAreaVO = (TradeAreaVO) resultVO
							.getContent();
					// Ignored when the reply is null or its error code is not "0", so the saved
					// trade area id stays unchanged.
					util.saveTradingAreaId(tradeAreaVO.getTradeAreaId());
				}
				break;
			case 102003:
				resultVO = (ApiResultVO) msg.obj;
				if (null != resultVO
						&& resultVO.getErrCode().equals("0")) {
					VersionVO versionVO = (VersionVO) resultVO.getContent();
					if (null != versionVO) {
						Utility.checkVersion(LoadingActivity.this, versionVO);
					}
				}
				break;
			case RUNNALE_TAG_WAITING:
				// 显示本地已保存的启动图
				resourcePath = Utility.getStartPicPath(LoadingActivity.this);
				File file = new File(resourcePath);
				// With no cached image, the layout's default image stays in place.
				if (file.isFile() && file.exists()) {
					try {
						Bitmap bm = BitmapFactory.decodeFile(file
								.getAbsolutePath());
						loadingIv.setImageBitmap(bm);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				loadVolley();
				Log.i(TAG, "loadVolley()");
				// Returning users wait another 3000 ms, so the switch comes about 6000 ms after
				// onCreate; on first run the delay is 0, about 3000 ms in all.
				mHandler.sendEmptyMessageDelayed(RUNNALE_TAG_WAITING_ACTIVITY, isFirst ? 0 : LOADING_WAIT_TIME);
				break; 
			case 101001:
				ApiResultVO resultUser = (ApiResultVO) msg.obj;
				if (null != resultUser
						&& resultUser.getErrCode().equals("0")) {
					UserVo userVO = (UserVo) resultUser.getContent();
					// Stored in the application first so that callMyInviteCode can read the user
					// id.
					app.setUserInfo(userVO);
					//获取并保存我的邀请码
					
					callMyInviteCode() ;
						
				}
				break ;
			case RUNNALE_TAG_WAITING_ACTIVITY:
				// intentTrade is built but only the guide or main intent is started here.
				intentTrade = new Intent(
						"com.ixnotix.android.qcgjl.ui.TrSelectActivity");
				intentMain = new Intent(
						"com.ixnotix.android.qcgjl.ui.MainActivity");
				if (isFirst) {
					Intent intent_guide;
					intent_guide = new Intent(
							"com.ixnotix.android.qcgjl.ui.GuideActivity");
					startActivity(intent_guide);
				}else {
					startActivity(intentMain);
				}
				// Finishing removes the splash, so back from the next screen does not return to
				// it.
				finish();
				break;
			case RUNNALE_TAG_TIMEOUT:
				mHandler.removeCallbacks(runnable);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void autoLogin() {
		FileHelper file = new FileHelper(this);
		String[] dpInfo = null;
		dpInfo = Utility.loadUserInfo(file, "user_login_info.txt");
		// Needs at least two entries, phone then password; otherwise no login is attempted.
		if (dpInfo != null && dpInfo.length > 1) {
			phone = dpInfo[0];
			password = dpInfo[1];
			new UserAsyncTask(phone, password, mHandler,
					101001,
					"http://api.shopapp.example/app_admin_v330/api/").execute();
		}
	}

	// 连接到volley请求启动图地址
	private void loadVolley() {
		String url_user = "http://api.shopapp.example/app_admin_v330/api/startup/list?phoneType=5";
		startPicRequest = new JsonObjectRequest(Request.Method.GET, url_user, (org.json.JSONObject) null,
				new Response.Listener<org.json.JSONObject>() {

					@Override
					public void onResponse(org.json.JSONObject response) {
						ApiResultVO resultVO = JSON.parseObject(
								response.toString(), ApiResultVO.class);
						if (resultVO != null) {
							if ("0".equals(resultVO.getErrCode())) {
								StartPicVO picVO = JSON.parseObject(
										resultVO.getDatas(), StartPicVO.class);
								// Status 1 means a start image is active. Any other status clears
								// the saved path, so the next launch shows the layout default.
								if (picVO.getStatus() == 1) {
									startPicName = getLastName(picVO
											.getPicUrl());
									resourcePath = getLastName(resourcePath);
									// With a saved path ".../pic/a.png" and a server URL ending in
									// "a.png", the names match and nothing is downloaded.
									if (!startPicName.equals(resourcePath)) {
										downPicHttp(picVO.getPicUrl());
									}
								} else {
									// 清空启动图路径
									Utility.saveStartPicPath(
											LoadingActivity.this, "");
								}

							} else {
								showToast(resultVO.getErrMsg());
							}

						} else {
							showToast(R.string.net_unconnected_str);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, error.toString());

					}

				});
		mRequestQueue.add(startPicRequest);
		// The queue is created in onCreate and started here each time a request is added.
		mRequestQueue.start();
	}

	/**
	 * 取路径中最后一段作为文件名
	 * */
	private String getLastName(String url) {
		// Split drops trailing empty strings, so "x/y/c.png" gives "c.png", "x/y/" gives "y", and
		// "" gives "".
		String[] names = url.split("/");
		String lastName = names[names.length - 1];
		return lastName;
	}
	
	// xUtils 下载启动图
	public void downPicHttp(String picUrl) {
		HttpUtils http = new HttpUtils();
		// picUrl is taken as a path relative to the server base.
		String url = "http://api.shopapp.example/app_admin_v330/" + picUrl;
		
		String picDir = Constant.SYS_URL + "QuanCheng/pic/";
		// Canonicalizes both paths and requires the target's parent to equal the pic folder. A
		// name that resolves to another folder, such as one with "../", returns false and nothing
		// is downloaded.
		if (!isInFolder(picDir, startPicName)) {
			return;
		}
		String download_path = picDir + startPicName;
		http.download(url, download_path, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						// The path is saved only after a successful download, so a failed or
						// partial download leaves the old image in use.
						Utility.saveStartPicPath(LoadingActivity.this,
								Constant.SYS_URL + "QuanCheng/pic/"
										+ startPicName);
					}
				});

	}

	private boolean isInFolder(String dir, String name) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			// A path that cannot be canonicalized counts as outside the folder.
			return false;
		}
	}

}
