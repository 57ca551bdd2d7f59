/*
 * Application object that starts the third-party SDKs once per process and holds the user state
 * shared by all screens. onCreate initialises the map, analytics, push, logcat, image-loader and
 * share SDKs in sequence. When a user id is known, it then sends the push id to the server. The
 * user profile is cached in memory and loaded on demand. The token is re-read from the "userToken"
 * preferences on every call. Activities registered through addActivity are finished together by
 * exit.
 */
package com.ixnotix.android.qcgjl.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;
import com.ixnotix.android.qcgjl.comm.BroadCastAction;
import com.ixnotix.android.qcgjl.file.util.UserUtil;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.util.LogcatFileManager;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.PointStatusVo;
import com.ixnotix.android.qcgjl.vo.UserToken;
import com.ixnotix.android.qcgjl.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	
	
	static int notification_id = 0x00030001;
	

	/**
	 * Passed straight to the push SDK's debug mode; being true, push debug output is on.
	 */
	public static final boolean DEBUG = true;
	/**
	 * Null until getUserInfo loads it or setUserInfo stores one; setUserInfo(null) clears it
	 * again.
	 */
	private UserVo userInfo;
	/**
	 * Filled by addActivity and shrunk by removeActivity; exit finishes whatever is still listed.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化 百度地图sdk
		SDKInitializer.initialize(getApplicationContext());
		//接入talkingData
		TCAgent.init(this);
		//极光推送
		JPushInterface.setDebugMode(DEBUG);
		JPushInterface.init(this);
		
		LogcatFileManager.getInstance().startLogcatManager(getApplicationContext());
		//图片加载: the old screens show their pictures with Universal Image Loader, set up once here
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		//初始化第三方分享
		try {
			// A failure here is only printed, so the rest of onCreate, including the push id
			// update, still runs.
			ShareSDK.initSDK(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//更新极光推送的id
		if (!StringUtil.isEmpty(getUserId_2())) {
			// Runs last, after the push SDK has been initialised above, and only when the profile
			// or the stored token yields a non-empty id.
			StaticHttpRequst.UpdateJPushId(getApplicationContext());
		}
	}

	/**
	 * Created lazily by getUserToken and then reused; it reads the "userToken" preferences file.
	 */
	private SharedPreferencesUtil util;

	/**
	 * Builds a new UserToken on every call from the stored token, secret and id strings, so
	 * changes to the preferences are seen at once.
	 */
	public UserToken getUserToken() {
		UserToken userToken = new UserToken();
		if (util == null) {
			util = new SharedPreferencesUtil(getApplicationContext(), "userToken");
		}
		userToken.setToken(util.getString("token"));
		userToken.setSecret(util.getString("secret"));
		userToken.setId(util.getString("id"));
		return userToken;
	}

	public UserVo getUserInfo() {
		// Loaded from UserUtil only while the cache is null; if UserUtil returns null, the lookup
		// is repeated on the next call.
		if (userInfo == null) {
			userInfo = new UserUtil(getApplicationContext()).getUserInfo();
		}
		return userInfo;
	}

	public void setUserInfo(UserVo userInfo) {
		// A non-null profile is saved and cached; null deletes the stored profile and clears the
		// cache, so getUserInfo then reloads from storage.
		if (userInfo != null) {
			new UserUtil(getApplicationContext()).saveUserInfo(userInfo);
			this.userInfo = userInfo;
		} else {
			new UserUtil(getApplicationContext()).delete();
			this.userInfo = null;
		}

	}

	/**
	 * The profile id wins when it is non-empty; for example, a profile with an empty id and a
	 * token id of "42" gives "42".
	 */
	public String getUserId_2() {
		// The v4.3 login keeps the user's id with the token only, not in the stored profile.
		return getUserInfo() != null && !StringUtil.isEmpty(getUserInfo().getId()) ? getUserInfo().getId() : getUserToken().getId();
	}

	/**
	 * The red-point flags of the person centre, as SharedPreferencesUtil.putPoint last left them.
	 */
	public PointStatusVo getPointStatusVo() {
		// Each flag defaults to false when its key has never been written to the
		// SharedPreferencesUtil.FILE_NAME file.
		SharedPreferences sp = getSharedPreferences(SharedPreferencesUtil.FILE_NAME, MODE_PRIVATE);
		PointStatusVo vo = new PointStatusVo();
		vo.setHasNewCoupon(sp.getBoolean(PointStatusVo.KEY_COUPON, false));
		vo.setHasNewSeckillOrder(sp.getBoolean(PointStatusVo.KEY_SECKILLORDER, false));
		vo.setHasNewLetter(sp.getBoolean(PointStatusVo.KEY_LETTER, false));
		vo.setHasNewInvite(sp.getBoolean(PointStatusVo.KEY_INVITE, false));
		return vo;
	}

	/**
	 * Logged in means only that the stored token is non-empty; the secret and the profile are not
	 * checked.
	 */
	public boolean checkLogin() {
		UserToken userToken = MyApplication.this.getUserToken();
		return !StringUtil.isEmpty(userToken.getToken());
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		// Finishes every registered activity and then ends the whole process with System.exit(0),
		// so code after this call does not run.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void login(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// 如果不是Activity的上下文者FLAG_ACTIVITY_NEW_TASK
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Sends the PERSONCENTER action with no extras, through the given activity.
	 */
	public void refreshPersoncenter(Activity activity) {
		Intent intent = new Intent(BroadCastAction.PERSONCENTER);
		activity.sendBroadcast(intent);
	}

}
