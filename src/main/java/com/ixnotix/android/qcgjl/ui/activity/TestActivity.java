/*
 * Offers a developer menu whose rows launch sample screens and features: share popups, a goods
 * picker popup, another installed app, a map, a photo viewer, the store list, WeChat payment and
 * several activities. initView builds the list and immediately requests coupon detail, whose JSON
 * is cached in couponDetail for the first row. onItemClick dispatches by row position, so its
 * cases must follow the order of the datas array. orderId links the order-creation response to the
 * WeChat payment row, and startAnimation is a standalone helper that moves an ImageView along a
 * keyframed curve.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.GoodsPopupWindow;
import com.ixnotix.android.qcgjl.ui.view.SharePopupWindow;
import com.ixnotix.android.qcgjl.util.DensityUtils;
import com.ixnotix.android.qcgjl.util.L;
import com.ixnotix.android.qcgjl.util.ScreenUtils;
import com.ixnotix.android.qcgjl.util.ShareUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.GoodsInfoVo;
import com.ixnotix.android.qcgjl.vo.ShareVo;
import com.ixnotix.android.qcgjl.vo.WeChatPayVo;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private View parent;
	private ListView list;
	private String orderId;

	@Override
	protected void initView() {
		setContentView(R.layout.test);
		parent = findViewById(R.id.lay);
		// The WeChat API handle is created once here and kept in msgApi for the payment request
		// sent later from startWeiChatPay.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		// Row labels; their indices are the positions handled in onItemClick, e.g. index 9
		// "startStoreList" opens StoreListActivity. Positions 8 and 16 have no case and fall to
		// default, doing nothing.
		String[] datas = { "share1", "showShare", "推送", "showGoodPop",
				"startXieCheng", "showShare", "toBaiduMap", "TestPhotoView",
				"startDiscountDetail", "startStoreList", "WeChatPay",
				"startFlowLayout", "Order", "cartWeb", "PayWelfareActivity",
				"secondActivity", "TestCart", "ExpandListView", "Wrb",
				"ChatActivity", "welfare" };
		list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, datas));
		list.setOnItemClickListener(this);
		// Starts the coupon-detail request as soon as the screen is built so that row 0 can use
		// its result.
		callCouponDetail();
	}

	@Override
	protected void initTitleBar() {
	}
	
	@Override
	protected void getData() {
		
	}

	private void Tobaidu() {
		Intent i = new Intent(this, BDMapActivity.class);
		i.putExtra("mall_latitude", 50);
		i.putExtra("mall_longitude", 50);
		startActivity(i);
	}

	private void showShare() {
		SharePopupWindow nomalOnekeyShare = ShareUtil.getNomalOnekeyShare(
				TestActivity.this, "title", "text",
				"http://image.baidu.com/channel?c=%E6%91%84%E5%BD%B1&t=%E5%85%A8%E9%83%A8&s=0",
				"http://www.baidu.com");
		nomalOnekeyShare.show();
	}

	public void startOther(String pag) {
		PackageManager packageManager = getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launchable activity, for
		// example when it is not installed, so the method then returns without doing anything.
		Intent intent = packageManager.getLaunchIntentForPackage(pag);
		// 应用未安装
		if (intent == null) {
			return;
		}
		// Starts the other app in its own task, resetting that task if needed and clearing
		// activities above its launch activity, instead of stacking it onto this app's task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent); // 这里就可以打开该应用了
	}

	private void callCouponDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city",
				CityDistrictUtil.getCityCode(TestActivity.this));
		HttpRequest.HttpAction result = new BaseHttpAction(this) {
			@Override
			public void onErrcodeIs0(String json) {
				JSONObject jobj = JSONObject.parseObject(json);
				final JSONObject data = jobj.getJSONObject("data");
				// Only the "data" object is kept, re-serialized as a JSON string so it can travel
				// as an intent extra.
				couponDetail = data.toJSONString();
			}
		};
		HttpRequest.getWithToken(Api.BaseUrl + "coupon/376", map, result, this);
	}

	/**
	 * Null until callCouponDetail succeeds; row 0 opens the order screen only once it is set.
	 */
	private String couponDetail;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		switch (position) {
		case 0:// 创建普通订单
			// Order creation needs the cached coupon JSON, so no order screen is launched before
			// that request has returned.
			if (couponDetail != null) {
				intent.setClass(this, CreatNormalOrderActivity.class);
				intent.putExtra("couponDetail", couponDetail);
				startActivity(intent);
			}
			gotoActivity(SelectPictureActivity.class);
			break;
		case 1:// 分享
		{
			ShareVo shareVo = new ShareVo();
			shareVo.setContent("原价2799元的靓女美艳系大花朵夹克，现在只要659元！");
			shareVo.setLink("http://api.shop.example/webapp/welfareone.html?wid=ae2f567340884346bae6dac145e4b9b0&wtype=2");
			shareVo.setPic("http://api.dev.shop.example/app_admin_v410/uploadtemp/ware_thumb/2015-12-14/621bb72fd9ba4f9793b8c58a7b90af69.jpg");
			shareVo.setTitle("封顶3折！全球牛仔装高端定制品牌首度开抢！");
			SharePopupWindow sharePopupWindow = new SharePopupWindow(
					TestActivity.this, shareVo);
			sharePopupWindow.hideSina().show();
		}
		
			break;
		case 2:// 推送

			break;
		case 3:// 商品详情
			showGoodsPop();
			break;
		case 4:// 携程
			startOther("ctrip.android.view");
			break;
		case 5:// showshare
			showShare();
			break;
		case 6:// 百度图
			Tobaidu();
			break;
		case 7:
			intent.setClass(TestActivity.this, PhotoViewActivity.class);
			int[] datas = new int[] { R.drawable.aboutus, R.drawable.app_icon };
			String[] urlDatas = new String[] {
					"http://img0.bdstatic.com/img/image/sheying0727.jpg",
					"http://img0.bdstatic.com/img/image/bizhi0727.jpg" };
			intent.putExtra("urlData", urlDatas);
			startActivity(intent);
			break;
		case 9:
			intent.setClass(TestActivity.this, StoreListActivity.class);
			intent.putExtra("brandId", "c68fb87034b711e4998d00163e0200e5");
			startActivity(intent);
			break;
		case 10:
			// orderId is set only in creatOrder's response; while it is empty, startWeiChatPay
			// sends nothing.
			startWeiChatPay(orderId);
			break;
		case 11:
			startFlowLayout();
			break;
		case 12:
			startActivity(new Intent(getApplicationContext(),
					MyOrderActivity.class));
			break;
		case 13:
			startActivity(new Intent(getApplicationContext(),
					WelfareWebActivity.class));
			break;
		case 14:
			startActivity(new Intent(getApplicationContext(),
					PayWelfareActivity.class));
			break;
		case 15:
			startActivity(new Intent(getApplicationContext(),
					TestSecondActivity.class));
			break;
		case 17:
			startActivity(new Intent(getApplicationContext(),
					BrandFiltRegionActivity.class));
			break;
		case 18:
			intent.setClass(this, MainDetailsActivity.class);
			intent.putExtra("url", "file:///android_asset/webapp/wareshop.html");
			startActivity(intent);
			break;
		case 19:
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
			break;
		case 20:
			startActivity(new Intent(this, OnLineShoppingActivity.class));
			break;
		default:
			break;
		}
	}

	private void showGoodsPop() {
		int barHeight = DensityUtils.getNavigationBarHeight(this);

		int screenHeight = ScreenUtils.getScreenHeight(this);
		float f = getResources().getDimension(R.dimen.y400);
		showToast("     barHeight" + barHeight + "    screenHeight"
				+ screenHeight + "   y400" + f);
		GoodsInfoVo goodsInfoVo = new GoodsInfoVo();
		goodsInfoVo.setMayBuyNum(100);
		String[] colors = { "blue", "red", "yellow", "black" };
		goodsInfoVo.setColors(colors);
		String[] sizes = { "1", "2", "3", "4" };
		goodsInfoVo.setSizes(sizes);
		goodsInfoVo.setPrice(2.5);
		HashMap<String, Integer> inventories = new HashMap<String, Integer>();
		// Stock for each "color-size" key is (color index + 1) × (size index + 1), e.g. "red-3" →
		// 2 × 3 = 6, which gives the popup a varied inventory grid.
		for (int i = 0; i < colors.length; i++) {
			for (int j = 0; j < sizes.length; j++) {
				inventories.put(colors[i] + "-" + sizes[j], (i + 1) * (j + 1));
			}
		}
		goodsInfoVo.setInventories(inventories);
		GoodsPopupWindow window = new GoodsPopupWindow(goodsInfoVo, this);
		// Preselects a size, color and count that exist in the inventory map, so the popup opens
		// on "red-3" with one item.
		window.setCurSize("3");
		window.setCurColor("red");
		window.setCurCount(1);
		window.setOnConfirm(new GoodsPopupWindow.OnConfirmListener() {

			@Override
			public void OnConfirm(String num, String Size, String color) {
				showShortToast("curNum:" + num + "curSize:" + Size
						+ "curColor:" + color);
			}
		});
		window.showAtLocation(parent, 0x50, 0, 0);
	}

	private void startFlowLayout() {
		startActivity(new Intent(getApplicationContext(),
				FlowLayoutActivity.class));
	}

	IWXAPI msgApi;

	private void startWeiChatPay(String orderId) {
		if (!StringUtil.isEmpty(orderId)) {
			HttpRequest.HttpAction request = new DialogHttpAction(this) {
				@Override
				public void onErrcodeIs0(String json) {
					L.d("TAG", json);
					// The payment parameters arrive as a JSON string under "datas" and are copied
					// one-to-one onto the PayReq fields; only packageValue gets the "Sign="
					// prefix.
					String string = JSONObject.parseObject(json).getString(
							"datas");
					WeChatPayVo vo = JSONObject.parseObject(string,
							WeChatPayVo.class);
					PayReq req = new PayReq();
					req.appId = vo.getAppid();
					req.nonceStr = vo.getNoncestr();
					req.prepayId = vo.getPrepayid();
					req.packageValue = "Sign=" + vo.getPackageValue();
					req.timeStamp = vo.getTimestamp();
					req.sign = vo.getSign();
					req.partnerId = vo.getPartnerid();
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					msgApi.registerApp(vo.getAppid());
					msgApi.sendReq(req);
				}
			};
			Map<String, String> map = new HashMap<>();
			map.put("goodsDesc", "abc");
			map.put("orderId", orderId);
			map.put("tradeType", "APP");
			HttpRequest.getRequest(UrlUtil.PAY_WEIXIN, map, request);
		}
	}

	private void creatOrder() {

		Map<String, String> pamas = new HashMap<String, String>();
		pamas.put("userId", "cef1c37661f544d78ddc16129620530c");

		pamas.put("couponId", "90e7adfacb1f4495869c45f92966bffc");

		pamas.put("couponNum", "1");

		pamas.put("price", "0.01");

		pamas.put("mobile", "10000000000");
		HttpRequest.HttpAction result = new DialogHttpAction(TestActivity.this) {
			@Override
			public void onErrcodeIs0(String json) {
				showToast("提交订单成功-----" + json);
				// Keeps the new order id from datas.orderId so the WeChat pay row can pay for this
				// order.
				orderId = JSONObject.parseObject(json).getJSONObject("datas")
						.getString("orderId");
				L.d("TAG", json);
			}
		};
		String url = UrlUtil.API_BASE_API + "couponOrder/createOrder";
		HttpRequest.getRequest(url, pamas, result);
	}

	/**
	 * Quadratic coefficient used by getY; combined with the 4.0 linear term, the curve peaks at x
	 * = 150.
	 */
	static final float parabolaCoefficient = -0.013333334f;

	public static void startAnimation(ImageView view) { // /创建一个属性动画(view的移动)
		int cout = 300;
		// There are 300 keyframes spaced 1/300 apart in fraction; the i-th X keyframe sets
		// translationX to i + 1, so X grows linearly from 1 to 300 pixels.
		Keyframe[] keyX = new Keyframe[cout];
		Keyframe[] keyY = new Keyframe[cout];
		float fraction = 1.f / cout;
		float frcoutX = fraction;
		for (int i = 0; i < cout; i++) {
			keyX[i] = Keyframe.ofFloat(frcoutX, i + 1);
			frcoutX += fraction;
		}
		PropertyValuesHolder property_translationX = PropertyValuesHolder
				.ofKeyframe("translationX", keyX);
		float frcoutY = fraction;
		for (int i = 0; i < cout; i++) {
			// translationY is negated because positive Y points down on screen; traced through
			// getY, the offset is about -3.99 at x = 1, -300 at x = 150 and about 0 at x = 300,
			// which is an arc up and back down.
			keyY[i] = Keyframe.ofFloat(frcoutY, -getY(i + 1));
			frcoutY += fraction;
		}
		PropertyValuesHolder property_translationY = PropertyValuesHolder
				.ofKeyframe("translationY", keyY);

		ObjectAnimator yxBouncer = ObjectAnimator
				.ofPropertyValuesHolder(view, property_translationY,
						property_translationX).setDuration(1500);
		// The bounce interpolator remaps time over the 1500 ms run, so the movement along the arc
		// bounces near its end.
		yxBouncer.setInterpolator(new BounceInterpolator());
		yxBouncer.start();
	}

	/**
	 * Parabola y = c·x² + 4x with c = parabolaCoefficient; y is 0 at x = 0 and close to 0 again at
	 * x = 300.
	 */
	private static float getY(float x) {
		return parabolaCoefficient * x * x + 4.0f * x;
	}

}
