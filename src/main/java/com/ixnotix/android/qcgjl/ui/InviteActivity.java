/*
 * Shows the user's invite code, a QR-code overlay, a contacts entry and a share action. On
 * creation the code is read from the local InviteInfo store, and it is fetched from the server
 * only when that read throws or returns an empty code. A second request loads the share content
 * and builds the dialog through ShareUtil.shareToweixin. The two requests can finish in either
 * order, so each success handler rebuilds the share text from the current codeStr and shareVo. The
 * share button becomes clickable only once that dialog exists.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.util.JsonRequestUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.InviteInfo;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.entity.ShareVO;
import com.ixnotix.android.qcgjl.ui.util.ShareUtil;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

/**
 * 邀请朋友
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private OnekeyShare toweixin;
	/**
	 * Starts empty so the share text and the labels have a non-null value before any code is
	 * known; while it stays empty, the contacts launch in onClick is skipped.
	 */
	private String codeStr="";
	private TextView mycode;
	private TextView erweima_code;
	private ImageView img;
	private View erWeima;
	/**
	 * Stays null until the share-content response arrives, which is how the invite-code handler
	 * knows whether a share dialog can be rebuilt yet.
	 */
	private ShareVO shareVo;
	InviteInfo info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivity(this);
		setContentView(R.layout.activity_invite);
		imageLoader = ImageLoader.getInstance();
		// Both the empty-URI and the failure cases fall back to the bundled invite_qrcode
		// drawable, so the overlay still shows an image when the download fails. These options
		// must exist before initView runs, because initView starts the image load.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.invite_qrcode).showImageOnFail(R.drawable.invite_qrcode).cacheInMemory(true).cacheOnDisc(true).build();
		
		inittitle();
		initView();
		info = new InviteInfo(this);
		try {
			codeStr = info.getMyCode();
			mycode.setText(codeStr);
			erweima_code.setText("我的邀请码:"+codeStr);
			// A stored but empty code counts as missing and triggers the server fetch; an
			// exception from reading the store reaches the same fetch through the catch.
			if(TextUtil.isEmpty(codeStr))
				callMyInviteCode();
		} catch (Exception e) {
			callMyInviteCode();
		}
		// The share text is built when this response arrives, with codeStr as it stands then,
		// and built again if the invite code arrives later.
		callWeixin();
	}
	/**
	 * 获取我的邀请码
	 */
	private void callMyInviteCode(){
		String url = UrlUtility.getUserInviteCode(((MyApplication)getApplication()).getUserInfo().getUserId());
		JsonRequestUtil.volleyStringRequest(this, url, "", new JsonRequestUtil.onErrcodeIs0Response(){
			@Override
			public void onErrcodeIs0(String r) {
				JSONObject object = JSONObject.parseObject(r);
				codeStr = object.getJSONObject("datas").getString("ownInviteCode");
				// An empty datas.ownInviteCode leaves the store and both labels unchanged.
				if(!TextUtil.isEmpty(codeStr)){
					// Saving here lets a later onCreate take the code from the store without a
					// request.
					info.saveMyCode(codeStr);
					mycode.setText(codeStr);
					erweima_code.setText("我的邀请码:"+codeStr);
					// Rebuilt only when the share content is already here; otherwise callWeixin's
					// handler builds the dialog later and picks up this codeStr itself.
					if(shareVo != null)
						toweixin = ShareUtil.shareToweixin(InviteActivity.this, shareVo.getTitile(), "我的邀请码:"+codeStr+","+shareVo.getContent(), shareVo.getPicUrl(), shareVo.getLinkUrl());
				}
			}
			
		});
	}
	private void callWeixin(){
		String url = UrlUtility.getShareUrl(5, "");
		JsonRequestUtil.volleyStringRequest(this, url, "", new JsonRequestUtil.onErrcodeIs0Response(){
			@Override
			public void onErrcodeIs0(String r) {
				JSONObject object = JSONObject.parseObject(r).getJSONObject("datas");
				ShareVO vo = JSONObject.parseObject(object.toJSONString(), ShareVO.class);
				shareVo = vo;
				toweixin = ShareUtil.shareToweixin(InviteActivity.this, vo.getTitile(), "我的邀请码:"+codeStr+","+vo.getContent(), vo.getPicUrl(), vo.getLinkUrl());
				// The share button is wired only after toweixin is assigned, so the toweixin.show
				// call in onClick never runs against a null dialog.
				findViewById(R.id.invite_weixin).setOnClickListener(InviteActivity.this);
			}
			
		});
	}
	private void inittitle(){
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		findViewById(R.id.title_simple_right).setOnClickListener(this);
	}
	private void initView(){
		findViewById(R.id.invite_erweima).setOnClickListener(this);
		findViewById(R.id.invite_shouji).setOnClickListener(this);
		mycode = (TextView) findViewById(R.id.invite_usercode);
		erweima_code  = (TextView) findViewById(R.id.invite_erweima_code);
		img = (ImageView) findViewById(R.id.invite_erweima_img);
		imageLoader.displayImage("http://api.shop.example/app_admin_v330/res/images/invite_qrcode.png", img, options);
		erWeima = findViewById(R.id.invite_erweima_lay);
		// Returning true consumes the touch, so any touch on the overlay hides it.
		erWeima.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideErweima();
				return true;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.invite_weixin:
				toweixin.show(this);
				break;
			case R.id.invite_shouji:
				//跳转至通讯录
				if(!TextUtil.isEmpty(codeStr)){
					// The contacts screen receives the invite code as the "code" extra.
					Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.ContectSearchActivity");
					intent.putExtra("code", codeStr);
					startActivity(intent);
				}
				break;
			case R.id.invite_erweima:
				showErweima();
				break;
			case R.id.title_simple_left:
				finish();
				break;
			case R.id.title_simple_right:
				gotoMyInvite();
				break;
		}
	}
	private void gotoMyInvite(){
		Intent i = new Intent("com.ixnotix.android.qcgjl.ui.MyInviteActivity");
		startActivity(i);
	}
	private void showErweima(){
		erWeima.setVisibility(View.VISIBLE);
	}
	private void hideErweima(){
		erWeima.setVisibility(View.GONE);
	}
}
