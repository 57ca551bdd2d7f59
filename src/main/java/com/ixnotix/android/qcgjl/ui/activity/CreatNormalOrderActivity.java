/*
 * Builds an order for a purchasable coupon described by the JSON "couponDetail" extra, which
 * fastjson parses into CouponDetail. A TextWatcher on the quantity field clamps it to the coupon's
 * purchase limit and keeps the plus/minus buttons and the total (unit price times quantity) in
 * step. The plus and minus buttons change curCount and rewrite the field, leaving the watcher to
 * do the rest. The buy button checks the bound account and the quantity, then posts the order to
 * Api.ORDER_COUPON. A response with order data may open PayWelfareActivity, then broadcasts
 * refresh intents and finishes.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.CouponDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description:创建普通优惠券订单
 * 
 */
public class CreatNormalOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int PAY_ORDER = 2;

	private TextView coupon_title;
	private TextView canreciveTv;
	private TextView per_priceTv;
	private EditText countEt;
	private TextView zongJia;
	private View jiaHao;
	private View jianHao;
	/**
	 * Purchase limit, replaced by CouponDetail.getLimit() in getData; until then the watcher caps
	 * the quantity at 1.
	 */
	private int canReciveCount = 1;
	/**
	 * The watcher writes this after clamping, and the plus/minus handlers change it before
	 * rewriting the field.
	 */
	private int curCount = 1;
	private double perPrice;
	private CouponDetail vo;
	/**
	 * Set from the "orderId" extra when PayWelfareActivity returns RESULT_CANCELED with an intent.
	 */
	private String orderId;
	private static final int MOBILE_BIND = 1;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_creat_normal_order);
		coupon_title = (TextView) findViewById(R.id.couponbuy_tv_title);
		canreciveTv = (TextView) findViewById(R.id.couponbuy_tv_canreceive);
		per_priceTv = (TextView) findViewById(R.id.couponbuy_tv_price);
		countEt = (EditText) findViewById(R.id.couponbuy_et_count);
		countEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				// Empty text is skipped, so clearing the field leaves curCount, the buttons and
				// the total at their previous values.
				if (!StringUtil.isEmpty(string)) {
					int count = Integer.parseInt(string);
					// With a limit of 3, typing 5 sets count to 3, shows the toast and replaces
					// the text with "3"; that setText re-enters this watcher with 3, which passes
					// the check.
					if (count > canReciveCount) {
						count = canReciveCount;
						showToast("此为限购产品，您还可购买" + canReciveCount + "份");
						countEt.setText("" + canReciveCount);
					}
					CreatNormalOrderActivity.this.curCount = count;
					jiaHao.setEnabled(count < canReciveCount);
					jianHao.setEnabled(count > 1);
					// setText above moves the cursor, so it is put back after the last digit and
					// further typing appends.
					countEt.setSelection(countEt.getText().toString().length());
					// For example, a unit price of 2.5 and a quantity of 4 give formatPrice(10.0).
					zongJia.setText("￥"
							+ StringUtil.formatPrice(perPrice * curCount));
				}
			}
		});
		// The watcher above reads zongJia, jiaHao and jianHao; it runs on text changes, which come
		// after initView has assigned them here.
		zongJia = (TextView) findViewById(R.id.couponbuy_tv_sum);
		jiaHao = findViewById(R.id.couponbuy_iv_jia);
		jianHao = findViewById(R.id.couponbuy_iv_jian);
		// Minus starts disabled because the quantity starts at 1.
		jianHao.setEnabled(false);
		jiaHao.setOnClickListener(this);
		jianHao.setOnClickListener(this);
		findViewById(R.id.mobile_lay).setOnClickListener(this);
		findViewById(R.id.coupondetail_bt_buy).setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title_simple_mid)).setText("提交订单");
	}

	@Override
	protected void getData() {
		String couponDetail = getIntent().getStringExtra("couponDetail");
		vo = JSONObject.parseObject(couponDetail, CouponDetail.class);
		// If parsing yields null, the limit and unit price stay at their defaults of 1 and 0.
		if (vo != null) {
			coupon_title
					.setText(vo.getBrand().getName() + "-" + vo.getName());
			canReciveCount = vo.getLimit();
			canreciveTv.setText("您还能购买" + canReciveCount + "张");
			perPrice = vo.getPref_price();
			per_priceTv.setText("￥" + StringUtil.formatPrice(perPrice));
			zongJia.setText("￥" + StringUtil.formatPrice(perPrice * curCount));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			closeInputMethod();
			finish();
			break;
		case R.id.couponbuy_iv_jia:
			// Only the counter and the text change here; the watcher then applies the limit, the
			// button states and the total.
			curCount++;
			countEt.setText("" + curCount);
			break;
		case R.id.couponbuy_iv_jian:
			curCount--;
			countEt.setText("" + curCount);
			break;
		case R.id.coupondetail_bt_buy:
			// 检查手机号
			if (TextUtils.isEmpty(application.getUserInfo().getAccount())) {
				showToast("请先绑定手机号");
			} else if (curCount <= 0) {
				showToast("最少要选一张");
			} else {
				// When the detail failed to parse, the tap does nothing.
				if (vo != null)
					createOrder(vo.getId(), curCount + "", vo.getPref_price()
							+ "");
			}
			break;
		case R.id.mobile_lay:
			Intent intent = new Intent(this, MobileBindActivity.class);
			startActivityForResult(intent, MOBILE_BIND);
			break;
		}
	}

	/**
	 * 生成订单
	 */
	private void createOrder(String creatCouponId, String couponNum,
			String price) {
		// Every value is sent as a string; source is fixed to "1" and the coordinates are read
		// from LocationUtil when the order is placed.
		Map<String, String> map = new HashMap<String, String>();
		// 优惠券ID
		map.put("couponId", creatCouponId);
		// 优惠券数量
		map.put("couponNum", couponNum);
		map.put("price", price);
		// 来源
		map.put("source", "1");
		map.put("latitude", LocationUtil.getLat(getApplicationContext()));
		map.put("longitude", LocationUtil.getLong(getApplicationContext()));
		HttpRequest.HttpAction result = new DialogHttpAction(this) {
			@Override
			public void onErrcodeIs0(String msg) {
				JSONObject obj = JSONObject.parseObject(msg);
				JSONObject data = obj.getJSONObject("data");
				if (data != null) {
					// orderFeeType "1" opens the payment screen with the new orderId; "0" only
					// notifies the personal center; other values skip both.
					if (TextUtils.equals("1", data.getString("orderFeeType"))) {
						Intent intent = new Intent(
								CreatNormalOrderActivity.this,
								PayWelfareActivity.class);
						intent.putExtra("orderId", data.getString("orderId"));
						sendBroadcast(new Intent("personCenter"));
						startActivityForResult(intent, PAY_ORDER);
					} else if (TextUtils.equals("0",
							data.getString("orderFeeType"))) {
						// 通知我的刷新我的页面
						sendBroadcast(new Intent("personCenter"));
					}
					// Reached for any orderFeeType once "data" is present, so this screen finishes
					// right after starting the payment screen.
					setResult(RESULT_OK);
					// 通知h5刷新界面
					sendBroadcast(new Intent("refreshH5"));
					finish();
				}
			}
		};
		HttpRequest.postWithToken(Api.ORDER_COUPON, map, result, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PAY_ORDER:
			// orderId is recorded only when payment is cancelled and the payment screen returns an
			// intent.
			if (resultCode == RESULT_CANCELED) {
				if (data != null) {
					orderId = data.getStringExtra("orderId");
				}
			}
			break;
		}
	}
}
