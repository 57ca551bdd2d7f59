/*
 * Settings screen whose onClick maps each row to an action: cache clearing, feedback, store
 * rating, about page, invite sharing, push toggle and logout. getData first reads the invite code
 * from the "userInfo" preferences. Only when that value is empty does callInviteCode fetch it from
 * the server and save it there, so the invite link uses whatever code inviteCode holds at click
 * time.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.ui.view.PushSettingButton;
import com.ixnotix.android.qcgjl.util.FileUtil;
import com.ixnotix.android.qcgjl.util.LoginUtil;
import com.ixnotix.android.qcgjl.util.ShareUtil;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.Xutils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private PushSettingButton btn_push;

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.title_simple_mid)).setText(getTextString(R.string.activity_setting_title));
		findViewById(R.id.title_simple_left).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting);
		btn_push = (PushSettingButton) findViewById(R.id.btn_push);
		findViewById(R.id.clean_cache).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.about_us).setOnClickListener(this);
		findViewById(R.id.invite_friend).setOnClickListener(this);
		findViewById(R.id.give_comment).setOnClickListener(this);
		findViewById(R.id.quite).setOnClickListener(this);
		btn_push.setOnClickListener(this);
		// The switch shows on when JPushInterface reports that push is not stopped.
		btn_push.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));

	}
	/**
	 * Starts empty and is filled either from preferences in getData or later by the response
	 * handled in callInviteCode.
	 */
	String inviteCode="";
	@Override
	protected void getData() {
		inviteCode=new SharedPreferencesUtil(this.getApplicationContext(), "userInfo")
				.getString("inviteCode");
		if(StringUtil.isEmpty(inviteCode)){
			callInviteCode();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.clean_cache:

			PopUI.showCleanCacheDialog(this, new PopUI.ICTwoBtnDialogCallback() {

				@Override
				public void onRight() {
					// Each cache-clearing step runs synchronously on the UI thread between the
					// progress dialog's start and stop.
					startProgressDialog("",false);
					Xutils.getBmpUtilInstance(getApplicationContext()).clearCache();
					ShareSDK.deleteCache();
					FileUtil.delete(Constant.CACHE_PATH);
					clearWebViewCache();
					showShortToast("\u7f13\u5b58\u6e05\u9664\u6210\u529f\uff01");
					stopProgressDialog();
				}

				@Override
				public void onLeft() {

				}
			}).show();
			break;
		case R.id.feedback:
			startActivity(new Intent(getApplicationContext(), FeedBackActivity.class));

			break;
		case R.id.give_comment:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// Without an app that handles market: links, startActivity throws, and a short toast
			// is shown instead.
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about_us:
			Intent intent = new Intent(getApplicationContext(), WebActivity.class);
			intent.putExtra("url", "http://consumer.api.shopping.example/webapp4.3/xiyi/about.html");
			intent.putExtra("title", "\u5173\u4e8e\u5168\u57ce\u901b\u8857");
			startActivity(intent);
			break;
		case R.id.invite_friend:
			// The share link ends with the current inviteCode, which is empty if the request has
			// not yet returned.
			ShareUtil.getNomalOnekeyShare(
					this,
					getTextString(R.string.activity_setting_share_title),
					getTextString(R.string.activity_setting_share_content),
					UrlUtil.API_BASE + "res/images/logo.jpg",
					"http://api.shopping.example/activity/download/index.html?downtype=0&inviteCode="
							+ inviteCode).hideSina().show();
			break;
		case R.id.btn_push:
			// The state is read before toggling, so the checkbox gets the old "stopped" value:
			// push that was stopped is resumed and shown as checked.
			boolean pushStopped = JPushInterface.isPushStopped(getApplicationContext());
			if (!pushStopped) {
				JPushInterface.stopPush(getApplicationContext());
			} else {
				JPushInterface.resumePush(getApplicationContext());
			}
			btn_push.setChecked(pushStopped ? true : false);
			break;
		case R.id.quite:
			PopUI.showBaseDialog(this, "\u786e\u8ba4\u9000\u51fa", new PopUI.ICTwoBtnDialogCallback() {

				@Override
				public void onRight() {
					LoginUtil.unRegister(SettingActivity.this);
					finish();
				}

				@Override
				public void onLeft() {

				}
			}, "\u53d6\u6d88", "\u786e\u5b9a");
			break;
		default:
			break;
		}
	}


	/**
	 * Removes the two WebView database names and the webviewCache folder under the app cache; a
	 * missing folder is skipped.
	 */
	public void clearWebViewCache() {
		try {
		    // 清除本地存储
		    deleteDatabase("webview.db");
		    deleteDatabase("webviewCache.db");
		} catch (Exception e) {
		    e.printStackTrace();
		}

		// WebView 缓存文件
		File appCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

		if (appCacheDir.exists()) {
		    FileUtil.delete(appCacheDir.getAbsolutePath());
		}
	}
	private void callInviteCode(){
		Map<String, String> map=new HashMap<String, String>();
		// The request carries only the user id from the application object.
		map.put("userId", application.getUserId_2());
		HttpRequest.HttpAction result = new EmptyHttpAction() {
			@Override
			public void onErrcodeIs0(String response) {
				// On a zero errcode the value at datas.ownInviteCode is stored both in preferences
				// and in the field, so later visits skip the request.
				String code=JSONObject.parseObject(response).getJSONObject("datas").getString("ownInviteCode");
				new SharedPreferencesUtil(SettingActivity.this.getApplicationContext(), "userInfo")
				.saveString("inviteCode", code);
				inviteCode=code;
			}
		};
		HttpRequest.getRequest(UrlUtil.INVITE_CODE, map, result);
	}
}
