/*
 * Loads an order's details for the shake_log_id and order_id in the launching Intent. It shows the
 * goods image, name, quantity, original price, current price, freight and total, and shows the
 * delivery line only when isNeedAddress is 2. The submit and delivery clicks are wired only after
 * a detail request succeeds. Picking an address stores its consigneeId and reloads; submitting
 * sends a create request for one item and always opens PayOrderActivity with the returned orderId.
 * orderId moves between the Intent, the create response and a cancelled payment's result, and is
 * sent back on the next create call when non-empty.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.util.JsonRequestUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.activity.PayOrderActivity;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.entity.AddressVo;
import com.ixnotix.android.qcgjl.entity.SecKillVo;
import com.ixnotix.android.qcgjl.ui.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class SubmitOrderActivity extends BaseActivity implements
		View.OnClickListener {
	Button backBtn;
	Button rightBtn;
	/**
	 * 提交订单按钮
	 */
	View submitOrderBtn;

	ImageView orderIcon;
	TextView title;
	LocationUtil locationUtil;
	/**
	 * 收货地址
	 */
	TextView deliveryMessage;
	/**
	 * 商品名称
	 */
	TextView productTitle;
	/**
	 * 商品数量
	 */
	TextView productNum;
	/**
	 * 原价
	 */
	TextView oldPrice;
	/**
	 * 现价
	 */
	TextView newPrice;
	/**
	 * 运费
	 */
	TextView transportationExpenses;
	/**
	 * 共支付
	 */
	TextView allPrice;
	DisplayImageOptions options;
	/**
	 * All three codes are matched in onActivityResult; both address screens are started with
	 * REQUEST_CODE_SELECT_ADDRESS.
	 */
	public static final int REQUEST_CODE_SELECT_ADDRESS = 17;
	public static final int REQUEST_CODE_GOTO_PAY_ORDER = 18;
	public static final int REQUEST_CODE_ADD_ADDRESS = 19;

	/**
	 * Replaced as a whole by each successful detail response; setAddress edits only the current
	 * instance.
	 */
	SecKillVo secKillVo;

	/**
	 * A missing extra makes this null. The detail request then leaves shakeLogId out, but
	 * creatOrder still puts it into its map.
	 */
	String shakeLogId = "";
	String orderId = "";
	private String userId;
	/**
	 * True only when the last loaded consignee has a non-empty consigneeId; it picks the address
	 * screen and gates submit.
	 */
	boolean hasAddress = false;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Empty until an address is picked; once set, it goes with every later detail request.
	 */
	String consigneeId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_order_activity);
		userId = ((MyApplication) getApplication()).getUserInfo().getUserId();
		// The refresh drawable replaces an empty or failed image URL, images are cached in memory
		// and on disk, and a radius of 0 draws them square.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin)
				.showImageOnFail(R.drawable.shuaxin).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		initView();
		secKillVo = new SecKillVo();
		locationUtil = new LocationUtil(getApplicationContext());
		if (getIntent() != null) {
			shakeLogId = getIntent().getStringExtra("shake_log_id");
			orderId = getIntent().getStringExtra("order_id");
		}
		// First load; the views keep their layout defaults until it answers.
		callOrderDetail(userId, orderId, shakeLogId);
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.title_simple_left);
		rightBtn = (Button) findViewById(R.id.title_simple_right);
		submitOrderBtn = findViewById(R.id.submit_order);

		orderIcon = (ImageView) findViewById(R.id.order_icon);
		title = (TextView) findViewById(R.id.title_simple_mid);
		deliveryMessage = (TextView) findViewById(R.id.delivery_message);
		productTitle = (TextView) findViewById(R.id.product_title);
		productNum = (TextView) findViewById(R.id.product_num);
		oldPrice = (TextView) findViewById(R.id.old_price);
		newPrice = (TextView) findViewById(R.id.new_price);
		transportationExpenses = (TextView) findViewById(R.id.transportation_expenses);
		allPrice = (TextView) findViewById(R.id.all_price);

		title.setText("提交订单");

		rightBtn.setVisibility(View.INVISIBLE);

		backBtn.setOnClickListener(this);
	}

	private void callOrderDetail(String userId, String orderId,
			String shakeLogId) {
		// Optional keys are added only when non-empty; e.g. a first visit with no picked address
		// sends userId and shakeLogId only.
		Map<String, Object> parmas = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(shakeLogId)) {
			parmas.put("shakeLogId", shakeLogId);
		}
		parmas.put("userId", userId);

		if (!TextUtils.isEmpty(consigneeId)) {
			parmas.put("consigneeId", consigneeId);
		}

		if (!TextUtils.isEmpty(orderId)) {
			parmas.put("orderId", orderId);
		}

		String url = UrlUtility.getSecKillDetialsUrl(parmas);

		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jo = JSONObject.parseObject(response);
				// The datas object is serialized again and bound to SecKillVo, replacing the
				// previous instance.
				secKillVo = JSONObject.parseObject(jo.getJSONObject("datas")
						.toJSONString(), SecKillVo.class);
				setViewData();
				// Wiring here means a failed load leaves submit and the delivery line unclickable.
				submitOrderBtn.setOnClickListener(SubmitOrderActivity.this);
				deliveryMessage.setOnClickListener(SubmitOrderActivity.this);
			}
		};

		JsonRequestUtil.volleyStringRequest(this, url, "正在加载，请稍后",
				successListener);
	}

	private void setViewData() {
		imageLoader.displayImage("http://api.shop.example/app_admin_v330/"
				+ secKillVo.getGoodsImgUrl(), orderIcon, options);
		productTitle.setText(secKillVo.getGoodsName());
		productNum.setText("x" + secKillVo.getBuyNum());
		// Original, current and total prices and freight all pass through TextUtil.formatPrice
		// with a ￥ prefix.
		oldPrice.setText("￥" + TextUtil.formatPrice(secKillVo.getOrigPrice()));
		allPrice.setText("￥"
				+ TextUtil.formatPrice(secKillVo.getNeedPayPrice()));
		newPrice.setText("￥"
				+ TextUtil.formatPrice(secKillVo.getSecondKillPrice()));
		transportationExpenses.setText("￥"
				+ TextUtil.formatPrice(secKillVo.getFreight()));
		// Unlike the delivery line below, hasAddress is set whatever isNeedAddress holds.
		if ((secKillVo.getConsignee() != null)
				&& !TextUtil
						.isEmpty(secKillVo.getConsignee().getConsigneeId())) {
			hasAddress = true;
		} else {
			hasAddress = false;
		}
		// Only the value 2 shows the delivery line and fills it when a consignee exists; any other
		// value hides it with GONE.
		if (secKillVo.getIsNeedAddress() == 2) {
			deliveryMessage.setVisibility(View.VISIBLE);
			if ((secKillVo.getConsignee() != null)
					&& !TextUtil.isEmpty(secKillVo.getConsignee()
							.getConsigneeId())) {
				setConsigneeInfo();
			}
		} else {
			deliveryMessage.setVisibility(View.GONE);
		}
	}

	private void setConsigneeInfo() {
		// Name and phone form the first line at size 16 and the address the second at size 14; the
		// address comes from the order object.
		String big = "收货人：" + secKillVo.getConsignee().getUserName() + "  "
				+ secKillVo.getConsignee().getMobile() + "\n";
		String small = "收货地址：" + secKillVo.getAddress();
		deliveryMessage.setText(TextUtil.getBigSmallString(this, big, small,
				16, 14));
		deliveryMessage.setTextColor(getResources().getColor(
				R.color.order_title_text));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			SubmitOrderActivity.this.finish();
			break;
		case R.id.delivery_message:

			// With no consignee loaded, the add-address screen opens; otherwise the select screen.
			if (!hasAddress) {

				goToEditAddress();
			} else {
				goToSelectAddress();
			}
			break;
		case R.id.submit_order:

			// Submit is blocked only when an address is required and none is loaded.
			if (!hasAddress && secKillVo.getIsNeedAddress() == 2) {
				showToast("请填写收货人信息后再提交订单！");
				return;
			}

			creatOrder();// 调用服务器的创建订单接口，获取到orderid后跳转到支付界面
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void creatOrder() {
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("userId", ((MyApplication) this.getApplication())
				.getUserInfo().getUserId());
		// shakeLogId is put here even when empty or null, unlike in the detail request.
		parmas.put("shakeLogId", shakeLogId);
		// The quantity sent is always 1, whatever buyNum the screen shows.
		parmas.put("buyNum", 1);
		if (secKillVo.getConsignee() != null) {
			parmas.put("consigneeId", secKillVo.getConsignee().getConsigneeId());
		}
		parmas.put("recvLatitude", locationUtil.getLatitude());
		parmas.put("recvLongitude", locationUtil.getLongitude());

		// An existing orderId, such as one restored after a cancelled payment, goes back with the
		// create call.
		if (orderId != null && !orderId.isEmpty()) {
			parmas.put("orderId", orderId);
		}

		String url = UrlUtility.getCreatOrderUrl(parmas);

		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jo = JSONObject.parseObject(response);
				// Overwrites the field so the payment screen and a later cancel result work with
				// this order.
				orderId = jo.getJSONObject("datas").getString("orderId");
				// Unlike the gift flow, the payment screen always opens, whatever the amount due.
				goToPayOrder();
			}
		};

		JsonRequestUtil.volleyStringRequest(this, url, "正在加载，请稍后",
				successListener);
	}

	private void goToPayOrder() {
		Intent intent = new Intent();
		intent.setClass(SubmitOrderActivity.this, PayOrderActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("isFromH5", true);
		// The result returns under REQUEST_CODE_GOTO_PAY_ORDER.
		startActivityForResult(intent, REQUEST_CODE_GOTO_PAY_ORDER);
	}

	private void goToEditAddress() {
		Intent intent = new Intent();
		intent.setClass(this, AddAddressActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);

	}

	private void goToSelectAddress() {
		Intent intent = new Intent();
		intent.setClass(this, SelectAddressActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The picked consigneeId is kept and the details are loaded again for that consignee.
			case REQUEST_CODE_SELECT_ADDRESS:
				AddressVo addressVo = (AddressVo) data
						.getSerializableExtra("address");
				consigneeId = addressVo.getConsigneeId();
				callOrderDetail(userId, orderId, shakeLogId);
				break;
			case REQUEST_CODE_ADD_ADDRESS:
				callOrderDetail(userId, orderId, shakeLogId);
				break;
			// A completed payment closes this screen, then control falls through to default, which
			// does nothing.
			case REQUEST_CODE_GOTO_PAY_ORDER:
				finish();
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			// On a cancelled payment, the order id returned by PayOrderActivity replaces the field
			// for the next submit.
			case REQUEST_CODE_GOTO_PAY_ORDER:
				orderId = data.getStringExtra("orderId");
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets the consignee on the current object and redraws the delivery line without a server
	 * call; the next detail load replaces it.
	 */
	public void setAddress(AddressVo addressVo) {
		secKillVo.setConsignee(addressVo);
		setConsigneeInfo();
	}

}
