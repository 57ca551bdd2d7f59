/*
 * Loads a gift order's details for the gift_id and order_id in the launching Intent. It shows the
 * goods image, name, quantity, points cost, freight and total, and shows the delivery line only
 * when isNeedAddress is 2. The submit and delivery clicks are wired only after a detail load
 * succeeds, so nothing can act on the empty SecKillVo made in onCreate. Picking an address stores
 * its consigneeId and reloads the details; submitting creates the order, then either opens
 * PayOrderActivity for a positive cash amount or finishes. orderId comes from the Intent, is
 * replaced by the create response and is restored when payment is cancelled, and it is sent back
 * on the next create call.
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
import com.ixnotix.android.qcgjl.ui.fragment.MiaoshaListFragment;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.entity.AddressVo;
import com.ixnotix.android.qcgjl.entity.SecKillVo;
import com.ixnotix.android.qcgjl.ui.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a gift order loaded from the server, lets the user pick a delivery address when one is
 * required, then creates the order and opens PayOrderActivity.
 */
public class SubmitGiftOrderActivity extends BaseActivity implements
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
	 * 商品积分
	 */
	TextView giftPrice;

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
	 * Request codes matched in onActivityResult; both the add and the select address screens are
	 * started with REQUEST_CODE_SELECT_ADDRESS.
	 */
	public static final int REQUEST_CODE_SELECT_ADDRESS = 17;
	public static final int REQUEST_CODE_GOTO_PAY_ORDER = 18;
	public static final int REQUEST_CODE_ADD_ADDRESS = 19;

	/**
	 * Replaced as a whole by each successful detail response, so anything set on it by setAddress
	 * lasts only until the next load.
	 */
	SecKillVo giftOrderDetailsVo;

	/**
	 * A missing extra makes this null, which TextUtils.isEmpty treats like empty, so the detail
	 * request then leaves giftId out.
	 */
	String giftId = "";
	String orderId = "";
	private String userId;
	/**
	 * True only when the last loaded consignee has a non-empty consigneeId; it decides which
	 * address screen opens and whether submit is blocked.
	 */
	boolean hasAddress = false;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Empty until an address is picked; once set, it goes with every later detail request so the
	 * server answers for that consignee.
	 */
	String consigneeId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_gift_order_activity);
		// Read once here and reused for every reload, while creatOrder reads the user id from the
		// application again.
		userId = ((MyApplication) getApplication()).getUserInfo().getUserId();
		// The refresh drawable replaces an empty or failed image URL, images are cached in memory
		// and on disk, and a corner radius of 0 draws them square.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin)
				.showImageOnFail(R.drawable.shuaxin).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		initView();
		giftOrderDetailsVo = new SecKillVo();
		locationUtil = new LocationUtil(getApplicationContext());
		giftId = getIntent().getStringExtra("gift_id");
		orderId = getIntent().getStringExtra("order_id");
		// First load; until its response arrives the views keep their layout defaults.
		callOrderDetail(userId, orderId, giftId);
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
		giftPrice = (TextView) findViewById(R.id.gift_price);
		transportationExpenses = (TextView) findViewById(R.id.transportation_expenses);
		allPrice = (TextView) findViewById(R.id.all_price);

		title.setText("提交订单");

		rightBtn.setVisibility(View.INVISIBLE);

		// Only back is wired here; submit and the delivery line are wired once the details arrive.
		backBtn.setOnClickListener(this);
	}

	private void callOrderDetail(String userId, String orderId, String giftId) {
		InviteGiftActivity.NEEDREFRESH = true;
		// Each optional key is added only when non-empty; e.g. a new gift with no picked address
		// sends just userId and giftId.
		Map<String, Object> parmas = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(consigneeId)) {
			parmas.put("consigneeId", consigneeId);
		}
		if (!TextUtils.isEmpty(giftId)) {
			parmas.put("giftId", giftId);
		}
		parmas.put("userId", userId);

		if (!TextUtils.isEmpty(orderId)) {
			parmas.put("orderId", orderId);
		}

		String url = UrlUtility.getGiftOrderDetailUrl(parmas);

		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jo = JSONObject.parseObject(response);
				// The datas object is serialized again and bound to SecKillVo, replacing the
				// previous instance.
				giftOrderDetailsVo = JSONObject.parseObject(jo
						.getJSONObject("datas").toJSONString(),
						SecKillVo.class);
				setViewData();
				// Wiring here means a failed load leaves submit and the delivery line unclickable,
				// while a reload just sets the same listener again.
				submitOrderBtn.setOnClickListener(SubmitGiftOrderActivity.this);
				deliveryMessage
						.setOnClickListener(SubmitGiftOrderActivity.this);
			}
		};

		JsonRequestUtil.volleyStringRequest(this, url, "正在加载，请稍后",
				successListener);
	}

	private void setViewData() {
		// The image URL is a fixed base joined to the relative goods path from the server.
		imageLoader.displayImage("http://api.shop.example/app_admin_v330/"
				+ giftOrderDetailsVo.getGoodsImgUrl(), orderIcon, options);
		productTitle.setText(giftOrderDetailsVo.getGoodsName());
		productNum.setText("x" + giftOrderDetailsVo.getBuyNum());
		// The cast drops any fraction, e.g. an origPrice of 99.9 shows as "99积分".
		giftPrice.setText((int) giftOrderDetailsVo.getOrigPrice() + "" + "积分");
		allPrice.setText("￥" + TextUtil.formatPrice(giftOrderDetailsVo.getNeedPayPrice()));
		transportationExpenses.setText("￥"
				+ TextUtil.formatPrice(giftOrderDetailsVo.getFreight()));
		// hasAddress is set whatever isNeedAddress holds, so onClick can test the two separately.
		if ((giftOrderDetailsVo.getConsignee() != null)
				&& !TextUtil.isEmpty(giftOrderDetailsVo.getConsignee()
						.getConsigneeId())) {
			hasAddress = true;
			setConsigneeInfo();
		} else {
			hasAddress = false;
		}
		// Only the value 2 shows the delivery line; any other value hides it with GONE, and submit
		// then skips the address check.
		if (giftOrderDetailsVo.getIsNeedAddress() == 2) {
			deliveryMessage.setVisibility(View.VISIBLE);
			if ((giftOrderDetailsVo.getConsignee() != null)
					&& !TextUtil.isEmpty(giftOrderDetailsVo.getConsignee()
							.getConsigneeId())) {
				setConsigneeInfo();
			}
		} else {
			deliveryMessage.setVisibility(View.GONE);
		}
	}

	private void setConsigneeInfo() {
		// Name and phone form the first line at size 16 and the address the second at size 14; the
		// address text comes from the order object, not the consignee.
		String big = "收货人：" + giftOrderDetailsVo.getConsignee().getUserName()
				+ "  " + giftOrderDetailsVo.getConsignee().getMobile() + "\n";
		String small = "收货地址：" + giftOrderDetailsVo.getAddress();
		deliveryMessage.setText(TextUtil.getBigSmallString(this, big, small,
				16, 14));
		deliveryMessage.setTextColor(getResources().getColor(
				R.color.order_title_text));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			SubmitGiftOrderActivity.this.finish();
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
			if (!hasAddress && giftOrderDetailsVo.getIsNeedAddress() == 2) {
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
		// Price, quantity and goods id come from the last detail response. consigneeId is sent
		// whenever a consignee object exists, even if its id is empty.
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("userId", ((MyApplication) this.getApplication())
				.getUserInfo().getUserId());
		parmas.put("price", giftOrderDetailsVo.getNeedPayPrice());
		parmas.put("buyNum", giftOrderDetailsVo.getBuyNum());
		parmas.put("giftId", giftOrderDetailsVo.getGoodsId());
		if (giftOrderDetailsVo.getConsignee() != null) {
			parmas.put("consigneeId", giftOrderDetailsVo.getConsignee()
					.getConsigneeId());
		}
		parmas.put("recvLatitude", locationUtil.getLatitude());
		parmas.put("recvLongitude", locationUtil.getLongitude());

		// An existing orderId, such as one restored after a cancelled payment, goes back to the
		// server with the create call.
		if (orderId != null && !orderId.isEmpty()) {
			parmas.put("orderId", orderId);
		}

		String url = UrlUtility.creatGiftOrderUrl(parmas);

		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jo = JSONObject.parseObject(response);
				// Overwrites the field so goToPayOrder and a later cancel result both work with
				// this order.
				orderId = jo.getJSONObject("datas").getString("orderId");
				// A needPayPrice of 0 or less skips the payment screen.
				if (giftOrderDetailsVo.getNeedPayPrice() > 0) {
					goToPayOrder();
				} else {
					// Points alone paid for it: the order is done, as a paid one is.
					MiaoshaListFragment.REFRESH_GIFT = true;
					finish();
				}
			}
		};

		JsonRequestUtil.volleyStringRequest(this, url, "正在加载，请稍后",
				successListener);
	}

	private void goToPayOrder() {
		Intent intent = new Intent();
		intent.setClass(SubmitGiftOrderActivity.this, PayOrderActivity.class);
		intent.putExtra("orderId", orderId);
		// Passes the new orderId and the original gift_id; the result returns under
		// REQUEST_CODE_GOTO_PAY_ORDER.
		intent.putExtra("gift_id", giftId);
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
			// The picked consigneeId is kept and the details are loaded again, so the server's
			// answer for that consignee replaces the shown order.
			case REQUEST_CODE_SELECT_ADDRESS:
				AddressVo addressVo = (AddressVo) data
						.getSerializableExtra("address");
				consigneeId = addressVo.getConsigneeId();
				callOrderDetail(userId, orderId, giftId);
				break;
			case REQUEST_CODE_ADD_ADDRESS:
				callOrderDetail(userId, orderId, giftId);
				break;
			// A completed payment closes this screen too, then control falls through to default,
			// which does nothing.
			case REQUEST_CODE_GOTO_PAY_ORDER:
				finish();
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			// On a cancelled payment, the order id returned by PayOrderActivity replaces the
			// field, so a resubmit sends it.
			case REQUEST_CODE_GOTO_PAY_ORDER:
				orderId = data.getStringExtra("orderId");
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets the consignee on the current order object and redraws the delivery line without
	 * contacting the server; the next detail load replaces it.
	 */
	public void setAddress(AddressVo addressVo) {
		giftOrderDetailsVo.setConsignee(addressVo);
		setConsigneeInfo();
	}

}
