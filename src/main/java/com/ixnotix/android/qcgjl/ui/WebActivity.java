/*
 * Hosts a WebView that loads the intent's URL with an activityId query parameter and lets page
 * JavaScript call into the app under the name "qcgj". The right title button reloads the page.
 * Once share content for choiceId has been fetched and hasShare is set, the button opens a share
 * dialog filled with that content instead. onCreate reads the intent extras before initView and
 * initEvent because the button label and the loaded URL depend on them, and the share request is
 * sent only when choiceId is non-empty. Calls back into page JavaScript are posted through
 * mhHandler.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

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

@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

	private Button btnBack;
	private Button btnShare;
	private TextView tvTitle;
	private String urlString = null;
	private WebView wv = null;
	private int type = 0;	
	private MyApplication app=null;
	private int title;
	private boolean hasShare=false;
	String choiceId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		this.setActivity(this);
		app=(MyApplication)this.getApplication();
		app.addActivity(this);
		Intent intent = getIntent();
		if (intent != null) {
			urlString = intent.getStringExtra("url");
			// With no "title" extra, the current field value (0) is kept; the try/catch keeps a
			// bad title resource id from aborting onCreate.
			title = intent.getIntExtra("title", title);
			hasShare=intent.getBooleanExtra("hasShare", false);
			choiceId=intent.getStringExtra("choiceId");
		}
		try {
			this.setTitle(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		initEvent();
		if(!TextUtils.isEmpty(choiceId)){
			callShare(choiceId);
		}

	}
	Handler mhHandler=new Handler();
	private void initView() {
		btnBack = (Button) findViewById(R.id.titlebar_btn_left);
		btnShare = (Button) findViewById(R.id.titlebar_btn_right); //分享和刷新
		tvTitle = (TextView) findViewById(R.id.titlebar_textview);
		wv = (WebView) findViewById(R.id.webview);
		btnShare.setVisibility(View.VISIBLE);
		// This sets only the label. The listener set in initEvent reloads only when hasShare is
		// false, so a "share" button does nothing until callShare installs its own listener.
		if(hasShare){
			btnShare.setText("分享");
		}else{
			btnShare.setText("刷新");
		}
		
	}

	private void initEvent() {
		setWebView();

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebActivity.this.finish();
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!hasShare){
					wv.reload();
				}
			}
		});
	}

	private void setWebView() {
        WebSettings webSettings = wv.getSettings(); 
        webSettings.setJavaScriptEnabled(true);
        wv.setWebChromeClient(new WebChromeClient());
        wv.addJavascriptInterface(new AndroidJsInterface(this), "qcgj");
        // The parameter is joined with "?", and a missing choiceId sends the text null as
        // activityId.
        wv.loadUrl(urlString+"?activityId="+choiceId);
        // Calls app.getUserInfo() directly, so a logged-in user must be present before this screen
        // opens.
        Log.v("xiaotian", "allajax.getshakeNum " + app.getUserInfo().getUserId());
       
	}
	/**
	 * Posts to a Handler created on the main thread, so it can be called from any thread; the
	 * loaded page must define appAndroidfunc1.
	 */
	public void shareSuccess(){
		mhHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				wv.loadUrl("javascript:appAndroidfunc1()");
			}
		});
	}
	/**
	 * Builds request parameters for the current user, with loginStatus always "1".
	 */
	public Map<String, String> init() {
	    Map<String,String> paramsMap = new HashMap<String,String>();
	    paramsMap.put("userId", app.getUserInfo().getUserId());
	    paramsMap.put("mobile", app.getUserInfo().getMobile());
	    paramsMap.put("loginStatus", "1");
	    return paramsMap;
	  }


	@JavascriptInterface  
	public void clickOnAndroid(String str) {
		if(str==null&"".equals(str)){
			
		}else if("hello sixin".equals(str)){
			Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PersonMessageActivity");
			startActivity(intent);
		}else if("20141017".equals(str)){
			Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PersonMessageActivity");
			startActivity(intent);
		}
	}  
	@JavascriptInterface  
	public void clickOnAndroid() {
		Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PersonMessageActivity");
		startActivity(intent);
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// The back key steps through the WebView's history first; only when there is no history
		// does the default handling run and close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {  
			wv.goBack();  
			return true;  
		}  
	return super.onKeyDown(keyCode, event);  
	} 
	OnekeyShare oks;
	/**
	 * Builds the share dialog kept in oks, which the share button shows later. contentWeChat is
	 * the default text, and the callback swaps in contentWeibo for the weibo platform and uses
	 * contentWeChat as both text and title for moments.
	 */
	private void initShare(String title,String linkUrl,String imageUrl,final String contentWeChat, final String contentWeibo ){
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.app_icon, getString(R.string.app_name));
		oks.setTitle(title);
		oks.setText(contentWeChat);
		if(!TextUtils.isEmpty(imageUrl)){
			oks.setImageUrl(imageUrl);			
		}
		oks.setUrl(linkUrl);
		oks.setDialogMode();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
		    @Override
		    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		        // 微信
		    	if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setText(contentWeChat);
				}
		    	// 新浪微博
				else if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(contentWeibo);
				}
				// 朋友圈
				else if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setText(contentWeChat);
					paramsToShare.setTitle(contentWeChat);
				}
		    }
		});
		// The stored coordinates are read as strings, so a value that isn't numeric throws
		// NumberFormatException here.
		oks.setLatitude(Float.parseFloat(util.getLatitude()+""));
		oks.setLongitude(Float.parseFloat(util.getLongitude()+""));
	}
	/**
	 * Fetches share content for choiceId with a new Volley queue. If errcode is "0", the dialog is
	 * built and the button listener is replaced. Any other errcode shows errmsg, and a network
	 * failure shows a toast.
	 */
	private void callShare(String choiceId) {
		String url = "http://api.shop.example/app_admin_v330/api/sharecontent/list?contentType=3&contentId=" + choiceId;
		// RequestQueue网络请求队列
		RequestQueue queue = Volley.newRequestQueue(this);

		// StringRequest字符串请求对象
		StringRequest request = new StringRequest(url,

		new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				if (jsonObject != null) {

					// A response without errcode throws NullPointerException at this call.
					if (jsonObject.getString("errcode").equals("0")) {
						JSONObject jsonObject2=jsonObject.getJSONObject("datas");
						ShareVO vo=JSONObject.parseObject(jsonObject2.toJSONString(), ShareVO.class);
						// The same content text is passed for both the WeChat and the weibo text.
						initShare(vo.getTitile(), vo.getLinkUrl(), vo.getPicUrl(), vo.getContent(), vo.getContent());
						btnShare.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(hasShare){									
									oks.show(WebActivity.this);
								}else{
									wv.reload();
								}
							}
						});
					}else{
						showToast( jsonObject.getString("errmsg"));
					}
				}
			}
		},

		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("网络连接失败");
			}
		});
		// 将请求加入队列中
		queue.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers buySuccessBack with the user id; requestCode is not checked and
		// other results are ignored.
		if(resultCode==RESULT_OK){
			mhHandler.post(new Runnable() {
				
				@Override
				public void run() {
					wv.loadUrl("javascript:buySuccessBack('"+app.getUserInfo().getUserId()+"')");
				}
			});
		}
	}

}
