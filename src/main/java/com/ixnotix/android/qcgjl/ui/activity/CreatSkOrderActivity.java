/*
 * Shows the confirmation screen for a seckill order and creates that order on the server. getData
 * reads shake_log_id and order_id from the launching intent and asks for the order detail. The
 * response replaces secKillVo, setViewData renders it, and it decides whether an address is needed
 * and present. Submit and delivery-row clicks are wired only after a detail response succeeds, so
 * they do nothing before that. Choosing an address returns through onActivityResult, stores
 * consigneeId and reloads the detail. Creating the order stores the returned orderId and opens the
 * payment screen, whose OK result closes this one.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.AddressVo;
import com.ixnotix.android.qcgjl.vo.SecKillVo;

import java.util.HashMap;
import java.util.Map;

public class CreatSkOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Starts as an empty SecKillVo in getData and is replaced by each successful detail response;
	 * onClick, creatOrder and setAddress all read the current instance.
	 */
	SecKillVo secKillVo;

	Button backBtn;
	TextView rightBtn;
	TextView title;

	TextView deliveryMessage;
	TextView productTitle;
	TextView productNum;
	TextView oldPrice;
	TextView newPrice;
	TextView transportationExpenses;
	TextView allPrice;
	ImageView orderIcon;
	View submitOrderBtn;
	BitmapUtils bitmapUtils;

	/**
	 * Filled from intent extras in getData, where getStringExtra can leave them null;
	 * callOrderDetail skips empty or null values through TextUtils.isEmpty. orderId is later
	 * overwritten by order creation and by the payment result.
	 */
	String shakeLogId = "";
	String orderId = "";
	/**
	 * True only when the last detail response carried a consignee with a non-empty id; onClick
	 * uses it both to block submission and to choose between adding and selecting an address.
	 */
	boolean hasAddress = false;
	private String userId;

	@Override
	protected void initView() {
		setContentView(R.layout.submit_order_activity);
		backBtn = (Button) findViewById(R.id.title_simple_left);
		rightBtn = (TextView) findViewById(R.id.title_simple_right);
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

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void getData() {
		bitmapUtils = new BitmapUtils(getApplicationContext());
		userId = application.getUserId_2();
		secKillVo = new SecKillVo();
		if (getIntent() != null) {
			shakeLogId = getIntent().getStringExtra("shake_log_id");
			orderId = getIntent().getStringExtra("order_id");
		}
		// Runs once on creation; later reloads happen from onActivityResult with the same userId,
		// orderId and shakeLogId.
		callOrderDetail(userId, orderId, shakeLogId);
	}

	/**
	 * 获取秒杀商品的订单信息
	 * 
	 * @param userId
	 * @param orderId
	 * @param shakeLogId
	 */
	private void callOrderDetail(String userId, String orderId,
			String shakeLogId) {
		// Optional keys go out only when non-empty. The first call has no consigneeId, because the
		// field starts as "". After an address is picked, the chosen id is sent and the server
		// returns the order with that consignee.
		Map<String, String> parmas = new HashMap<String, String>();
		if (!TextUtils.isEmpty(shakeLogId)) {
			parmas.put("shakeLogId", shakeLogId);
		}
		parmas.put("userId", userId);
		if (!TextUtils.isEmpty(consigneeId))
			parmas.put("consigneeId", consigneeId);
		if (!TextUtils.isEmpty(orderId)) {
			parmas.put("orderId", orderId);
		}
		String url = UrlUtil.SECONDKILL_DETAIL;
		HttpRequest.getRequest(url, parmas, new DialogHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jo = JSONObject.parseObject(response);
				// The whole "datas" object becomes the new secKillVo, so a consignee set earlier
				// through setAddress is dropped on every reload.
				secKillVo = JSONObject.parseObject(jo.getJSONObject("datas")
						.toJSONString(), SecKillVo.class);
				setViewData();
				// Attached here rather than in initView so clicks always see a secKillVo that came
				// from the server.
				submitOrderBtn.setOnClickListener(CreatSkOrderActivity.this);
				deliveryMessage.setOnClickListener(CreatSkOrderActivity.this);
			}
		});
	}

	private void setViewData() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.brand_bg));
		config.setLoadingDrawable(getResources().getDrawable(
				R.drawable.brand_bg));
		// The image URL is API_BASE joined directly with the path from the response; brand_bg
		// shows while loading and when loading fails.
		bitmapUtils.display(orderIcon, UrlUtil.API_BASE
				+ secKillVo.getGoodsImgUrl(), config);
		productTitle.setText(secKillVo.getGoodsName());
		productNum.setText("x" + secKillVo.getBuyNum());
		oldPrice.setText("￥" + StringUtil.formatPrice(secKillVo.getOrigPrice()));
		allPrice.setText("￥"
				+ StringUtil.formatPrice(secKillVo.getNeedPayPrice()));
		newPrice.setText("￥"
				+ StringUtil.formatPrice(secKillVo.getSecondKillPrice()));
		transportationExpenses.setText("￥"
				+ StringUtil.formatPrice(secKillVo.getFreight()));
		if (secKillVo.getConsignee() != null
				&& !StringUtil.isEmpty(secKillVo.getConsignee().getId())) {
			hasAddress = true;
		} else {
			hasAddress = false;
		}
		// Only when getIsNeedAddress returns 2 is the delivery row shown, and only then does
		// submit require an address; any other value hides the row.
		if (secKillVo.getIsNeedAddress() == 2) {
			deliveryMessage.setVisibility(View.VISIBLE);
			if (secKillVo.getConsignee() != null
					&& !StringUtil.isEmpty(secKillVo.getConsignee().getId())) {
				// With no consignee the row keeps whatever text it already had, and hasAddress
				// stays false, so a tap leads to adding an address.
				setConsigneeInfo();
			}
		} else {
			deliveryMessage.setVisibility(View.GONE);
		}
	}

	private void setConsigneeInfo() {
		// Name and mobile form the first, larger line (size 16) and the address the second (size
		// 14); the address text comes from secKillVo.getAddress, not from the consignee object.
		String big = "收货人：" + secKillVo.getConsignee().getName() + "  "
				+ secKillVo.getConsignee().getMobile() + "\n";
		String small = "收货地址：" + secKillVo.getAddress();
		deliveryMessage.setText(StringUtil.getBigSmallString(this, big, small,
				16, 14));
		deliveryMessage
				.setTextColor(getResources().getColor(R.color.order_title_text));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.submit_order:
			// Blocks submission only when the address is both required and missing; if
			// getIsNeedAddress is not 2 the order is created with no consignee.
			if (!hasAddress && secKillVo.getIsNeedAddress() == 2) {
				showToast("请填写收货人信息后再提交订单！");
			} else {
				creatOrder();
			}
			break;
		case R.id.mobile:
			Intent intent = new Intent(this, MobileBindActivity.class);
			startActivityForResult(intent, 16 * 16 + 1);
			break;
		case R.id.delivery_message:
			// Both targets are started with REQUEST_CODE_SELECT_ADDRESS, so a result from adding
			// or from selecting is handled by the same branch in onActivityResult.
			if (!hasAddress) {
				goToEditAddress();
			} else {
				goToSelectAddress();
			}
			break;
		}
	}

	/**
	 * 生成订单
	 */
	@SuppressLint("NewApi")
	private void creatOrder() {
		// buyNum is always "1". consigneeId is taken from secKillVo's consignee, not from the
		// consigneeId field, so it reflects the last detail response.
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("userId", application.getUserId_2());
		parmas.put("shakeLogId", shakeLogId);
		parmas.put("buyNum", "1");
		if (secKillVo.getConsignee() != null) {
			parmas.put("consigneeId", secKillVo.getConsignee().getId());
		}
		parmas.put("recvLatitude",
				LocationUtil.getLat(getApplicationContext()));
		parmas.put("recvLongitude",
				LocationUtil.getLong(getApplicationContext()));
		// Sending an existing orderId lets the request refer to an order this screen already knows
		// about, for example one returned earlier from payment.
		if (orderId != null && !orderId.isEmpty()) {
			parmas.put("orderId", orderId);
		}
		String url = UrlUtil.CREAT_SECONDKILL_ORDER;
		HttpRequest.getRequest(url, parmas, new DialogHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jo = JSONObject.parseObject(response);
				orderId = jo.getJSONObject("datas").getString("orderId");
				// The "personCenter" broadcast goes out before the payment screen opens, so
				// listeners hear of the new order even if payment is abandoned.
				sendBroadcast(new Intent("personCenter"));
				goToPayOrder();
			}
		});
	}

	public static final int REQUEST_CODE_GOTO_PAY_ORDER = 18;

	private void goToPayOrder() {
		Intent intent = new Intent();
		intent.setClass(this, PaySecKillOrderActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("isFromH5", true);
		startActivityForResult(intent, REQUEST_CODE_GOTO_PAY_ORDER);
	}

	public static final int REQUEST_CODE_SELECT_ADDRESS = 17;
	public static final int REQUEST_CODE_ADD_ADDRESS = 19;

	private void goToEditAddress() {
		Intent intent = new Intent();
		intent.setClass(this, AddAddressActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
	}

	String consigneeId = "";

	private void goToSelectAddress() {
		Intent intent = new Intent();
		intent.setClass(this, SelectAddressActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_ADDRESS:
				// Relies on an OK result carrying an AddressVo under "address"; its id becomes
				// consigneeId for the reload that follows.
				AddressVo addressVo = (AddressVo) data
						.getSerializableExtra("address");
				consigneeId = addressVo.getId();
				callOrderDetail(userId, orderId, shakeLogId);
				break;
			// A successful payment broadcasts "refreshH5" and closes this screen.
			case REQUEST_CODE_GOTO_PAY_ORDER:
				sendBroadcast(new Intent("refreshH5"));
				finish();
				break;
			case REQUEST_CODE_ADD_ADDRESS:
				callOrderDetail(userId, orderId, shakeLogId);
				break;
			}
			// Runs after the first switch, even when finish has already been called. It takes
			// orderId from the payment result when one is returned.
			switch (requestCode) {
			case REQUEST_CODE_GOTO_PAY_ORDER:
				if (data != null) {
					orderId = data.getStringExtra("orderId");
				}
				break;
			}
		} else if (resultCode == 1) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces the consignee in memory and redraws the delivery text only. hasAddress and
	 * consigneeId stay as they are, and the next detail reload replaces this consignee.
	 */
	public void setAddress(AddressVo addressVo) {
		secKillVo.setConsignee(addressVo);
		setConsigneeInfo();
	}
}
