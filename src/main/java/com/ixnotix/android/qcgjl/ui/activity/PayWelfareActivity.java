/*
 * Shows a pending welfare order and lets the user pay it with Alipay or WeChat Pay, choose a
 * shipping address, or cancel it. getData reads the order id from the launching intent, builds the
 * Alipay helper and loads the order detail. That response fills the fields the click handlers
 * share (payInfo, totalPrice, payTimeOut, isSuccess), and setData draws the physical and coupon
 * sections, the address and a countdown clock. A WeChat payment is sent through the SDK, and its
 * outcome is checked with the server when a "paySuccess" broadcast reaches the receiver registered
 * in onCreate. Cancelling, by the user or when the countdown reaches zero, posts to the cancel API
 * and closes the screen.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixnotix.android.qcgjl.eventbus.model.BuySuccessH5;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshCouponOrder;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshSeckillOrder;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.CartCouponAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.WelfOrderAdapter;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.ui.view.SaleDigitalClock;
import com.ixnotix.android.qcgjl.util.AlipayUtil;
import com.ixnotix.android.qcgjl.util.L;
import com.ixnotix.android.qcgjl.util.PayInterface;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.AddressVo;
import com.ixnotix.android.qcgjl.vo.PayShopcartVo;
import com.ixnotix.android.qcgjl.vo.WeChatPayVo;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付福利金
 * 
 */
public class PayWelfareActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView totalAmout;
	private TextView nameAndPhone;
	private TextView addressDetail;
	private RadioButton rb_zhifubao;
	private RadioButton rb_weixin;
	private TextView bottom_sure;
	private IWXAPI msgApi;
	private String orderId;
	private SaleDigitalClock clock;

	private View couponLay;
	private View physicalLay;
	private ListView list_coupon;
	ListView list_phy;
	private TextView freight_phy;
	private TextView freight_coupon;
	private TextView orderNo_phy;
	private TextView orderNo_coupon;
	private BroadcastReceiver receiver;
	PayInterface listener;
	private AlipayUtil payUtil;
	/**
	 * Order amount from the detail response; it goes to Alipay in its string form, so 12.5 becomes
	 * "12.5".
	 */
	private Double totalPrice;
	protected String payTimeOut;
	/**
	 * Set only after the order detail loads; payment and cancellation are refused until then
	 * because payInfo, totalPrice and payTimeOut are still unset.
	 */
	private boolean isSuccess = false;
	private String payInfo = "";
	private String attachDesc = "";
	/**
	 * True only when the order has physical goods and a consignee id; it decides whether the pay
	 * button is enabled.
	 */
	boolean hasAddress = false;
	private ImageView address_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver object has to exist before registerReceiver below, and onDestroy
		// unregisters this same instance.
		initWechatPayReciver();
		msgApi = WXAPIFactory.createWXAPI(this, null);
		IntentFilter filter = new IntentFilter("paySuccess");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	private void initWechatPayReciver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Any "paySuccess" broadcast triggers a server-side check of the current order
				// rather than treating the broadcast itself as proof of payment.
				weChatPayQuery(orderId);
			}

		};
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_pay_welfare);

		rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
		rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
		address_right = (ImageView) findViewById(R.id.address_right);

		nameAndPhone = (TextView) findViewById(R.id.name_phone);

		totalAmout = (TextView) findViewById(R.id.mid);

		// The same view, R.id.right, is both this click target and bottom_sure, so enabling or
		// disabling bottom_sure turns payment on or off.
		findViewById(R.id.right).setOnClickListener(this);
		bottom_sure = (TextView) findViewById(R.id.right);

		couponLay = findViewById(R.id.coupon_lay);
		physicalLay = findViewById(R.id.physical_lay);

		freight_phy = (TextView) physicalLay.findViewById(R.id.freight);

		freight_coupon = (TextView) couponLay.findViewById(R.id.freight);

		orderNo_phy = (TextView) physicalLay.findViewById(R.id.order_no);

		orderNo_coupon = (TextView) couponLay.findViewById(R.id.order_no);

		clock = (SaleDigitalClock) findViewById(R.id.titlebar_clock);

		addressDetail = (TextView) findViewById(R.id.address_detail);

		rb_zhifubao.setOnCheckedChangeListener(this);
		rb_weixin.setOnCheckedChangeListener(this);

		list_phy = (ListView) findViewById(R.id.welfare_list);
		list_coupon = (ListView) findViewById(R.id.coupon_list);

		findViewById(R.id.delivery_message).setOnClickListener(this);

		list_phy.setDividerHeight(0);
		list_phy.setFocusable(false);
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);

		TextView title = ((TextView) findViewById(R.id.title_simple_mid));
		title.setText("支付订单");
		TextView title_right = (TextView) findViewById(R.id.title_simple_right);
		title_right.setText("取消订单");
		title_right.setOnClickListener(this);
		title_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void getData() {
		// initPayUtil runs before the detail request, so listener and payUtil exist by the time
		// either payment path can finish.
		initPayUtil();
		orderId = getIntent().getStringExtra("orderId");
		this.callOrderDetail();
	}

	private void setData(PayShopcartVo vo) {

		// With coupons only, the physical section is hidden; with physical goods only, the coupon
		// section is hidden; with both, both are shown below. With neither, the coupon section is
		// hidden and the physical one keeps its layout visibility.
		if (vo.getCoupon() != null && vo.getCoupon().size() != 0) {
			if (vo.getPhysical() == null || vo.getPhysical().size() == 0) {
				physicalLay.setVisibility(View.GONE);
			}
		} else {
			couponLay.setVisibility(View.GONE);
		}

		if (vo.getPhysical() != null && vo.getPhysical().size() != 0) {
			physicalLay.setVisibility(View.VISIBLE);
			if (vo.getConsignee() == null || StringUtil.isEmpty(vo.getConsignee().getConsigneeId())) {
				address_right.setImageResource(R.drawable.add_address);
				nameAndPhone.setVisibility(View.GONE);
				hasAddress = false;
			} else {
				hasAddress = true;
				nameAndPhone.setVisibility(View.VISIBLE);
				address_right.setImageResource(R.drawable.arrow_right);
				setAddress(vo.getConsignee().getMobile(), vo.getConsignee().getUserName(), vo.getAddress());
			}
			// Without a consignee the pay button stays disabled until an address is chosen and the
			// detail is reloaded.
			bottom_sure.setEnabled(hasAddress);
			// Freight and order number are taken from the first item only.
			freight_phy.setText("￥" + StringUtil.formatPrice(vo.getPhysical().get(0).getLogisticsFee()));
			orderNo_phy.setText(vo.getPhysical().get(0).getOrderNo());
			list_phy.setAdapter(new WelfOrderAdapter(this, vo.getPhysical()));
		}
		if (vo.getCoupon() != null && vo.getCoupon().size() != 0) {
			couponLay.setVisibility(View.VISIBLE);
			freight_coupon.setText("￥" + StringUtil.formatPrice(vo.getCoupon().get(0).getLogisticsFee()));
			orderNo_coupon.setText(vo.getCoupon().get(0).getOrderNo());
			list_coupon.setAdapter(new CartCouponAdapter(this, vo.getCoupon()));
		}
		totalAmout.setText("￥" + StringUtil.formatPrice(vo.getPayAmount()));
		// payTimeout is in seconds: for 900 the clock ends 900000 ms, fifteen minutes, after now.
		long time = new Date().getTime() + vo.getPayTimeout() * 1000;
		// A zero timeout means the payment window is already closed, so the order is cancelled as
		// expired (type 2) instead of starting the clock.
		if (vo.getPayTimeout() == 0) {
			showToast("支付超时，请重新下单");
			cancelOrder(2);
		} else {
			clock.setEndTime(time);
			clock.setVisibility(View.VISIBLE);
			// When the countdown ends the order is cancelled as expired; the five-minute warning
			// does nothing.
			clock.setClockListener(new SaleDigitalClock.ClockListener() {
				@Override
				public void timeEnd() {
					showToast("支付超时，请重新下单");
					cancelOrder(2);
				}

				@Override
				public void remainFiveMinutes() {

				}
			});
		}
	}

	/**
	 * Fetches the order detail with a loading dialog. It runs from getData and again after an
	 * address change, each time replacing the stored payment values and redrawing through setData.
	 */
	private void callOrderDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		HttpRequest.HttpAction result = new DialogHttpAction(this, false) {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject dataObj = JSONObject.parseObject(response);
				PayShopcartVo vo = dataObj.getObject("data", PayShopcartVo.class);
				// These values feed the pay button: payInfo, totalPrice and payTimeOut go to
				// Alipay, and isSuccess unlocks payment and cancellation.
				payInfo = "全城逛街-" + vo.getPayTitle() + "-来自android app";
				attachDesc = vo.getPayDesc();
				totalPrice = vo.getPayAmount();
				payTimeOut = vo.getPayTimeout1();
				isSuccess = true;
				setData(vo);
			}

		};
		HttpRequest.getWithToken(Api.ORDER_PAY_DETAIL, map, result, this);
	}

	public void initPayUtil() {
		// The same listener serves both the Alipay result and the WeChat query result.
		listener = new PayInterface() {
			@Override
			public void onPaySuccess() {
				// On success, other screens are told to refresh before this one closes.
				EventBus.getDefault().post(new RefreshCouponOrder());
				sendBroadcast(new Intent("refreshH5"));
				application.refreshPersoncenter(PayWelfareActivity.this);
				finish();
			}

			@Override
			public void onPayFailed() {
				showToast("支付失败，请重试");
			}

			@Override
			public void onPayConfirming() {
				showToast("支付结果确认中");
				// A result still being confirmed is handled as a success after the toast, so the
				// screen refreshes and closes.
				onPaySuccess();
			}
		};
		payUtil = new AlipayUtil(this, listener);
	}

	private void setAddress(String mobile, String name, String detail) {
		addressDetail.setText(detail);
		nameAndPhone.setText("收货人:" + name + "  " + mobile);
	}

	/**
	 * Request code matched in onActivityResult to recognise the address picker's result.
	 */
	private final int REQUEST_CODE_SELECT_ADDRESS = 0x01;

	private void goToSelectAddress() {
		Intent intent = new Intent();
		intent.setClass(this, SelectAddressActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delivery_message:
			goToSelectAddress();
			break;
		case R.id.right:
			if (isSuccess) {
				// Any state other than Alipay checked, including neither button checked, goes to
				// WeChat Pay.
				if (rb_zhifubao.isChecked()) {
					payUtil.pay(payInfo, orderId, totalPrice + "", payTimeOut);
				} else {
					startWeiChatPay(orderId);
				}
			} else {
				showToast("获取支付信息失败！请检查网络后重试");
			}
			break;
		case R.id.title_simple_left:
			// Leaving returns RESULT_CANCELED and carries the order id back to the caller.
			Intent intent2 = new Intent();
			intent2.putExtra("orderId", orderId);
			setResult(Activity.RESULT_CANCELED, intent2);
			finish();
			break;
		case R.id.title_simple_right:
			// Cancellation is offered only after the detail has loaded. The confirm dialog's right
			// button cancels as a user cancellation (type 1), and the left one does nothing.
			if (isSuccess) {
				PopUI.showBaseDialog(this, "确认取消订单？", new PopUI.ICTwoBtnDialogCallback() {

					@Override
					public void onRight() {
						cancelOrder(1);
					}

					@Override
					public void onLeft() {
					}
				});
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The two radio buttons are kept exclusive by hand: checking one unchecks the other. That
		// unchecking fires this method again with isChecked false, which the guard ignores.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_zhifubao:
				rb_weixin.setChecked(false);
				break;
			case R.id.rb_weixin:
				rb_zhifubao.setChecked(false);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key does the same as the title bar's left button.
			Intent intent2 = new Intent();
			intent2.putExtra("orderId", orderId);
			setResult(Activity.RESULT_CANCELED, intent2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void startWeiChatPay(final String orderId) {
		// Without the WeChat app installed only a toast is shown, and an empty order id sends no
		// request at all.
		if (!msgApi.isWXAppInstalled()) {
			showShortToast("请先安装微信客户端");
		} else if (!StringUtil.isEmpty(orderId)) {
			HttpRequest.HttpAction result = new DialogHttpAction(this) {
				@Override
				public void onErrcodeIs0(String response) {
					L.d("TAG", response);
					JSONObject json = JSONObject.parseObject(response);
					WeChatPayVo vo = JSONObject.parseObject(json.getString("data"), WeChatPayVo.class);
					PayReq req = new PayReq();
					req.appId = vo.getAppid();
					req.nonceStr = vo.getNoncestr();
					req.prepayId = vo.getPrepayid();
					// The fields are copied from the server's signed response and the package
					// value gets the "Sign=" prefix. The app id is registered with the SDK just
					// before sendReq.
					req.packageValue = "Sign=" + vo.getPackageValue();
					req.timeStamp = vo.getTimestamp();
					req.sign = vo.getSign();
					req.partnerId = vo.getPartnerid();
					msgApi.registerApp(vo.getAppid());
					msgApi.sendReq(req);
				}

				@Override
				public void onErrcodeIsNot0(String response, String errCode) {
					// For error code 44109, a non-cancelable dialog shows the server message. Its
					// button refreshes the order and profile views, opens
					// SecKillOrderDetailActivity for this order, sets result 1 and closes. Every
					// other error goes to the default handler.
					if (errCode.equals("44109")) {
						new AlertDialog.Builder(PayWelfareActivity.this).setMessage(response)
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										EventBus.getDefault().post(new RefreshSeckillOrder());
										EventBus.getDefault().post(new BuySuccessH5());
										// 刷新我的界面
										application.refreshPersoncenter(PayWelfareActivity.this);
										Intent intent = new Intent(PayWelfareActivity.this,
												SecKillOrderDetailActivity.class);
										intent.putExtra("orderId", orderId);
										startActivity(intent);
										setResult(1);
										finish();
									}

								}).setCancelable(false).show();
					} else {
						super.onErrcodeIsNot0(response, errCode);
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			// The server takes the order id under the key "order_no".
			map.put("order_no", orderId);
			map.put("type", "APP");
			map.put("source", "android");
			HttpRequest.getWithToken(Api.PAY_WEIXIN, map, result, this);
		}
	}

	private void weChatPayQuery(String orderId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_no", orderId);
		HttpRequest.HttpAction result = new BaseHttpAction(this) {
			@Override
			public void onRequestStart() {
				super.onRequestStart();
				// The progress dialog opened here is dismissed on failure or when the request
				// ends.
				startProgressDialog("支付结果确认中...", false);
			}

			@Override
			public void onFailure() {
				super.onFailure();
				stopProgressDialog();
			}

			@Override
			public void onRequestOver() {
				super.onRequestOver();
				stopProgressDialog();
			}

			@Override
			public void onErrcodeIs0(String response) {
				// A server confirmation runs the same success path as Alipay.
				listener.onPaySuccess();
			}

			@Override
			public void onErrcodeIsNot0(String response, String errCode) {
				super.onErrcodeIsNot0(response, errCode);
				// Any non-zero code closes the screen after the default error handling.
				finish();
			}
		};
		HttpRequest.getWithToken(Api.PAY_WEIXIN_QUERY, map, result, this);

	}

	/**
	 * @param cancelType
	 *            1（取消订单）2（订单过期）
	 */
	private void cancelOrder(final int cancelType) {
		// The pay button is disabled first so no payment can start while the cancel request is
		// pending.
		bottom_sure.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("cancelType", cancelType + "");
		HttpRequest.HttpAction result = new DialogHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				onCancel();
			}

			private void onCancel() {
				PopUI.ICTwoBtnDialogCallback digListener = new PopUI.ICTwoBtnDialogCallback() {

					@Override
					public void onRight() {
						finish();
					}

					@Override
					public void onLeft() {
						finish();
					}
				};
				// An expiry shows a dialog that can't be cancelled with back, and both its buttons
				// close the screen; a user cancellation shows a toast and closes at once. Both
				// cases broadcast "refresh_order_time_out" with item 2 and refresh the profile.
				if (cancelType == 2) {
					PopUI.showBaseDialog(PayWelfareActivity.this, "订单已超时！", digListener).setCancelable(false);
					Intent intent = new Intent("refresh_order_time_out");
					intent.putExtra("item", 2);
					sendBroadcast(intent);
					application.refreshPersoncenter(PayWelfareActivity.this);
				} else {
					showToast("订单已取消");
					Intent intent = new Intent("refresh_order_time_out");
					intent.putExtra("item", 2);
					sendBroadcast(intent);
					application.refreshPersoncenter(PayWelfareActivity.this);
					finish();
				}
			}

			@Override
			public void onErrcodeIsNot0(String response, String errCode) {
				// Error code "1" with the message "订单已超时" is handled like a successful cancel and
				// runs the same close-down steps.
				if (TextUtils.equals(errCode, "1") && TextUtils.equals(response, "订单已超时")) {
					onCancel();
				} else {
					super.onErrcodeIsNot0(response, errCode);
				}
			}
		};
		HttpRequest.postWithToken(Api.ORDER_CANCEL, map, result, this);
	}

	/**
	 * 修改物理订单的收货地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed pick that returned data is used.
		if (requestCode == REQUEST_CODE_SELECT_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
			final AddressVo vo = (AddressVo) data.getSerializableExtra("address");
			// After the order's address is changed on the server, the detail is reloaded, so
			// setData redraws the address and re-enables the pay button.
			StaticHttpRequst.callEditOrder(this, orderId, vo.getId(), new StaticHttpRequst.ParseJson<Object>() {
				@Override
				public void parse(Object obj) {
					callOrderDetail();
				}
			});
		}
	}
}
