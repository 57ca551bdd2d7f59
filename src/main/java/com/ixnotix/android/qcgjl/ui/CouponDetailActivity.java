/*
 * Shows one coupon loaded from the server by id and lets the user buy or fetch it, share it, and
 * redeem their own codes of it. onCreate takes the id from a view-link query or an extra, then
 * getCouponDetail sends a Volley GET whose "datas" object becomes couponVO. setCouponDetail
 * spreads couponVO over the views, the mall list, the code list and the buy button via
 * setDetailUI. A code is redeemed alone from its row or in a group picked in showMorDialog,
 * through an overlay that shows a QR image and can run a one-second countdown.
 * Constant.CAN_KEY_DOWM blocks the back key while an overlay or countdown is up, and the Constant
 * flush flags ask this and other screens to reload.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixneria.android.task.CouponAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.CouponCodeVo;
import com.ixnotix.android.qcgjl.entity.CouponVO;
import com.ixnotix.android.qcgjl.entity.MallVO;
import com.ixnotix.android.qcgjl.entity.ShareVO;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优惠券详情
 */
@SuppressLint("ResourceAsColor")
public class CouponDetailActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "CouponDetailActivity";

	/**
	 * Header, coupon, store and fetch-panel views; initView binds all of them, so onClick() and
	 * initListView must run after it.
	 */
	private TextView tvTitle, tvBrandName, tvCouponTitle, tvDate, tvMore,
			tvCouponUse, tvCouponUseInfo, tvStore, tvFetchDialogTitle,
			tvFetchDialogLimit, tvFetchDialogFetched, tvFetchDialogFetch,
			tvFetchDialogLeft, tvFetchDialogCancel, limitNumberTv;
	private EditText etFetchDialogNumber;
	private ImageView couponIv, line02Iv, line03Iv, alphaIv, alphaIv2,
			fetchDialogJiaIv, fetchDialogJianIv;
	private Button btnBack, btnShare, btnBuy;
	private ImageView outtimeIv = null;
	private ListView llCoupons;
	private LinearLayout llStore;
	private View viewMoreCoupon, viewFetchDialog;
	private ListView lvCouponMore;

	private View batchUseView, batch_mac, batch_use;
	private TextView batch_code, batch_content, batch_time, batch_title;
	private ImageView img;
	/**
	 * Countdown value for the group-use panel; batchHandler steps it down once a second and puts
	 * it back to 31 when it reaches 0.
	 */
	private int time = 31;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private int status = 0;
	private static final int COUPON_STATUS_UNRED = 0;

	/**
	 * Copied from couponVO on each load; toBuyCoupon matches it against the COUPON_TYPE_* values.
	 */
	private int couponType = 0;
	/**
	 * Per-person limit, this user's received count and stock left, refreshed by setCouponDetail;
	 * setCouponCode compares them.
	 */
	private int numberCanRec = 0;
	private int numberReced = 0;
	private int numberLeft = 0;
	private String couponId = "";
	private Holder holder;
	private CouponVO couponVO = null;
	private String codeIds = "";
	/**
	 * Passed as couponNum in the stock-check URL built by checkStock.
	 */
	private int count = 0;
	private List<CouponVO> couponList = new ArrayList<CouponVO>();
	/**
	 * Replaced with the server's list on every load, so it can become null; the adapter is handed
	 * the new list in setCodeListView.
	 */
	private List<CouponCodeVo> codeList = new ArrayList<CouponCodeVo>();
	private List<MallVO> mallList = new ArrayList<MallVO>();
	/**
	 * Holds one code id after a row tap, or comma-joined ids after a group pick; the confirm
	 * dialog behind batchuse_per sends it to useCoupon.
	 */
	private String couponIndividualIds = "";
	private LayoutInflater inflater = null;
	private CouponBoughtListAdapter couponBoughtListAdapter;

	/**
	 * Set by shareCoupon just before initShare and read later inside the share callback, when a
	 * platform is chosen.
	 */
	private String contentWeChat = "";
	private String contentWeibo = "";

	/**
	 * Background drawable and label string ids for the buy button, chosen by setDetailUI; 0 means
	 * no choice was made.
	 */
	private int btnBackRes = 0;
	private int btnBackTxt = 0;

	/**
	 * One map reused for share requests and cleared before each use, so keys from an earlier share
	 * never leak in.
	 */
	private Map<String, Object> parmas = new HashMap<String, Object>();

	private RequestQueue mRequestQueue = null;
	private JsonObjectRequest couponDetailRequest = null;
	private JsonObjectRequest checkStockRequest = null;
	private JsonObjectRequest shareRequest = null;
	/** 优惠券类型 */
	private static final int COUPON_TYPE_CASH = 1;
	/**
	 * Type codes as the server sends them in couponType; 1 to 3 are used again below as a separate
	 * set of code states.
	 */
	private static final int COUPON_TYPE_NORMAL = 2;
	private static final int COUPON_TYPE_OUTTIME = 3;
	private static final int COUPON_TYPE_SHOW = 4;
	private static final int COUPON_TYPE_URL = 5;
	private static final int COUPON_TYPE_NORMALS = 6;
	private static final int COUPON_TYPE_USE = 1;
	private static final int COUPON_TYPE_USED = 2;
	private static final int COUPON_TYPE_CODE = 3;
	
	/**
	 * True when the screen was opened by a view link; finish() then starts the main screen.
	 */
	private boolean isFromWeb = false;
	private MyApplication app = null;

	/** 批量使用倒计时 */
	private Handler batchHandler = new Handler() {
		// Runs on the main thread. Only message 1 is handled, and each one re-posts itself a
		// second later until time reaches 0.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: the tap on batchuse_mac shows 30 with time still 31. Ticks then show
				// 30, 29 … 0, which is 31 ticks or about 31 seconds, before the reload.
				time -= 1;
				batch_time.setText(time + "");
				if (time > 0) {
					Message message = batchHandler.obtainMessage(1);
					batchHandler.sendMessageDelayed(message, 1000);
				} else {
					// When the count ends, reload the detail so codes used at the till show their
					// new state, put time back for the next run and hide the overlay.
					try {
						getCouponDetail();
						time = 31;
						batchUseView.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Lets the back key work again once the overlay has gone.
					Constant.CAN_KEY_DOWM = false;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Order matters: initView must bind the views before initListView, whose adapter looks up the
	 * use-dialog views in this layout, and both must run before the first load fills them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail_activity);
		setActivity(this);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		setTitleAnother(R.string.coupondetail_tv_title_str);

		// One queue per screen, stopped in onDestroy; every request on this screen goes through
		// it.
		mRequestQueue = Volley.newRequestQueue(this);
		
		inflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			// A view link carries the id as the couponId query parameter; any other start passes
			// it as a string extra.
			if (Intent.ACTION_VIEW.equals(action)) {
				couponId = intent.getData().getQueryParameter("couponId");
				isFromWeb = true;
			} else {
				couponId = intent.getStringExtra("couponId");
			}
		}
		
		// The same placeholder shows while loading, on failure and for an empty URI; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin200x200)
				.showImageOnFail(R.drawable.shuaxin200x200).cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.shuaxin200x200)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		initView();
		initListView();
		onClick();
		
		getCouponDetail();
	}

	/**
	 * Reloads only when another part of the app set coupon_detail_flush, for example after a code
	 * was used, and clears the flag so it reloads once.
	 */
	@Override
	public void onResume() {
		if (Constant.coupon_detail_flush) {
			Constant.coupon_detail_flush = false;
			getCouponDetail();
		}
		// Clears the back-key block on return, so a block left from before the pause cannot keep
		// the user stuck.
		Constant.CAN_KEY_DOWM = false;
		super.onResume();
	}

	/**
	 * Shows the progress dialog that the response or error callback closes.
	 */
	private void getCouponDetail() {
		startProgressDialog(R.string.progress_loading_waitiong_str);
		initCouponDetailTask();
	}

	private void initCouponDetailTask() {
		
		// A user who is not logged in is sent as an empty userId, so the request still goes out.
		String uid = app.getUserInfo() == null ? "" : app.getUserInfo().getUserId();
		
		String url_couponDetail = "http://api.mall.example/app_admin_v330/api/coupon/detail?couponId="
				+ couponId+"&curLatitude="+util.getLatitude()+"&curLongitude="+util.getLongitude()+"&userId=" + uid;
		
		couponDetailRequest = new JsonObjectRequest(Request.Method.GET,url_couponDetail, (JSONObject) null, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The coupon sits under "datas"; fastjson maps it onto CouponVO. A missing key
					// or a parse failure drops to the catch and leaves the views as they were.
					JSONObject jsonObject = response.getJSONObject("datas");
					couponVO = com.alibaba.fastjson.JSONObject
							.parseObject(jsonObject.toString(),
									CouponVO.class);
					setCouponDetail();
				} catch (Exception e) {
					stopProgressDialog();
					e.printStackTrace();
				}
				stopProgressDialog();
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, error.toString());
				showToast(R.string.net_unconnected_str);
				stopProgressDialog();
			}
		});

		// The callbacks run on the main thread, so setCouponDetail can touch views directly.
		mRequestQueue.add(couponDetailRequest);
		mRequestQueue.start();
	}

	private void initView() {
		
		// The batch overlay's own buttons route to this activity's onClick(View), while the main
		// buttons use MyClickListener.
		findViewById(R.id.batchuse_per).setOnClickListener(this);
		findViewById(R.id.batch_back).setOnClickListener(this);
		batch_mac = findViewById(R.id.batch_lay_mac);
		batch_use = findViewById(R.id.batch_lay_use);
		batch_code = (TextView) findViewById(R.id.batch_mac_tv_no);
		batch_time = (TextView) findViewById(R.id.batch_mac_time);
		img = (ImageView) findViewById(R.id.batch_img);
		findViewById(R.id.batchuse_mac).setOnClickListener(this);
		batch_title = (TextView) findViewById(R.id.batch_tv_no);
		batch_content = (TextView) findViewById(R.id.batch_content);
		batchUseView = findViewById(R.id.batchuse_lay);
		// Swallows every touch on this area so taps on the overlay do not reach the views beneath
		// it.
		findViewById(R.id.batch_empty).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// title
		btnBack = (Button) findViewById(R.id.titlebartwo_btn_left);
		btnShare = (Button) findViewById(R.id.titlebartwo_btn_right);
		tvTitle = (TextView) findViewById(R.id.titlebartwo_textview);
		// coupon info
		couponIv = (ImageView) findViewById(R.id.coupondetail_iv_image);
		tvBrandName = (TextView) findViewById(R.id.coupondetail_tv_brandname);
		tvCouponTitle = (TextView) findViewById(R.id.coupon_tv_title);
		tvDate = (TextView) findViewById(R.id.coupondetail_tv_date);
		btnBuy = (Button) findViewById(R.id.coupondetail_bt_buy);
		tvMore = (TextView) findViewById(R.id.coupondetail_tv_more);
		tvCouponUse = (TextView) findViewById(R.id.coupondetail_tv_diyongquan);
		llCoupons = (ListView) findViewById(R.id.coupondetail_ll_coupons);
		line02Iv = (ImageView) findViewById(R.id.coupondetail_iv_xuxian02);
		// instruction
		tvCouponUseInfo = (TextView) findViewById(R.id.coupondetail_tv_instruction_content);
		// address
		line03Iv = (ImageView) findViewById(R.id.coupondetail_iv_xuxian03);
		tvStore = (TextView) findViewById(R.id.coupondetail_tv_store);
		llStore = (LinearLayout) findViewById(R.id.coupondetail_ll_stores);
		// alpha
		alphaIv = (ImageView) findViewById(R.id.coupondetail_iv_alpha);
		alphaIv2 = (ImageView) findViewById(R.id.coupondetail_iv_alpha02);
		lvCouponMore = (ListView) findViewById(R.id.coupondetail_lv_morecoupon);
		viewMoreCoupon = findViewById(R.id.coupondetail_morecoupon);
		// 失效二维码
		outtimeIv = (ImageView) findViewById(R.id.outtime_iv);
		limitNumberTv = (TextView) findViewById(R.id.coupondetail_tv_limitnumber);
		// fetch dialog
		viewFetchDialog = findViewById(R.id.dialog_fetch);
		// The dim layer eats all touches while a dialog is up, so the page below cannot be tapped.
		alphaIv2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return true;
			}
		});
		tvFetchDialogTitle = (TextView) findViewById(R.id.fetchdialog_tv_title);
		tvFetchDialogLimit = (TextView) findViewById(R.id.fetchcoupon_tv_limit);
		tvFetchDialogFetched = (TextView) findViewById(R.id.fetchcoupon_tv_fetched);
		tvFetchDialogLeft = (TextView) findViewById(R.id.fetchcoupon_tv_left);
		tvFetchDialogCancel = (TextView) findViewById(R.id.fetchdialog_tv_cancel);
		tvFetchDialogFetch = (TextView) findViewById(R.id.fetchdialog_tv_fetch);
		fetchDialogJiaIv = (ImageView) findViewById(R.id.fetchdialog_iv_jia);
		etFetchDialogNumber = (EditText) findViewById(R.id.fetchdialog_et_number);
		fetchDialogJianIv = (ImageView) findViewById(R.id.fetchdialog_iv_jian);
		
		btnShare.setVisibility(View.VISIBLE);
	}

	/**
	 * Built with the empty initial codeList; the real list arrives through setList after each
	 * load.
	 */
	private void initListView() {
		// Not focusable, so the rows do not take focus away from the rest of the page.
		llCoupons.setFocusable(false);
		couponBoughtListAdapter = new CouponBoughtListAdapter(this, codeList, llCoupons);
		llCoupons.setAdapter(couponBoughtListAdapter);
	}

	/**
	 * Hides the soft keyboard before closing.
	 */
	@Override
	public void finish() {

		closeInputMethod();
		// The flag is cleared first, so a second finish call does not start the main screen again.
		if (isFromWeb) {
			isFromWeb = false;
			startActivity(new Intent("com.ixnotix.android.qcgjl.ui.MainActivity"));
		}
		super.finish();
	}

	/** 点击事件监听 */
	private void onClick() {
		// A single listener handles the main screen buttons and the fetch panel and switches on
		// the view id.
		MyClickListener clickListener = new MyClickListener();
		btnBack.setOnClickListener(clickListener);
		btnShare.setOnClickListener(clickListener);
		btnBuy.setOnClickListener(clickListener);
		tvMore.setOnClickListener(clickListener);
		alphaIv.setOnClickListener(clickListener);
		// fetch dialog addlistener
		fetchDialogJiaIv.setOnClickListener(clickListener);
		fetchDialogJianIv.setOnClickListener(clickListener);
		tvFetchDialogCancel.setOnClickListener(clickListener);
		tvFetchDialogFetch.setOnClickListener(clickListener);
	}

	/**
	 * Only logged-in users go on; others go to login. Types 1, 2 and 6 pass through the stock
	 * check, type 5 opens the coupon's external link, and any other type does nothing.
	 */
	private void toBuyCoupon() {
		if (Utility.checkUserLogin(app)) { // 已登录
			if (couponType == COUPON_TYPE_CASH
					|| couponType == COUPON_TYPE_NORMAL || couponType == COUPON_TYPE_NORMALS) {
				checkStock();
			} else if (couponType == COUPON_TYPE_URL) { // 通用链接
				toWebView();
			}
		} else { //未登录,去登录
			toLogin();
		}
	}
	
	/**
	 * Returns null when the coupon has no brand picture, so initShare leaves out the image.
	 */
	private String getImageUrl() {
		return TextUtil.isEmpty(couponVO.getBrandPicUrl())? null :
			"http://api.mall.example/app_admin_v330/"+couponVO.getBrandPicUrl();
	}
	
	/**
	 * 分享优惠券
	 * @param url
	 */
	private void shareCoupon(String url){

		// Loads the share text, title, link and picture for this coupon, then opens the share
		// panel. A network error does nothing visible.
		shareRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						ApiResultVO resultVO = JSON.parseObject(jsonObject.toString(),
								ApiResultVO.class);
						if (resultVO != null) {

							// errCode "0" means success; any other code shows the server's errMsg.
							if("0".equals(resultVO.getErrCode())){

								try {

									String jsonDatas = Utility.getJsonDatas(resultVO);

									ShareVO shareVO = com.alibaba.fastjson.JSONObject.parseObject(jsonDatas,ShareVO.class);

									String title = shareVO.getTitile();
									int LinkType = shareVO.getLinkType();
									String url = shareVO.getLinkUrl();
									// With linkType 1, linkUrl is a path relative to the API base
									// and is prefixed with it; any other type is used as given.
									if(LinkType == 1){

										url = "http://api.mall.example/app_admin_v330/api/"+shareVO.getLinkUrl();

									}
									String content = shareVO.getContent();

									contentWeChat=content;
									// Weibo text adds a mention to the same content. Both fall
									// back to a fixed line when the content is null, empty or the
									// text "null".
									contentWeibo=content + "@全城逛街手机APP";

									if(contentWeChat == null || contentWeChat.equals("null") ||contentWeChat.equals("")){

										contentWeChat ="#全城找优惠# 我在全城逛街App中发现了张超赞的优惠券，你也去抢吧～ ";

									}
									if(content == null ||content.equals("null") || content.equals("")){

										contentWeibo = "#全城找优惠# 我在全城逛街App中发现了张超赞的优惠券，你也去抢吧～ @全城逛街手机APP"; 
									}
									String PicUrl=shareVO.getPicUrl();

									// Without a share picture, the coupon's brand image is used,
									// and that can also be null.
									if(TextUtil.isEmpty(shareVO.getPicUrl())){
										PicUrl = getImageUrl();
									}

									// title is passed as initShare's content argument and ends up
									// as the share title.
									initShare(null, title, url, PicUrl);

								} catch (Exception e) {
									e.printStackTrace();
								}

							}else{

								showToast(resultVO.getErrMsg());
							}

						} else {
							showToast(R.string.net_unconnected_str);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});

		mRequestQueue.add(shareRequest);
	}

	/**
	 * 集成平台分享方法
	 */
	protected void initShare(String mShareContent, String content, String shareURL, String imgeURL) {
		// Shows the one-key share panel as a dialog. The callback swaps in the text for each
		// platform as it is chosen, and the location comes from util.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();

		oks.setNotification(R.drawable.app_icon,
				getString(R.string.app_name));
		oks.setTitle(content);
		oks.setText(contentWeChat);
		if (!TextUtil.isEmpty(imgeURL)) {
			oks.setImageUrl(imgeURL);
		}
		oks.setUrl(shareURL);
		oks.setDialogMode();

		// WeChat and Moments get contentWeChat, Sina Weibo gets contentWeibo, and Moments also
		// uses that text as its title; other platforms keep what was set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {

				if (Wechat.NAME.equals(platform.getName())) {
						paramsToShare.setText(
								contentWeChat
							);
					
				} else if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(
							contentWeibo
							);
				} else if(WechatMoments.NAME.equals(platform.getName())){
					paramsToShare.setText(
							contentWeChat
							);
					paramsToShare.setTitle(contentWeChat);
				}
			}
		});
		// util.getLatitude() is turned into a string and parsed as a float, so a value that does
		// not read as a number throws here.
		oks.setLatitude(Float.parseFloat(util.getLatitude()
				+ ""));
		oks.setLongitude(Float.parseFloat(util
				.getLongitude() + ""));
		oks.show(this);

	}
	
	/**
	 * Opens login with a slide-down animation and leaves this screen on the back stack.
	 */
	private void toLogin() {
		startActivity(new Intent(
				"com.ixnotix.android.qcgjl.ui.LoginRegisterActivity"));
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
	
	/** 打开webview */
	private void toWebView() {
		Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.WebActivity");
		// An empty URL is sent when no detail has loaded yet.
		intent.putExtra("url", (couponVO == null ? "" : couponVO.getExternalLink()));
		intent.putExtra("title", R.string.coupondetail_tv_title_str);
		startActivity(intent);
	}
	
	/**
	 * Passes the name, type, price, limits and counts to the buy screen, so it needs a loaded
	 * couponVO.
	 */
	private void toCouponBuy() {
		Intent intent = new Intent(
				"com.ixnotix.android.qcgjl.ui.CouponBuyActivity");
		intent.putExtra("title", couponVO.getCouponName());
		intent.putExtra("type", couponVO.getCouponType());
		intent.putExtra("price", couponVO.getCostPrice());
		intent.putExtra("couponId", couponId);
		intent.putExtra("limitCount", couponVO.getLimitCountPerPerson());
		intent.putExtra("receivedCount", couponVO.getCurrentUserReceiveCount());
		intent.putExtra("leftCount", couponVO.getCouponLeft());
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Fills the page from couponVO. Store and code sections come before setDetailUI, because
	 * setDetailUI makes the last call on the buy button's visibility.
	 */
	private void setCouponDetail() {

		numberCanRec = couponVO.getLimitCountPerPerson();
		numberReced = couponVO.getCurrentUserReceiveCount();
		numberLeft = couponVO.getCouponLeft();

		// The adapter's list is updated later in setCouponCode, through setCodeListView.
		codeList = couponVO.getCouponIndividuals();
		mallList = couponVO.getMalls();
		couponType = couponVO.getCouponType();
		Log.d(TAG, "当前优惠券限领数:" + numberCanRec + "__已领数:" + numberReced
				+ "__剩余数:" + numberLeft + "__优惠券类型:" + couponType);

		/** 优惠券详情 */
		imageLoader.displayImage("http://api.mall.example/app_admin_v330/" + couponVO.getBrandPicUrl(), couponIv, options);
		tvBrandName.setText(couponVO.getBrandName());
		tvCouponTitle.setText(couponVO.getCouponName());

		// Both dates pass through Utility.SimpleFormatTime and are joined with a dash.
		tvDate.setText("有效时间:"
				+ Utility.SimpleFormatTime(couponVO.getBeginDate()) + "-"
				+ Utility.SimpleFormatTime(couponVO.getEndDate()));

		tvCouponUseInfo.setText(couponVO.getCouponDesc());

		// Type 4 never has a buy button; setDetailUI also skips showing it for this type.
		if (couponVO.getCouponType() == COUPON_TYPE_SHOW) {
			btnBuy.setVisibility(View.GONE);
		}
		// Type 1 shows a per-person purchase limit, types 2 and 6 a per-person fetch limit, and
		// any other type hides the line.
		if (couponVO.getCouponType() == COUPON_TYPE_CASH) {
			limitNumberTv.setText("每人限购"+ couponVO.getLimitCountPerPerson()+"份(已买"+ couponVO.getCurrentUserReceiveCount()+"份)");
		}else if(couponVO.getCouponType() == COUPON_TYPE_NORMAL || couponVO.getCouponType() == COUPON_TYPE_NORMALS){
			limitNumberTv.setText("每人限领" + couponVO.getLimitCountPerPerson()+"份(已领"+ couponVO.getCurrentUserReceiveCount()+"份)");
		}else {
			limitNumberTv.setVisibility(View.GONE);
		}
		//mall
		if(mallList != null && mallList.size()>0 ){
			// Only when malls exist are the store list and the usage label shown.
			llStore.setVisibility(View.VISIBLE);
			tvCouponUse.setVisibility(View.VISIBLE);
			setStores(mallList); //地址

		}else{
			llStore.setVisibility(View.GONE);
			tvStore.setVisibility(View.GONE);
			line03Iv.setVisibility(View.GONE);
		}

		setCouponCode();
		
		// The server's couponStatus picks the button label or the state image.
		setDetailUI(couponVO.getCouponType(),couponVO.getCouponStatus());
	}
	
	
	/**
	 * 根据优惠券类型和状态设置按钮及状态图
	 * @param type
	 * @param status
	 */
	private void setDetailUI(int type,int status){
		
		// Status 0 is a first buy or fetch and statuses 1 and 2 are a buy or fetch again; type 1
		// takes the purple button and other types the other one. Statuses 3 to 6 and any other
		// value hide the button and show the state image.
		switch (status) {
		case 0:
			if(type == COUPON_TYPE_CASH){
				btnBackRes =  R.drawable.purple_large_btn;
				btnBackTxt = R.string.coupon_detail_buy_str;
			}else{
				btnBackRes =  R.drawable.goumai_large_btn;
				btnBackTxt = R.string.coupon_detail_fetch_str;
			}
			break;
		case 1:
		case 2:
			if(type == COUPON_TYPE_CASH){
				btnBackRes =  R.drawable.purple_large_btn;
				btnBackTxt = R.string.coupon_detail_conbuy_str;
			}else{
				btnBackRes =  R.drawable.goumai_large_btn;
				btnBackTxt = R.string.coupon_detail_confetch_str;
			}
			break;
		case 3:
			btnBuy.setVisibility(View.GONE);
			outtimeIv.setVisibility(View.VISIBLE);
			outtimeIv.setImageResource(R.drawable.coupstate3);
			tvMore.setVisibility(View.GONE);
			limitNumberTv.setVisibility(View.GONE);
			break;
		case 4:
			btnBuy.setVisibility(View.GONE);
			outtimeIv.setVisibility(View.VISIBLE);
			limitNumberTv.setVisibility(View.GONE);
			outtimeIv.setImageResource(R.drawable.coupstate4);
			break;
		case 5:
			btnBuy.setVisibility(View.GONE);
			outtimeIv.setVisibility(View.VISIBLE);
			tvMore.setVisibility(View.GONE);
			limitNumberTv.setVisibility(View.GONE);
			outtimeIv.setImageResource(R.drawable.coupstate5);
			break;
		case 6:
			btnBuy.setVisibility(View.GONE);
			outtimeIv.setVisibility(View.VISIBLE);
			outtimeIv.setImageResource(R.drawable.coupstate6);
			limitNumberTv.setVisibility(View.GONE);
			break;
		default:
			btnBuy.setVisibility(View.GONE);
			outtimeIv.setVisibility(View.VISIBLE);
			tvMore.setVisibility(View.GONE);
			limitNumberTv.setVisibility(View.GONE);
			break;
		}
		
		// The button comes back only when a drawable and a label were chosen and the type is not
		// 4.
		if(btnBackRes != 0 && btnBackTxt != 0 && type != COUPON_TYPE_SHOW){
			btnBuy.setVisibility(View.VISIBLE);
			btnBuy.setBackgroundResource(btnBackRes);
			btnBuy.setText(btnBackTxt);
		}
		
		// 用户限领数量等于当前领取数量,达到领取上限
		if(couponVO.getLimitCountPerPerson() == couponVO.getCurrentUserReceiveCount()){
			// Example: limit 3 and 3 received hides the button, whatever the status set above.
			btnBuy.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The code list and its label show only when the user holds codes; otherwise the "more" link
	 * and usage label are hidden as well.
	 */
	private void setCouponCode() {
		if (codeList != null && codeList.size() > 0) {
			llCoupons.setVisibility(View.VISIBLE);
			line02Iv.setVisibility(View.VISIBLE);
			setCodeListView(codeList);

			/** 已达领取上限或无剩余 */
			if (numberReced >= numberCanRec || numberLeft <= 0) {
				// Example: limit 2 with 2 received, or 0 left in stock, hides the button even if
				// setDetailUI showed it.
				btnBuy.setVisibility(View.GONE);
			}
		} else {
			tvMore.setVisibility(View.GONE);
			tvCouponUse.setVisibility(View.GONE);
			llCoupons.setVisibility(View.GONE);
			line02Iv.setVisibility(View.GONE);
		}
	}

	private void setCodeListView(List<CouponCodeVo> codeList) {
		// Group use needs at least two codes, so "more" shows only when the list holds more than
		// one.
		if (codeList != null && codeList.size() >1) {
			tvMore.setVisibility(View.VISIBLE);
		}else{
			tvMore.setVisibility(View.GONE);
		}

		couponBoughtListAdapter.setList(codeList);
		couponBoughtListAdapter.notifyDataSetChanged();
		// Sets the list's height to fit all its rows at once. Example: 3 rows of 60 px with 1 px
		// dividers give 180 + 2 = 182 px.
		int totalHeight = 0;
		for (int i = 0; i < couponBoughtListAdapter.getCount(); i++) {
			View listItem = couponBoughtListAdapter.getView(i, null, llCoupons);
			// Zero is MeasureSpec.UNSPECIFIED for both axes, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = llCoupons.getLayoutParams();
		// n rows have n - 1 dividers between them; this method only runs with at least one row.
		params.height = totalHeight
				+ (llCoupons.getDividerHeight() * (couponBoughtListAdapter
						.getCount() - 1));

		llCoupons.setLayoutParams(params);
	}

	/**
	 * Shows at most five malls. Example: 8 malls give 5 rows and 3 malls give 3.
	 */
	private void setStores(List<MallVO> list) {
		int count = 5;
		if (list.size() <= 5) {
			count = list.size();
		}
		if (list != null && list.size() > 0) {
			// Clears old rows so a reload does not stack a second copy.
			llStore.removeAllViews();
			for (int i = 0; i < count; i++) {
				llStore.addView(setStore(list.get(i)));
			}
		}
	}
	
	private View setStore(final MallVO mallVO) {
		// The holder field is reset for every row; the row keeps its own click handlers, so the
		// field only matters while the row is built.
		holder = new Holder();
		View storeView = inflater.inflate(R.layout.mall_list_item, null);
		holder.tvMallFloor = (TextView) storeView
				.findViewById(R.id.coupondetail_mall_floor);
		holder.tvMallName = (TextView) storeView
				.findViewById(R.id.coupondetail_mall_name);
		holder.tvMallFloor.setText(mallVO.getFloor());
		holder.tvMallName.setText(mallVO.getMallName());
		/**  打开地图 */
		holder.tvMallFloor.setOnClickListener(new View.OnClickListener() {
			
			// Both the floor and the name open the map for the same mall.
			@Override
			public void onClick(View arg0) {
				toBDMap(mallVO);
			}
		});
		
		holder.tvMallName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toBDMap(mallVO);
			}
		});
		return storeView;
	}
	
	/** 打开地图 */
	private void toBDMap(MallVO mallVO) {
		// Sends the mall's name, coordinates, address, trade area and floor; a failed start, such
		// as no activity for the action, is printed and dropped.
		try {
			Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.BDMapActivity");
			intent.putExtra("mall_name", mallVO.getMallName());
			intent.putExtra("mall_latitude", mallVO.getLatitude());
			intent.putExtra("mall_longitude", mallVO.getLongitude());
			intent.putExtra("mall_address", mallVO.getAddress());
			intent.putExtra("mall_tradeArea", mallVO.getTradeAdreaName());
			intent.putExtra("mall_floor", mallVO.getFloor());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// The back-key block is cleared whenever the screen leaves the foreground.
		Constant.CAN_KEY_DOWM = false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While an overlay or countdown is up, returning false without calling super skips the
			// default back handling, so the screen stays.
			if (Constant.CAN_KEY_DOWM) {
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} 
		return super.onKeyDown(keyCode, event);
	}

	public void checkStock() {
		// userId is empty when there is no user info; couponNum comes from count.
		final String url_checkStock = "http://api.mall.example/app_admin_v330/api/userCoupon/inventoryVerify?userId=" + (app.getUserInfo() == null ? "" : app.getUserInfo().getUserId())
				+ "&couponId=" + couponId + "&couponNum=" + count;
		Log.d(TAG, "库存验证url:" + url_checkStock);
		
		checkStockRequest = new JsonObjectRequest(Request.Method.GET, url_checkStock, (JSONObject) null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "库存验证json:" + response.toString());
				ApiResultVO resultVO = JSON.parseObject(response.toString(), ApiResultVO.class);
				if (resultVO != null) {
					// Stock confirmed opens the buy screen; otherwise the server's message shows.
					// A network error is only logged.
					if("0".equals(resultVO.getErrCode())){
						Log.d(TAG, "库存验证成功");
						toCouponBuy();
					} else {
						showToast(resultVO.getErrMsg());
						Log.d(TAG, "库存验证失败:" + resultVO.getErrMsg());
					}
			
				} else {
					showToast(R.string.net_unconnected_str);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "库存验证调接口失败:"+error.toString());
				
			}
		});

		mRequestQueue.add(checkStockRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving the overlay reloads the detail, so a code used meanwhile shows its new state.
		case R.id.batch_back:
			getCouponDetail();
			batchUseView.setVisibility(View.GONE);
			break;
		case R.id.batchuse_per: {
			codeList.get(0).getCouponIndividualId();
			String msg;
			// single picks between the code-number wording and the group-number wording for the
			// question.
			if (single) {
				msg = "确认使用编号为【" + couponNos + "】的优惠券么";
			} else {
				msg = "确认使用编号为【" + groupNo + "】的优惠券组么";
			}
			// "确定" confirms and sends couponIndividualIds, a single id or a comma list, to
			// useCoupon; the overlay closes right away, before any answer.
			new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							useCoupon(couponIndividualIds);
						}
					}).setNeutralButton("取消", null).show();
			batchUseView.setVisibility(View.GONE);
			break;
		}
		case R.id.batchuse_mac: {
			// Blocks back until the countdown ends, and batchHandler clears the block.
			Constant.CAN_KEY_DOWM = true;
			batch_mac.setVisibility(View.VISIBLE);
			batch_use.setVisibility(View.GONE);
			String data = getResources().getString(R.string.couponbuy_tv_use_mac_dialog_str);
			// Puts groupNo, the single code's number or the server's group number, into the
			// resource's format string.
			data = String.format(data, groupNo);
			batch_code.setText(data);
			// Shows time - 1 at once; the first tick a second later decrements time and shows the
			// same number.
			batch_time.setText(time - 1 + "");
			Message message = batchHandler.obtainMessage(1);
			batchHandler.sendMessageDelayed(message, 1000);
			break;
		}
		}
	}
	
	class Holder {
		TextView tvMallName, tvMallFloor;
	}

	/**
	 * Handles the main screen buttons; any exception from the actions is printed and dropped.
	 */
	private class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			try {
				switch (view.getId()) {
				case R.id.coupondetail_bt_buy:
					toBuyCoupon();
					break;
				case R.id.coupondetail_tv_more:
					showMorDialog();
					break;
				case R.id.titlebartwo_btn_left:
					finish();
					break;
				case R.id.titlebartwo_btn_right:
					
					// contentType 3 and the coupon id ask the share endpoint for this coupon's
					// content.
					parmas.clear();
					parmas.put("contentType", 3);
					parmas.put("contentId", couponId);
					String url = Utility.getUrl("sharecontent/list?", parmas);
					shareCoupon(url);
					

					break;

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		/**
		 * Opens a share panel with the app name as title and a fixed site URL, always setting the
		 * given image; text per platform follows the same rules as the activity's initShare,
		 * without the Moments title.
		 */
		public void initShare(String mShareContent, String content,
				String imgeURL) {
			ShareSDK.initSDK(CouponDetailActivity.this);
			OnekeyShare oks = new OnekeyShare();

			oks.disableSSOWhenAuthorize();

			oks.setNotification(R.drawable.app_icon,
					getString(R.string.app_name));
			oks.setTitle(getString(R.string.app_name));
			oks.setText(contentWeChat);
			oks.setImageUrl(imgeURL);

			oks.setUrl("http://www.mall.example");
			oks.setDialogMode();

			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform, ShareParams paramsToShare) {
					if (Wechat.NAME.equals(platform.getName())) {
						paramsToShare.setText(
								contentWeChat
								);
					} else if (SinaWeibo.NAME.equals(platform.getName())) {
						paramsToShare.setText(
								contentWeibo
								);
					}else if(WechatMoments.NAME.equals(platform.getName())){
						paramsToShare.setText(
								contentWeChat
								);
					}
				}
			});
			oks.setLatitude(Float.parseFloat(util.getLatitude()
					+ ""));
			oks.setLongitude(Float.parseFloat(util
					.getLongitude() + ""));
			oks.show(CouponDetailActivity.this);

		}
	}
	
	/**
	 * Adapter for the user's codes that also drives the single-use dialog in the activity layout.
	 * It shares codeList, couponIndividualIds and couponNos with the activity.
	 */
	private class CouponBoughtListAdapter extends BaseAdapter {

		private Activity activity;
		private List<CouponCodeVo> list;
		LayoutInflater inflater;
		private ListView listView;
		/**
		 * Holder of the row to update after a use; getView and DialogUsePerClickListener's
		 * constructor both overwrite it.
		 */
		private ViewHolder viewHolder = null;
		private View dialog, useDialogMac;
		private View useDialog;
		private TextView tvDialogCancel, tvDialogUsePer, tvDialogUseMac,
				tvUseDialogNO, tvTime, tvUseDialongNO2;
		private ImageView alphaIV;
		private long useTime;
		private String codeIds;
		/**
		 * Index in codeList of the code being used, set by DialogUsePerClickListener's constructor
		 * and read when the result arrives.
		 */
		private int code_selector;
		/**
		 * This adapter's own countdown, separate from the activity's time and run by
		 * DialogUseMacClickListener.
		 */
		private int time = 31;
		/**
		 * Gets the CouponAsyncTask result; msg.obj is an ApiResultVO, or null, which shows the
		 * poor-network toast.
		 */
		private Handler couponHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ApiResultVO apiResult = (ApiResultVO) msg.obj;
				if (apiResult != null) {
					// Only errCode "0" with what 104004, the code useCouponCode passes in, marks a
					// code as used; other errors show errMsg unless it is empty.
					if (apiResult.getErrCode().equals("0")) {
						switch (msg.what) {
						case 104004:
							// The entry is swapped in place with status 2 and the current time, so
							// the list shows it as used without a reload.
							CouponCodeVo codeVO = codeList.get(code_selector);
							codeList.remove(code_selector);
							codeVO.setCouponStatus(2);
							useTime = new Date().getTime();
							codeVO.setUsedTime(useTime);
							codeVO.setUsedTime(useTime);
							codeList.add(code_selector,codeVO);
							viewHolder.tvStatus
									.setText("已使用");
							viewHolder.tvStatus.setClickable(false);
							viewHolder.tvStatus
									.setBackgroundResource(R.color.transparent);
							viewHolder.tvCouponNO.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
							viewHolder.tvStatus.setTextColor(activity
									.getResources().getColor(R.color.black));
							viewHolder.tvUseDate.setVisibility(View.VISIBLE);
							viewHolder.tvUseDate.setText(Utility
									.SimpleFormatTime(new Date().getTime()));
							((BaseActivity) activity)
									.showToast("使用成功!");
							
							// Asks the other coupon screens, and this one on its next onResume, to
							// reload.
							Constant.isCouponFlush = true;
							Constant.isCouponUsed = true;
							Constant.nearby_fragment_flush = true;
							Constant.coupon_fragment_flush = true;
							Constant.coupon_detail_flush = true;
							break;
						}
					} else {
						if (!"".equals(apiResult.getErrMsg())) {
							((BaseActivity) activity)
									.showToast(apiResult.getErrMsg());
						}

					}

				} else {
					((BaseActivity) activity)
							.showToast("现在网络不佳，请稍候再试......");
				}
				// Closes the progress dialog in every case, success or not.
				stopProgressDialog();
				super.handleMessage(msg);
			}
		};

		/**
		 * context must be an Activity, since dialog views are looked up from it; initDialog
		 * therefore needs setContentView to have run already.
		 */
		public CouponBoughtListAdapter(Context context,
				List<CouponCodeVo> codeList, ListView llCoupons) {
			activity = (Activity) context;
			list = codeList;
			inflater = LayoutInflater.from(activity);
			this.listView = llCoupons;
			initDialog();
		}

		public List<CouponCodeVo> getList() {
			return list;
		}

		public void setList(List<CouponCodeVo> list) {
			this.list = list;
		}

		/** 清空数据 */
		public void clear() {
			// Clears whatever list is set, which may be the activity's codeList itself.
			list.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as no rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The clicked code is taken from the activity's codeList, while the rows below read
			// list; after setList both point to the same list.
			final CouponCodeVo codeVO = codeList.get(position);
			// Reuses a recycled row when one is given, keeping its holder in the tag.
			if (convertView == null) {				
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.coupon_detail_boughtlist_item, null);
				viewHolder.tvCouponNO = (TextView) convertView
						.findViewById(R.id.coupondetail_item_tv_number);
				viewHolder.tvStatus = (TextView) convertView
						.findViewById(R.id.coupondetail_item_tv_status);
				viewHolder.tvUseDate = (TextView) convertView
						.findViewById(R.id.coupondetail_item_tv_date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows may still carry a strike-through or old text, so they are cleared
			// first.
			resetViewHolder(viewHolder);
			viewHolder.tvCouponNO.setText(list.get(position).getCouponNo());
			// setOnClickListener makes the view clickable again, so the setClickable(false) calls
			// below for used or expired codes must come after it.
			viewHolder.tvStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Sets up a single use: the number for the confirm text, the id for useCoupon,
					// then the overlay with this code's QR.
					single  = true;
					couponNos = codeVO.getCouponNo();
					couponIndividualIds = codeVO.getCouponIndividualId();
					singleUse(position);
				}
			});
			int status = list.get(position).getCouponStatus();
			// Status 1 is unused and shows the use button; 2 is used, struck through with its use
			// date; 3 is expired, struck through with no date.
			if (status == 1) {// 未使用
				viewHolder.tvStatus
						.setText(R.string.coupon_status_use_str);
				viewHolder.tvStatus
						.setBackgroundResource(R.drawable.shiyong_btn);
				viewHolder.tvStatus.setTextColor(activity
						.getResources().getColor(R.color.white));
				viewHolder.tvUseDate.setVisibility(View.GONE);
			
			} else if (status == 2) {
				// 已使用
				viewHolder.tvStatus
						.setText("已使用");
				viewHolder.tvStatus.setClickable(false);
				viewHolder.tvStatus
						.setBackgroundResource(R.color.transparent);
				viewHolder.tvCouponNO.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
						| Paint.ANTI_ALIAS_FLAG);
				viewHolder.tvStatus.setTextColor(activity.getResources()
						.getColor(R.color.black));
				viewHolder.tvUseDate
						.setText(Utility
								.SimpleFormatTime(list
										.get(position).getUsedTime()));
				viewHolder.tvUseDate.setVisibility(View.VISIBLE);
			} else if (status == 3) {
				// 已过期
				viewHolder.tvStatus
						.setText("已过期");
				viewHolder.tvStatus.setClickable(false);
				viewHolder.tvStatus
						.setBackgroundResource(R.color.transparent);
				viewHolder.tvCouponNO.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
						| Paint.ANTI_ALIAS_FLAG);
				viewHolder.tvStatus.setTextColor(activity.getResources()
						.getColor(R.color.black));
				viewHolder.tvUseDate.setVisibility(View.GONE);
			}

			return convertView;
		}

		public void resetViewHolder(ViewHolder p_ViewHolder) {
			// Setting the flags to 0 drops the strike-through; anti-aliasing is turned back on
			// after.
			p_ViewHolder.tvCouponNO.getPaint().setFlags(0);
			p_ViewHolder.tvCouponNO.getPaint().setAntiAlias(true);
			p_ViewHolder.tvStatus.setText(null);
			p_ViewHolder.tvCouponNO.setText(null);
			p_ViewHolder.tvUseDate.setText(null);
		}

		final class ViewHolder {
			TextView tvStatus, tvCouponNO, tvUseDate;
		}

		/**
		 * Opens the use dialog for one code and hooks its "use now" and "show to merchant" buttons
		 * to that code.
		 */
		private class MyClickListener implements OnClickListener {

			private String codeId;
			private int select;
			private ViewHolder viewHolder;

			public MyClickListener(int position, String codeId,
					ViewHolder _viewHolder) {
				this.codeId = codeId;
				this.viewHolder = _viewHolder;
				this.select = position;
				// Also stores the id in the adapter's shared codeIds.
				codeIds = codeId;
			}

			@Override
			public void onClick(View view) {
				try {
					dialog.setVisibility(View.VISIBLE);
					useDialog.setVisibility(View.VISIBLE);
					alphaIV.setVisibility(View.VISIBLE);
					// Blocks back while the dialog is open; the cancel or use path clears it.
					Constant.CAN_KEY_DOWM = true;
					String data = activity
							.getResources()
							.getString(
									R.string.couponbuy_tv_use_mac_dialog_str);				
					data = String.format(data, list.get(select).getCouponNo());
					tvUseDialogNO.setText(data);
					// New listeners on every open, so the dialog buttons always act on the code
					// last chosen.
					tvDialogUsePer
							.setOnClickListener(new DialogUsePerClickListener(
									select, codeId, viewHolder));
					tvDialogUseMac
							.setOnClickListener(new DialogUseMacClickListener(
									select, codeId, viewHolder));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Shows the merchant panel with the code number and a countdown of about 31 seconds, then
		 * reloads the detail and closes the panel.
		 */
		public class DialogUseMacClickListener implements OnClickListener {

			private String codeId;
			private int position;
			private ViewHolder perHolder;

			public DialogUseMacClickListener(int select, String codeId2,
					ViewHolder viewHolder) {
				this.codeId = codeId2;
				this.position = select;
				this.perHolder = viewHolder;
			}

			@Override
			public void onClick(View arg0) {
				dialog.setVisibility(View.VISIBLE);
				useDialogMac.setVisibility(View.VISIBLE);
				useDialog.setVisibility(View.GONE);
				String data = activity
						.getResources()
						.getString(
								R.string.couponbuy_tv_use_mac_dialog_str);				
				data = String.format(data, list.get(position).getCouponNo());
				tvUseDialongNO2.setText(data);
				// Same timing as the activity's group countdown: time - 1 now, then one tick a
				// second until time reaches 0.
				tvTime.setText(time - 1 + "");
				Message message = couponHandler.obtainMessage(1);
				couponHandler.sendMessageDelayed(message, 1000);

			}

			private Handler couponHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						time -= 1;
						tvTime.setText(time + "");
						if (time > 0) {
							Message message = couponHandler.obtainMessage(1);
							couponHandler.sendMessageDelayed(message, 1000);
						} else {
							// At zero: reload, put time back for the next use, hide the panel and
							// dim layer, and let back work again.
							getCouponDetail();
							time = 31;
							alphaIV.setVisibility(View.GONE);
							useDialogMac.setVisibility(View.GONE);
							Constant.CAN_KEY_DOWM = false;
						}
						break;
					}
					super.handleMessage(msg);
				}
			};

		}

		public class DialogUsePerClickListener implements OnClickListener {

			private String codeId;
			private int position;

			public DialogUsePerClickListener(int select, String codeId2,
					ViewHolder _viewHolder) {
				this.codeId = codeId2;
				// Storing the holder and index in the adapter here is what lets couponHandler
				// update this row when the result arrives.
				viewHolder = _viewHolder;
				code_selector = select;
				this.position = select;
			}

			@Override
			public void onClick(View arg0) {
				// On "确定" this code's id goes to useCouponCode; "取消" just closes the dialog.
				new AlertDialog.Builder(CouponDetailActivity.this)
						.setTitle("提示")
						.setMessage(
								"确认使用编号为【"
										+ codeList.get(position)
												.getCouponNo() + "】的优惠券么")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										useCouponCode(codeId);
									}
								}).setNeutralButton("取消",
								null).show();
			}
		};

		public void useCouponCode(String code_id) {
			startProgressDialog(R.string.progress_loading_waitiong_str);
			// Needs a logged-in user, since getUserInfo() is called directly. The task reports
			// back to couponHandler with what 104004.
			new CouponAsyncTask(app.getUserInfo().getUserId(), code_id,
					couponHandler, 104004,"http://api.mall.example/app_admin_v330/api/").execute();
			// The dialog closes and back works again right away; the result shows later as a toast
			// and a row update.
			dialog.setVisibility(View.GONE);
			alphaIV.setVisibility(View.GONE);
			Constant.CAN_KEY_DOWM = false;
		}

		private void initDialog() {
			// These views live in the activity layout, not in a row, so one dialog serves every
			// row.
			dialog = activity.findViewById(R.id.dialog_use);
			useDialogMac = activity.findViewById(R.id.usecoupon_ll_dialog_mac);
			useDialog = activity.findViewById(R.id.usecoupon_ll_dialog_use);
			alphaIV = (ImageView) activity
					.findViewById(R.id.coupondetail_iv_alpha02);
			tvUseDialogNO = (TextView) activity
					.findViewById(R.id.usedialog_tv_no);
			tvDialogCancel = (TextView) activity
					.findViewById(R.id.use_dialog_cancel);
			tvDialogUsePer = (TextView) activity
					.findViewById(R.id.use_dialog_per);
			tvDialogUseMac = (TextView) activity
					.findViewById(R.id.use_dialog_mac);
			tvTime = (TextView) activity.findViewById(R.id.usedialog_mac_time);
			tvUseDialongNO2 = (TextView) activity
					.findViewById(R.id.usedialog_mac_tv_no);
			// The dim layer takes every touch, so the page cannot be used while the dialog is
			// open.
			alphaIV.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {

					return true;
				}
			});

			// Cancel hides the use dialog and dim layer and frees the back key.
			tvDialogCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					useDialog.setVisibility(View.GONE);
					alphaIV.setVisibility(View.GONE);
					Constant.CAN_KEY_DOWM = false;

				}
			});
		}
	}
	

	private void showMorDialog() {
		// Cleared first, so an empty pick leaves nothing from an earlier one.
		couponNos = "";
		couponIndividualIds ="";
		// Two lists in step by index: the number shown and the id sent, for status 1 codes only.
		final List<String> unUseCoupons = new ArrayList<String>();
		final List<String> list_couponIndividualIds = new ArrayList<String>();
		for (int i = 0; i < codeList.size(); i++) {
			if (codeList.get(i).getCouponStatus() == 1) {
				unUseCoupons.add(codeList.get(i).getCouponNo());
				list_couponIndividualIds.add(codeList.get(i).getCouponIndividualId());
			}
		}
		String[] array = new String[unUseCoupons.size()];
		for (int i = 0; i < unUseCoupons.size(); i++) {
			array[i] = "优惠券码：" + unUseCoupons.get(i);
		}
		// Tracks the checkbox states, index for index with array, and starts all unchecked.
		final boolean[] arrayFruitSelected = new boolean[array.length];

		AlertDialog alertDialog = new AlertDialog.Builder(CouponDetailActivity.this)
				.setTitle("请选择您需要的优惠券码")
				.setIcon(R.drawable.app_icon).setMultiChoiceItems(array, arrayFruitSelected,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								arrayFruitSelected[which] = isChecked;
							}
						}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder stringBuilder = new StringBuilder();
						StringBuilder stb_couponIndividualIds = new StringBuilder();
						// Example: ticking items 0 and 2 of A, B, C gives "A,C,"; the last comma
						// is cut, leaving "A,C" and the matching ids.
						for (int i = 0; i < arrayFruitSelected.length; i++) {
							if (arrayFruitSelected[i] == true) {
								stringBuilder.append(unUseCoupons.get(i)+",");
								stb_couponIndividualIds.append(list_couponIndividualIds.get(i) +",");
							}
						}
						// A pick is at least one character plus a comma, so length > 1 means
						// something was ticked.
						if(stringBuilder != null && stringBuilder.length()>1){
							couponNos = stringBuilder.substring(0, stringBuilder.length()-1);
							couponIndividualIds = stb_couponIndividualIds.substring(0, stb_couponIndividualIds.length()-1);
						}				
						if(couponNos != null && !couponNos.equals("")){
							generateGroup(couponId,couponNos); // 批量使用
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		// No usable codes does nothing, one code asks the user to use it directly, and only two or
		// more open the picker.
		if (array == null || array.length == 0) // 已无券可以使用
		{
		} else if (array.length == 1) {
			showToast("请直接使用");
		} else {
			alertDialog.show();
		}

	}
	private String couponNos;
	/**单个使用*/
	private void singleUse(int position) {
	
		// Opens the overlay on its use panel, with the merchant panel hidden.
		batchUseView.setVisibility(View.VISIBLE);
		batch_mac.setVisibility(View.GONE);
		batch_use.setVisibility(View.VISIBLE);
		CouponCodeVo couponCodeVO = codeList.get(position);
		// Falls back to the resource text when the server's text is null, empty or the text
		// "null".
		String use_content = couponVO.getVerificationDesc();
		if(use_content == null || use_content.equals("null") || use_content.equals("")){
			use_content=getResources().getString(R.string.use_content);
		}
		couponIndividualIds  = couponCodeVO.getCouponIndividualId();
		imageLoader.displayImage("http://api.mall.example/app_admin_v330/"+couponCodeVO.getQrcode(), img);
		batch_content.setText(use_content);	
		batch_title.setText("编号【"+couponCodeVO.getCouponNo()+"】");				
		// The code number doubles as groupNo, so the merchant panel shows it the same way as a
		// group.
		groupNo  = couponCodeVO.getCouponNo();	
	}
	
	String groupNo;
	/**
	 * Starts true, picking the single-code question in the batchuse_per dialog; a row tap sets it
	 * to true again.
	 */
	private boolean single =true;
	/**
	 * 批量产生二维码组
	 * @param couponId
	 * @param couponNos
	 */
	private void generateGroup(String couponId, String couponNos) {
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("userId", app.getUserInfo() == null ? "" : app.getUserInfo().getUserId()); 
		map.put("couponId", couponId);
		map.put("couponNos", couponNos);
		// Sends the user, coupon and comma-joined numbers; the reply brings a group number and QR
		// image.
		String url = Utility.getUrl("couponIndividualGroup/generateGroup?", map);

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The overlay opens before parsing, so a reply without "datas" leaves
							// it showing the previous QR and text.
							batchUseView.setVisibility(View.VISIBLE);
							batch_mac.setVisibility(View.GONE);
							batch_use.setVisibility(View.VISIBLE);

							JSONObject jsonObject = new JSONObject(response);
							JSONObject obj = jsonObject.getJSONObject("datas");
							// groupNo feeds the title here and the merchant panel's text later.
							groupNo = obj.getString("groupNo");
							String groupQrcode =  obj.getString("groupQrcode");
							String use_content = couponVO.getVerificationDesc();
							if(use_content == null || use_content.equals("null") || use_content.equals("")){
								use_content=getResources().getString(R.string.use_content);
							}
							imageLoader.displayImage("http://api.mall.example/app_admin_v330/"+groupQrcode, img);
							batch_content.setText(use_content);	
							batch_title.setText("编号"+groupNo);
					
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

						showToast("批量使用失败");
					}
				});

		mRequestQueue.add(stringRequest);
		
	}
	
	/**
	 * 使用优惠券
	 * @param couponIndividualIds
	 */
	private void useCoupon(String couponIndividualIds) {
		
		// Redeems one or more codes by their comma-joined ids; success reloads the detail.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("userId", app.getUserInfo() == null ? "" : app.getUserInfo().getUserId()); 
		map.put("couponIndividualIds", couponIndividualIds);
		// Location is sent only when util.getLatitude() does not equal this literal.
		if (!util.getLatitude().equals(31.2162668)) {
			map.put("useLatitude", util.getLatitude());
			map.put("useLongitude", util.getLongitude());
		}
		
		String url = Utility.getUrl("userCoupon/use?", map);

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							if (obj != null) {
								// This reply is read with lower-case errcode and errmsg keys;
								// anything but "0" shows the message.
								if (!obj.getString("errcode").equals("0")) {
									showToast(obj.getString("errmsg"));
								} else {
									showToast("使用成功");
									getCouponDetail();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});

		mRequestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers after the activity is destroyed, so requests still waiting
		// are not sent.
		mRequestQueue.stop();
	}
}
