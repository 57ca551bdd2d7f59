/*
 * Hosts a JavaScript-enabled WebView page and can prepare sharing for it. onCreate reads the url,
 * title resource id, hasShare flag and choiceId from the intent. It then sets the title and loads
 * the page with choiceId as the activityId parameter. When choiceId is present, callShare also
 * fetches share content and builds a OnekeyShare from it through initShare. The page calls the app
 * through an AndroidJsInterface named "qcgj", and the app calls back into the page by loading
 * javascript: URLs through mhHandler.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.entity.ShareVO;
import com.ixnotix.android.qcgjl.util.AndroidJsInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动主页
 */
@SuppressLint("SetJavaScriptEnabled")
public class HuoDongWebActivity extends BaseActivity {
	private String urlString = null;
	private WebView wv = null;
	private int type = 0;
	private int title;
	private MyApplication app =null;
	private boolean hasShare = false;
	String choiceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_webview_activity);
		setActivity(this);
		app=(MyApplication) getApplication();
		app.addActivity(this);
		Intent intent=getIntent();
		if(intent!=null){
			urlString=intent.getStringExtra("url");
			// The default is the field's own initial value 0. The try block below keeps a failing
			// title lookup from stopping onCreate.
			title=intent.getIntExtra("title",title);
			hasShare = intent.getBooleanExtra("hasShare", false);
			choiceId = intent.getStringExtra("choiceId");
		}
		try {
			setTitle(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initView();
		initEvent();
		
		// Share content is fetched only when choiceId is neither null nor empty.
		if (!TextUtils.isEmpty(choiceId)) {
			callShare(choiceId); 
		}
	}

	private void initView() {
		wv = (WebView) this.findViewById(R.id.webview);
	}

	private void initEvent() {
		setWebView();
	}

	private void setWebView() {
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebChromeClient(new WebChromeClient());
		wv.addJavascriptInterface(new AndroidJsInterface(HuoDongWebActivity.this), "qcgj");
		wv.loadUrl(urlString+"?activityId="+choiceId);
		Log.v("xiaotian","allajax.getshakeNum " + app.getUserInfo().getUserId());
	}


	/**
	 * The Handler is created with the activity on the main thread, so posted runnables touch the
	 * WebView on the thread it requires even when the caller runs elsewhere.
	 */
	Handler mhHandler = new Handler();
	public void shareSuccess(){
		mhHandler.post(new Runnable() {
			@Override
			public void run() {
				wv.loadUrl("javascript:appAndroidfunc1()");
			}
		});
	}

	/**
	 * Returns the current user id and mobile from the application, with loginStatus always set to
	 * "1".
	 */
	public Map<String, String> init() {
		HashMap<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("userId", app.getUserInfo().getUserId());
		userInfo.put("mobile", app.getUserInfo().getMobile());
		userInfo.put("loginStatus", "1");
		return userInfo;
	}

	@JavascriptInterface
	public void clickOnAndroid(String type) {
		if (type != null & "".equals(type)) {

		} else {
			if ("hello sixin".equals(type)) {
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PersonMessageActivity");
				startActivity(intent);

			} else if ("20141017".equals(type)) {
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PersonMessageActivity");
				startActivity(intent);
			}
		}
	}

	@JavascriptInterface
	public void clickOnAndroid() {
		Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PersonMessageActivity");
		startActivity(intent);
	}

	// webview回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDispatchKey = true;
		// Back first steps back through the WebView history. Only when the history is empty does
		// the key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack();
			isDispatchKey = true;
		} else {
			isDispatchKey = super.onKeyDown(keyCode, event);
		}
		return isDispatchKey;
	}

	OnekeyShare oks;

	/**
	 * The text argument becomes the share URL, and contentWeChat becomes the default share text.
	 * contentWeibo is used only by the per-platform callback.
	 */
	private void initShare(String tilie, String text, String imageUrl, final String contentWeChat, final String contentWeibo) {
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.app_icon, getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(tilie);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(contentWeChat);;
		// imageUrl，如果要微信分享图文，设置图片
		if (!TextUtils.isEmpty(imageUrl)) {
			oks.setImageUrl(imageUrl);
		}
		// url在微信、微博，微信朋友圈和QQ空间使用
		oks.setUrl(text);
		oks.setDialogMode();
		// Wechat and SinaWeibo each get their own text. WechatMoments gets contentWeChat as both
		// text and title, and other platforms keep the defaults set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setText(contentWeChat);
				} else if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(contentWeibo);
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setText(contentWeChat);
					paramsToShare.setTitle(contentWeChat);
				}
			}
		});
		
		// The coordinates pass through a string so any numeric type can be parsed. For example,
		// 31.2 becomes "31.2" and then 31.2f.
		oks.setLatitude(Float.parseFloat(""+util.getLatitude()));
		oks.setLongitude(Float.parseFloat(""+util.getLongitude()));
	}

	private void callShare(String choiceId) {
		// Share content is requested with content type 3 and choiceId as the content id.
		String url = "http://api.gift-mall.example/app_admin_v330/api/sharecontent/list?contentType=3&contentId=" + choiceId;

		// A new request queue is created on every call.
		RequestQueue queue = Volley.newRequestQueue(this);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject object = JSONObject.parseObject(response);
				if (object != null) {
					// On errcode "0", the "datas" object becomes a ShareVO. Its link URL is passed
					// as the text argument and its content as both platform texts. Any other
					// errcode shows the server's errmsg, and an unparsable response is silently
					// ignored.
					if (object.getString("errcode").equals("0")) {
						JSONObject object2 = object.getJSONObject("datas");
						ShareVO shareVO = JSONObject.parseObject(object2.toJSONString(), ShareVO.class);
						initShare(shareVO.getTitile(), shareVO.getLinkUrl(), shareVO.getPicUrl(), shareVO.getContent(), shareVO.getContent());
					} else {
						showToast(object.getString("errmsg"));
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every transport failure shows the same fixed message.
				showToast("网络连接失败");
			}
		};
		StringRequest mstrRequest = new StringRequest(url, listener, errorListener);
		queue.add(mstrRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored, and only RESULT_OK results make the page run buySuccessBack
		// with the user id as a quoted string.
		if(resultCode!=RESULT_OK)
		{
			return;
		}else
		{
			mhHandler.post(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl("javascript:buySuccessBack('"+app.getUserInfo().getUserId()+"')");
				}
			});
		}
	}
}
