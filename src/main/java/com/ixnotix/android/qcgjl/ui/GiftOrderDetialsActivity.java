/*
 * Shows the details of one gift order. onCreate builds the image options, binds the views, reads
 * the user id from the application and the order and gift ids from the intent, then requests the
 * order from the server. The success callback parses the response's "datas" object into the
 * SecKillVo field, and only then calls setViewData, which fills every view from that field.
 * setViewData and setConsigneeInfo therefore depend on the callback having run first. The back
 * button is the only click handled, and it closes the screen.
 */
package com.ixnotix.android.qcgjl.ui;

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
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.entity.SecKillVo;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class GiftOrderDetialsActivity extends BaseActivity implements View.OnClickListener {

	Button backBtn;

	Button rightBtn;
	ImageView orderIcon;
	TextView title;
	TextView deliveryMessage;
	TextView productTitle;
	TextView productNum;
	TextView giftPrice;
	TextView transportationExpenses;
	TextView orderNum;
	TextView orderTime;
	TextView realPay;
	TextView orderStatus;
	TextView logistics;
	String userId;

	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_order_details_activity);
		// Images with an empty URL and images that fail to load both show the same drawable. A
		// corner radius of 0 keeps square corners, and loaded bitmaps are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.shuaxin).showImageOnFail(R.drawable.shuaxin)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0)).build();
		initView();

		// The user id must be read before getViewData, which puts it into the query map. If
		// getUserInfo returned null, this line would throw.
		userId = ((MyApplication) getApplication()).getUserInfo().getUserId();
		orderId = getIntent().getStringExtra("order_id");
		giftId = getIntent().getStringExtra("gift_id");
		getViewData(orderId);
		setOnClick();

	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.title_simple_left);
		rightBtn = (Button) findViewById(R.id.title_simple_right);
		orderIcon = (ImageView) findViewById(R.id.order_icon);
		title = (TextView) findViewById(R.id.title_simple_mid);
		deliveryMessage = (TextView) findViewById(R.id.delivery_message);
		productTitle = (TextView) findViewById(R.id.product_title);
		productNum = (TextView) findViewById(R.id.product_num);
		giftPrice = (TextView) findViewById(R.id.old_price);
		transportationExpenses = (TextView) findViewById(R.id.transportation_expenses);
		orderNum = (TextView) findViewById(R.id.order_num);
		orderTime = (TextView) findViewById(R.id.order_time);
		realPay = (TextView) findViewById(R.id.real_pay);
		orderStatus = (TextView) findViewById(R.id.order_status);
		logistics = (TextView) findViewById(R.id.logistics);

		title.setText("兑换详情");
		// INVISIBLE hides the right title button but keeps its layout space, which GONE would not.
		rightBtn.setVisibility(View.INVISIBLE);

	}

	ImageLoader imageLoader = ImageLoader.getInstance();
	SecKillVo giftOrderDetailsVo;
	String orderId = "";
	private String giftId;

	/**
	 * The query always carries orderId and userId. giftId is added only when non-empty, so both
	 * null and "" leave it out. Only the errcode-0 success path is handled here.
	 */
	private void getViewData(String orderId) {
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("orderId", orderId);
		parmas.put("userId", userId);
		if (!TextUtils.isEmpty(giftId)) {
			parmas.put("giftId", giftId);
		}
		String url = UrlUtility.getGiftOrderDetailUrl(parmas);

		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {
			@Override
			public void onErrcodeIs0(String response) {

				JSONObject jo = JSONObject.parseObject(response);
				// The "datas" object is written back to a JSON string and parsed again into a
				// SecKillVo. A response without "datas" fails here, before any view is filled.
				giftOrderDetailsVo = JSONObject.parseObject(jo.getJSONObject("datas").toJSONString(), SecKillVo.class);
				setViewData();
			}
		};
		JsonRequestUtil.volleyStringRequest(this, url, "正在加载，请稍后", successListener);
	}

	private void setViewData() {
		// The relative image path from the order is appended to a fixed base address.
		imageLoader.displayImage("http://api.gift-mall.example/app_admin_v330/" + giftOrderDetailsVo.getGoodsImgUrl(), orderIcon, options);
		productTitle.setText(giftOrderDetailsVo.getGoodsName());
		productNum.setText("x" + giftOrderDetailsVo.getBuyNum());
		orderNum.setText("订单号:" + giftOrderDetailsVo.getOrderNo());
		// The int cast drops the fraction, so an original price of 99.9 shows as "99" followed by
		// the unit suffix.
		giftPrice.setText((int)giftOrderDetailsVo.getOrigPrice() + "积分");
		// getCreateTime must not be null, because its getTime() value is passed to
		// TextUtil.longTodate for formatting.
		orderTime.setText("下单时间:" + TextUtil.longTodate(giftOrderDetailsVo.getCreateTime().getTime()));
		realPay.setText("￥" + TextUtil.formatPrice(giftOrderDetailsVo.getNeedPayPrice()));
		transportationExpenses.setText("￥"+TextUtil.formatPrice(giftOrderDetailsVo.getFreight()));
		
		String status = "" ;
		// Status codes 1 to 5 each map to a fixed label. Any other code leaves status empty, so
		// the status view is cleared.
		switch (giftOrderDetailsVo.getOrderStatus()) {
		case 1:
			status = "待付款";
			break;
		case 2:
			status = "已付款";
			break;
		case 3:
			status = "已取消";
			break;
		case 4:
			status = "支付超时";
			break;
		case 5:
			status = "已退款";
			break;
		default:
			break;
		}
		orderStatus.setText(status);
		
		// The delivery block shows only when the order needs an address and has a consignee with a
		// non-empty id. Every other case hides it.
		if (giftOrderDetailsVo.getIsNeedAddress() == 2) { // 需要配送
			deliveryMessage.setVisibility(View.VISIBLE);
			if (giftOrderDetailsVo.getConsignee() != null
					&& !TextUtil.isEmpty(giftOrderDetailsVo.getConsignee().getConsigneeId())) { // 有配送信息
				setConsigneeInfo();
			} else {
				deliveryMessage.setVisibility(View.GONE);
			}
		} else {
			deliveryMessage.setVisibility(View.GONE);
		}
	}

	private void setConsigneeInfo() {
		// The first line holds the consignee name and mobile and ends in a newline. The address
		// follows it, and TextUtil.getBigSmallString receives the two parts with 16 and 14 as the
		// big and small arguments.
		String big = "收货人：" + giftOrderDetailsVo.getConsignee().getUserName() + "  " + giftOrderDetailsVo.getConsignee().getMobile() + "\n";
		String small = "收货地址：" + giftOrderDetailsVo.getAddress();
		deliveryMessage.setText(TextUtil.getBigSmallString(this, big, small, 16, 14));
	}

	private void setOnClick() {
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;

		default:
			break;
		}
	}
};
