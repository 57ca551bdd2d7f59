/*
 * Logs a user in or out and keeps the app's local state in step. Both login paths post
 * credentials, and on an error code of 0, saveUserInfo stores the token, secret and id. It then
 * broadcasts the change, refreshes the cart count, logs in to chat and finishes the activity.
 * unRegister undoes this: it tells the server, wipes the preference files, avatar file and system
 * chat rows, and broadcasts "unregister". Static helpers fetch red-dot and cart data with the
 * saved token.
 */
package com.ixnotix.android.qcgjl.util;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.activity.BaseActivity;
import com.ixnotix.android.qcgjl.ui.activity.PersonCenterEditActivity;
import com.ixnotix.android.qcgjl.vo.RedPoint;
import com.ixnotix.android.qcgjl.vo.UserToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoginUtil {
	BaseActivity activity;
	MyApplication app;

	public LoginUtil(BaseActivity activity) {
		super();
		this.activity = activity;
		// The activity's Application must be a MyApplication, or this cast throws
		// ClassCastException.
		this.app = (MyApplication) activity.getApplication();
	}

	public void callQuickLogin(final String phoneStr, String codeStr, String inviteCodeStr) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("mobile", phoneStr);
		parmas.put("code", codeStr);
		parmas.put("from", "android");
		parmas.put("version", AppUtils.getVersionName(app));
		parmas.put("area", CityDistrictUtil.getCityCode(app));
		// invite_code is sent only when the user entered one.
		if (!StringUtil.isEmpty(inviteCodeStr)) {
			parmas.put("invite_code", inviteCodeStr);
		}

		HttpRequest.HttpAction result = new DialogHttpAction(activity) {

			@Override
			public void onErrcodeIs0(String response) {
				// Quick login always shows the success toast; password login leaves that choice to
				// the caller.
				saveUserInfo(response, phoneStr, true);
			}
		};
		HttpRequest.postRequest(Api.QUICKLOGIN, parmas, result);

	}

	public void login(final String phone, String psw, final boolean showToast) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("mobile", phone);
		parmas.put("password", psw);
		parmas.put("version", AppUtils.getVersionName(app));
		parmas.put("area", CityDistrictUtil.getCityCode(activity));
		parmas.put("from", "android");
		HttpRequest.HttpAction result = new DialogHttpAction(activity) {

			@Override
			public void onErrcodeIs0(String response) {
				saveUserInfo(response, phone, showToast);
			}
		};
		HttpRequest.postRequest(Api.LOGIN, parmas, result);

	}

	private static void setNoEmptyMap(HashMap<String, String> map, String key, long time) {
		if (time != 0) {
			map.put(key, time + "");
		}

	}

	private void saveUserInfo(String response, String phoneStr, boolean showToast) {
		JSONObject object = JSONObject.parseObject(response);
		// The token, secret and id are read from the response's data object.
		UserToken bean = object.getObject("data", UserToken.class);
		SharedPreferencesUtil spu = new SharedPreferencesUtil(activity, "userToken");
		spu.saveString("token", bean.getToken());
		spu.saveString("secret", bean.getSecret());
		spu.saveString("id", bean.getId());

		SharedPreferencesUtil spu1 = new SharedPreferencesUtil(activity, "userInfo");
		spu1.saveString("account", phoneStr);
		StaticHttpRequst.UpdateJPushId(activity);
		if (showToast) {
			activity.showToast("登录成功");
		}
		// RESULT_OK tells the calling activity that login succeeded before finish closes this one.
		activity.setResult(Activity.RESULT_OK);
		//登陆状态改变
		activity.sendBroadcast(new Intent("loginOk"));
		activity.sendBroadcast(new Intent("point"));
		// The cart count and the chat login come after the token is saved, because both act for
		// the logged-in user.
		LoginUtil.callShopingNum(activity);

		ChatWebSocketManager.Login(activity);
		activity.finish();
	}

	public static void unRegister(Activity activity) {
		unRegister(activity, false);
	}

	public static void unRegister(Activity activity, boolean showToast) {

		// The server logout request is started before the token file is deleted below.
		logOut(activity);

		// Every local store is then cleared: general preferences, the share_data and userToken
		// files, the avatar path and picture, the in-memory user, and the socket time file.
		SharedPreferencesUtil.clear(activity.getApplicationContext());
		SharedPreferencesUtil shareUtils = new SharedPreferencesUtil(activity, "share_data");
		shareUtils.deleteFile();
		SharedPreferencesUtil userTokenUtils = new SharedPreferencesUtil(activity, "userToken");
		userTokenUtils.deleteFile();
		SharedPreferencesUtil.clearAvatarPicPath(activity.getApplicationContext());

		File avatar = new File(PersonCenterEditActivity.PHOTO_PATH);
		if (avatar.exists()) {
			avatar.delete();
		}
		MyApplication application = (MyApplication) activity.getApplication();
		application.setUserInfo(null);
		if (showToast) {
			ToastUtils.showShort(activity, "已为您安全退出！");
		}
		SharedPreferencesUtil socketUtil = new SharedPreferencesUtil(activity,ChatWebSocketManager.FILE_NAME);
		socketUtil.deleteFile();
		ChatSqlManager sqlManager =new ChatSqlManager(activity);
		// Only system messages are removed from the chat database.
		sqlManager.DeleteSysDb();

		//广播退出登录
		activity.sendBroadcast(new Intent("unregister"));
	}

	public static void callPoint(Activity activity) {
		final MyApplication app = (MyApplication) activity.getApplication();
		// Both red-dot helpers do nothing for a logged-out user.
		if (app.checkLogin()) {
			HttpRequest.HttpAction result = new EmptyHttpAction() {

				@Override
				public void onErrcodeIs0(String response) {
					Intent intent = new Intent("point");
					JSONObject json = JSONObject.parseObject(response);
					RedPoint data = JSONObject.parseObject(json.getString("data"), RedPoint.class);
					// The red-dot data is saved before "point" is broadcast, so receivers can read
					// the new values.
					RedPoint.saveRedPoint(data, activity);
					activity.sendBroadcast(intent);
				}
			};
			HttpRequest.getWithToken(Api.RED_DOT, null, result, activity);
		}

	}

	public static void pointChange(Activity activity, String position) {
		final MyApplication app = (MyApplication) activity.getApplication();
		if (app.checkLogin()) {
			HttpRequest.HttpAction result = new EmptyHttpAction() {

				@Override
				public void onErrcodeIs0(String response) {
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("position", position);
			// position names the red dot that changed; the response is ignored.
			HttpRequest.getWithToken(Api.RED_DOT_CHANGE, map, result, activity);
		}

	}

	public static void logOut(final Activity activity) {

		HttpRequest.HttpAction result = new EmptyHttpAction() {
			@Override
			public void onErrcodeIs0(String response) {
			}

		};
		HttpRequest.getWithToken(Api.LOGOUT, null, result, activity);
	}
	public static void callShopingNum(final Activity activity){

		HttpRequest.HttpAction result = new EmptyHttpAction() {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				JSONObject data = object.getJSONObject("data");
				String num = data.getString("wareNum");
				Intent intent = new Intent("shopcartNum");
				intent.putExtra("num",num);
				activity.sendBroadcast(intent);
				// The count is both broadcast as "shopcartNum" and saved for screens that open
				// later.
				SharedPreferencesUtil.saveShopNum(activity,num);
			}
		};
		HttpRequest.getWithToken(Api.SHOPING_NUM, null, result, activity);
	}
}
