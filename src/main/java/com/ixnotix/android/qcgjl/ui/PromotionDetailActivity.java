/*
 * Shows the details of one promotion. onCreate reads the promotion id from the launching intent
 * and the stored location, then starts a background task whose result comes back to myHandler
 * under what-code 105002. The handler fills in the header and the description. When the promotion
 * lists malls, it starts a second task for recommendations keyed by the first mall, whose answer
 * arrives under 105003. Three tab buttons swap description, images or mall rows into one shared
 * content container. The share button fetches share text through a Volley queue, fills any gaps
 * with a default sentence built from fields set while rendering, and opens a ShareSDK dialog.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixneria.android.task.PromotionAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.MallVO;
import com.ixnotix.android.qcgjl.entity.PromotionVO;
import com.ixnotix.android.qcgjl.entity.ShareVO;
import com.ixnotix.android.qcgjl.util.DensityUtils;
import com.ixnotix.android.qcgjl.util.ScreenUtils;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak", "SimpleDateFormat", "NewApi"})
public class PromotionDetailActivity extends BaseActivity implements OnClickListener{

	private TextView backTextView = null;
	private TextView brandTextView = null;
	private TextView titleTextView = null;
	private TextView dateTextView = null;
	private ImageView mainImageView = null;
	private Button tab01 = null;
	private Button tab02 = null;
	private Button tab03 = null;
	private Button shareBtn = null;
	private LinearLayout tabbar = null;
	private LinearLayout contentLayout = null;
	private LinearLayout recommendLayout = null;
	
	private LayoutInflater inflater = null;
	
	// Stays empty for guests, because it is only assigned when Utility.checkUserLogin passes.
	private String userId = "";  //用户id
	private String promotionId = "";  // 当前折扣id
	private String shareImageUrl = ""; // 分享时的图地址
	// Only setPromotionMallLayout assigns this, so it stays empty in the default share text until
	// the mall tab has been shown at least once.
	private String shareMallLocation = ""; // 分享时的商场位置
	// Set in setViewDisplay from the brand name and promotion title; read by setDefaltStr as part
	// of the fallback share sentence.
	private String shareContent = ""; //分享的内容
	private double latitude = 0;  //当前纬度
	private double longitude = 0; //当前经度
	private double coefficient = 0;
	// Null until the 105002 response arrives, which is why every tab branch in onClick checks it
	// before use.
	private PromotionVO promotionVO = null;
	private String brandId = "";

	private DisplayImageOptions options = null;

	// Filled by each share response and then by setDefaltStr; the callback in initShare reads
	// these two when it picks text per platform.
	private String contentWeibo = "";
	private String contentWeChat = "";
	private String content = "";

	private MyApplication app = null;
	private RequestQueue mRequestQueue = null;
	private JsonObjectRequest shareRequest = null;

	// Created as a field on the UI thread, so every task result is handled on that thread. Each
	// message first dismisses the progress dialog. A message is only dispatched by its what-code
	// when its ApiResultVO has errCode "0". A null result shows a generic network toast, and a
	// non-zero code shows the server's message.
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			ApiResultVO apiResultVO = (ApiResultVO) msg.obj;
			if(null != apiResultVO && apiResultVO.getErrCode().equals("0")){
				switch(msg.what){
				case 105002:
					// Detail result: brandId is kept for the brand-name click, and recommendations
					// are requested only when at least one mall exists, keyed by the first mall's
					// id.
					promotionVO = (PromotionVO) apiResultVO.getContent();
					//设置主界面内容
					if(promotionVO != null){
						brandId = promotionVO.getBrandId();
						setViewDisplay(promotionVO);
						if(promotionVO.getMallList() != null && promotionVO.getMallList().size() > 0){
							getRecommendPromotoins(promotionId, promotionVO.getMallList().get(0).getMallId());
						}
					}
					break;
				case 105003:
					// An empty or missing list hides the whole recommendation block rather than
					// leaving the previous slots showing.
					List<PromotionVO> list = (List<PromotionVO>) apiResultVO.getContent();
					if(list != null && list.size() > 0){
						recommendLayout.setVisibility(View.VISIBLE);
						setRecommendLayout(list);
					}else{
						recommendLayout.setVisibility(View.GONE);
					}
					break;
				}
			}else{
				if(apiResultVO != null){
					showToast(apiResultVO.getErrMsg());
				}else{
					showToast("网络不佳,请稍后再试...");
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_detail_activity);
		setActivity(this);
		
		app = (MyApplication) getApplication();
		app.addActivity(this);
		
		setTitleAnother(R.string.promotiondetail_title_str);
		// Missing or failed image URLs fall back to the app icon. A corner radius of 0 keeps the
		// images square.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.app_icon)
		.showImageOnFail(R.drawable.app_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		inflater = LayoutInflater.from(this);
		// The queue belongs to this activity and is stopped in onDestroy.
		mRequestQueue = Volley.newRequestQueue(this);
		latitude = util.getLatitude();
		longitude = util.getLongitude();
		if (Utility.checkUserLogin(app)) {
			userId = (app.getUserInfo() == null ? "" : app.getUserInfo().getUserId());
		}
		// 获取查询参数
		Intent goodsIntent = getIntent();
		// The same extra key is used when a recommendation relaunches this activity, so both entry
		// paths read the id here.
		promotionId = goodsIntent.getStringExtra("promotionid");
		// initView must run before the request starts, because the handler writes straight into
		// these views.
		initView();
		getPromotionDetail(userId, promotionId, latitude, longitude);
	}
	
	// 初始化页面
	private void initView(){
		backTextView = (TextView) findViewById(R.id.titlebartwo_btn_left);
		backTextView.setOnClickListener(this);
		shareBtn = (Button) findViewById(R.id.titlebartwo_btn_right);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(this);
		mainImageView = (ImageView) findViewById(R.id.promotion_detail_imageview_main);
		brandTextView = (TextView) findViewById(R.id.promotion_detail_textview_brand);
		brandTextView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.promotion_detail_textview_title);
		dateTextView = (TextView) findViewById(R.id.promotion_detail_textview_date);
		tabbar = (LinearLayout) findViewById(R.id.promotion_detail_tabbar);
		tab01 = (Button) findViewById(R.id.promotion_detail_btn_desc);
		tab01.setOnClickListener(this);
		tab02 = (Button) findViewById(R.id.promotion_detail_btn_pic);
		tab02.setOnClickListener(this);
		tab03 = (Button) findViewById(R.id.promotion_detail_btn_mall);
		tab03.setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.promotion_detail_layout_content);
		recommendLayout = (LinearLayout) findViewById(R.id.promotion_detail_layout_recommend);
	}
	
	/**
	 * 获取折扣详情
	 * @param userId：用户ID
	 * @param promotionId：折扣ID
	 */
	private void getPromotionDetail(String userId, String promotionId, double latitude, double longitude){
		// The dialog opened here is closed by myHandler whether the result succeeds or fails.
		startProgressDialog(R.string.progress_loading_waitiong_str);
		new PromotionAsyncTask(userId, promotionId, latitude, longitude, myHandler, 105002, "http://api.promo.example/app_admin_v330/api/").execute();
	}
	
	private void getRecommendPromotoins(String promotionId, String mallId){
		// No progress dialog is started for recommendations; the handler's stopProgressDialog call
		// is then a no-op for this message.
		new PromotionAsyncTask(promotionId, mallId, myHandler, 105003, "http://api.promo.example/app_admin_v330/api/").execute();
	}
	
	private void setViewDisplay(PromotionVO vo){
		// The same base-plus-path URL is stored for sharing, so the shared picture matches the
		// displayed brand image.
		ImageLoader.getInstance().displayImage("http://api.promo.example/app_admin_v330/" + vo.getBrandImage(), mainImageView, options);
		shareImageUrl = "http://api.promo.example/app_admin_v330/" + vo.getBrandImage();
		brandTextView.setText("【" + vo.getBrandNameEn() + "】");
		titleTextView.setText(vo.getPromotionTitle());
		shareContent = "【" + vo.getBrandNameEn() + "】竟然" + vo.getPromotionTitle();
		dateTextView.setText("有效期 : " + getDateForYMD(vo.getBeginDate(), vo.getEndDate()));
		// Resets the tab bar art to the first tab, matching the description content shown next.
		tabbar.setBackgroundResource(R.drawable.promotion_detail_tab01);
		setPromotionDescLayout(vo.getPromotionDesc());
	}
	
	// 获取有效时间
	private String getDateForYMD(long beginDate, long endDate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String bd = "";
		String ed = "";
		if(beginDate < 0){
			bd = "截止至";
		}else{
			bd = sdf.format(new Date(beginDate)) + "～";
		}
		if(endDate < 0){
			ed = "本月底";
		}else{
			ed = sdf.format(new Date(endDate));
		}
		return bd + ed;
	}
	
	// 设置活动描述布局
	private void setPromotionDescLayout(String promotionDesc){
		// Every tab clears the shared container first, so only one tab's views are ever present.
		contentLayout.removeAllViews();
		TextView descTView = (TextView) inflater.inflate(R.layout.detail_desc_layout, null);
		if(promotionDesc != null && promotionDesc.length() > 0){
			descTView.setText(promotionDesc);
		}else{
			// A null or empty description shows the placeholder. onClick also passes that same
			// placeholder when a tab has no data.
			descTView.setText("暂无");
		}
		contentLayout.addView(descTView);
	}
	
	// 设置活动图片布局
	private void setPromotionImageLayout(String[] imageLinks){	
		contentLayout.removeAllViews();
		for(int i = 0; i < imageLinks.length; i++){
			ImageView imageView = (ImageView) inflater.inflate(R.layout.detail_image_layout, null);
			// Each entry is "path|width|height". The height is scaled to keep the aspect ratio at
			// the screen width minus 40dp. For example, 600x300 gives a ratio of 0.5, and on a
			// 1080px screen at density 3 the width is 1080-120=960, so the height is 480.
			String[] imgInfo = getImagePath(imageLinks[i]);
			String url = "http://api.promo.example/app_admin_v330/" + imgInfo[0];
			int imgW = Integer.valueOf(imgInfo[1]);
			int imgH = Integer.valueOf(imgInfo[2]);
			// 按比率自适应
			double bl = (double)imgH / imgW;
			int screenW = ScreenUtils.getScreenWidth(getApplicationContext()) - DensityUtils.dp2px(getApplicationContext(), 40);
			int screenH = (int) (screenW * bl);
			imageView.setLayoutParams(new ActionBar.LayoutParams(screenW, screenH));
			ImageLoader.getInstance().displayImage(url, imageView, options);
			contentLayout.addView(imageView);
		}
	}
	
	// 设置相关商场布局
	private void setPromotionMallLayout(List<MallVO> mallList){
		contentLayout.removeAllViews();
		for(int i = 0; i < mallList.size(); i++){
			// Declared final so the click listener below can capture this mall.
			final MallVO textVO = mallList.get(i);
			View view = inflater.inflate(R.layout.detail_mall_layout, null);
			TextView nameTV = (TextView) view.findViewById(R.id.product_detail_mallname); // 商场名称
			TextView disTV = (TextView) view.findViewById(R.id.product_detail_malldistance); // 距离
			// Distance arrives in meters and is shown in km, rounded half-up to two decimals: 1234
			// gives 1.23 and 987 gives 0.99.
			double distance = textVO.getDistance() / 1000.0;
			BigDecimal b = new BigDecimal(distance);
			distance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String nameInfo = textVO.getTradeAdreaName() + " " + textVO.getMallName() + " " + textVO.getFloor();
			nameTV.setText(nameInfo);
			disTV.setText("距离" + distance + "km");
			// 跳转地图查看
			nameTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.BDMapActivity");
					intent.putExtra("mall_name", textVO.getMallName());
					intent.putExtra("mall_latitude", textVO.getLatitude());
					intent.putExtra("mall_longitude", textVO.getLongitude());
					intent.putExtra("mall_address", textVO.getAddress());
					intent.putExtra("mall_tradeArea", textVO.getTradeAdreaName());
					intent.putExtra("mall_floor", textVO.getFloor());
					startActivity(intent);
				}
			});
			// The first mall's combined name line becomes the location used in the default share
			// sentence.
			if(i == 0){
				shareMallLocation = nameInfo;
			}
			contentLayout.addView(view);
		}
	}
	
	// 设置相关折扣		
	private void setRecommendLayout(final List<PromotionVO> promotions){
		// The layout has two fixed slots. Index 1 fills the right slot and every other index
		// writes the left slot, so items after the second land in the left slot again.
		for (int i = 0; i < promotions.size(); i++) {
			final PromotionVO promotionVO = promotions.get(i);
			if(i == 1){
				// 右边图文view				
				TextView nameTV = (TextView) findViewById(R.id.promotion_recommend_textview_right);
				nameTV.setText(promotionVO.getPromotionTitle());
				ImageView iconIV = (ImageView) findViewById(R.id.promotion_recommend_imageview_right);
				ImageLoader.getInstance().displayImage("http://api.promo.example/app_admin_v330/" + promotionVO.getBrandImage(), iconIV, options);
				LinearLayout layout = (LinearLayout) findViewById(R.id.promotion_recommend_layout_right);
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens another instance of this same activity for the recommended
						// promotion.
						Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PromotionDetailActivity");
						intent.putExtra("promotionid", promotionVO.getPromotionId());
						startActivity(intent);
					}
				});
			}else{
				// 左边图文view
				TextView nameTV = (TextView) findViewById(R.id.promotion_recommend_textview_left);
				nameTV.setText(promotionVO.getPromotionTitle());
				ImageView iconIV = (ImageView) findViewById(R.id.promotion_recommend_imageview_left);
				ImageLoader.getInstance().displayImage("http://api.promo.example/app_admin_v330/" + promotionVO.getBrandImage(), iconIV, options);
				LinearLayout layout = (LinearLayout) findViewById(R.id.promotion_recommend_layout_left);
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PromotionDetailActivity");
						intent.putExtra("promotionid", promotionVO.getPromotionId());
						startActivity(intent);
					}
				});
			}
		}
	}
	
	// 获取图片信息
	private String[] getImagePath(String imgString){
		// The pipe is escaped because split takes a regular expression and a bare pipe would match
		// between every character.
		String[] imgInfo = imgString.split("\\|");
		return imgInfo;
	}

	@Override
	public void onClick(View v) {
		// All view clicks share this one switch; the catch below logs any exception from a branch
		// instead of letting it reach the framework.
		closeInputMethod(); //关闭输入法盘
		try{
			switch(v.getId()){
			case R.id.titlebartwo_btn_left:
				finish();
				break;
			case R.id.titlebartwo_btn_right:
				Map<String, Object> paramsShare = new HashMap<String, Object>();
				paramsShare.clear();
				// Asks the share-content endpoint for content type 2 with this promotion's id.
				paramsShare.put("contentType", 2);
				paramsShare.put("contentId", promotionId);
				String urlShare = Utility.getUrl("sharecontent/list?", paramsShare);
				shareDiscount(urlShare);
				break;
			case R.id.promotion_detail_textview_brand:
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.BrandDetailActivity");
				intent.putExtra("brandId", brandId);
				startActivity(intent);
				break;
			case R.id.promotion_detail_btn_desc: // 活动描述
				// The tab bar background image is the only visual marker of which tab is active.
				tabbar.setBackgroundResource(R.drawable.promotion_detail_tab01);
				if(promotionVO != null){
					setPromotionDescLayout(promotionVO.getPromotionDesc());
				}else{
					setPromotionDescLayout("暂无");
				}
				break;
			case R.id.promotion_detail_btn_pic: // 活动图文
				tabbar.setBackgroundResource(R.drawable.promotion_detail_tab02);
				if(promotionVO != null && promotionVO.getDescImages() != null && promotionVO.getDescImages().length > 0){
					setPromotionImageLayout(promotionVO.getDescImages());
				}else{
					setPromotionDescLayout("暂无");
				}
				break;
			case R.id.promotion_detail_btn_mall: // 相关商场
				tabbar.setBackgroundResource(R.drawable.promotion_detail_tab03);
				if(promotionVO != null && promotionVO.getMallList() != null && promotionVO.getMallList().size() > 0){
					setPromotionMallLayout(promotionVO.getMallList());
				}else{
					setPromotionDescLayout("暂无");
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// 微信，微博分享
	public void shareDiscount(String url){
		// On errCode "0" the result content is turned into a ShareVO. WeChat text is the server's
		// content, and the Weibo text is the same content with a mention suffix. Empty values are
		// then replaced with defaults before the dialog opens.
		mRequestQueue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ApiResultVO result = JSON.parseObject(response.toString(), ApiResultVO.class);
				if (result != null) {
					if ("0".equals(result.getErrCode())) {
						try {
							String json = Utility.getJsonDatas(result);
							ShareVO shareVO = JSONObject.parseObject(json,
									ShareVO.class);
							String title = shareVO.getTitile();
							String url = shareVO.getLinkUrl();
							String content = shareVO.getContent();
							String imageUrl = shareVO.getPicUrl();	
							contentWeChat = content;
							contentWeibo = content + "@示例购物APP";							
							setDefaltStr();
							// The picture falls back to the brand image when the server returns
							// none; see getImageUrl.
							initShare(null, title, url, getImageUrl(imageUrl));
						} catch (Exception e) {
							e.printStackTrace();
						}					
					} else {
						showToast(result.getErrMsg());
					}
				} else {
					showToast(R.string.net_unconnected_str);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
		}
	
	private void initShare(String platFormName, String title, String titleUrl,
			String imageUrl) {
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.app_icon,
				getString(R.string.app_name));
		// 标题
		oks.setTitle(title);
		// 分享文本
		oks.setText(contentWeChat);
		// 网络图片地址
		if(!TextUtil.isEmpty(imageUrl)){
		oks.setImageUrl(imageUrl);
		}
		// 分享链接
		oks.setUrl(titleUrl);
		// 对话框模式
		oks.setDialogMode();
		
		// 按平台设置分享文本
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// WeChat friends and Moments get the WeChat text, and Moments also uses it as the
				// title; Weibo gets the text with the suffix.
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

		// The location is read again here rather than taken from the latitude and longitude
		// fields, and is converted to float through a string.
		oks.setLatitude(Float.parseFloat("" + util.getLatitude()));
		oks.setLongitude(Float.parseFloat("" + util.getLongitude()));
		// 启动分享GUI
		oks.show(this);
	}
	
	// 分享文本为空时使用默认文本
	private void setDefaltStr(){
		// The literal string "null" counts as empty too, alongside null and "", so text parsed
		// from JSON that carries that word is also replaced.
		String defaultStr = "#全城享折扣# 我在" + shareMallLocation + " 发现了 " + shareContent +" ,快一起来逛街啦! @示例购物APP";
		if((contentWeChat == null)||(contentWeChat.equals("null"))||(contentWeChat.equals(""))){
			contentWeChat = defaultStr;
		}
		if((contentWeibo == null)||(contentWeibo.equals("null"))||(contentWeibo.equals(""))){
			contentWeibo = defaultStr;
		}
	}
	// 判断微信或微博分享图片
	private String getImageUrl(String imageString){
		// A non-empty server picture wins. Otherwise the brand image with the base URL is used.
		// When both are empty, the original empty value is returned.
		String imageUrl = "";
		if(TextUtil.isEmpty(imageString)){
			if(!TextUtil.isEmpty(promotionVO.getBrandImage())){
				imageUrl = "http://api.promo.example/app_admin_v330/" + promotionVO.getBrandImage();
				return imageUrl;
			}else{
				return imageString;
			}
		}else{
			return imageString;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue ends its dispatching, so a share request still queued is not
		// processed after the activity is gone.
		mRequestQueue.stop();
	}
}
