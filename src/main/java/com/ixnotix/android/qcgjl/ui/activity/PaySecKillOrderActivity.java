/*
 * Shows one flash-sale order loaded from the server and lets the user pay it with Alipay or
 * WeChat, change its delivery address, or cancel it. getData reads the order id from the launching
 * intent and calls callSeckillDetail, whose success handler fills the views through setOrderDatas
 * and stores the payment description, amount and isSuccess flag that the pay and cancel buttons
 * depend on. Alipay payment goes through AlipayUtil, while WeChat payment first fetches signed
 * parameters and hands them to the WeChat app. A "paySuccess" broadcast then triggers a server
 * query before success is reported. Both payment paths report through the one PayInterface
 * listener built in initPayUtil, which must exist before any payment starts.
 */
package com.ixnotix.android.qcgjl.ui.activity;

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
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixnotix.android.qcgjl.eventbus.model.BuySuccessH5;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshSeckillOrder;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.ui.view.SaleDigitalClock;
import com.ixnotix.android.qcgjl.util.AlipayUtil;
import com.ixnotix.android.qcgjl.util.L;
import com.ixnotix.android.qcgjl.util.PayInterface;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.AddressVo;
import com.ixnotix.android.qcgjl.vo.SecKillVo;
import com.ixnotix.android.qcgjl.vo.WeChatPayVo;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PaySecKillOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/** 调到选择收货地址的请求码 */
	private static final int REQUEST_CODE_SELECT_ADDRESS = 1;

	private TextView bottom_money;
	private TextView bottom_sure;
	private ImageView address_right;

	private ImageView logo;
	private TextView title;
	private TextView num;
	private TextView payTv ;
	private SaleDigitalClock clock;
	private TextView nameAndPhone;
	private TextView addressDetail;
	private TextView costTv;
	private TextView secKillCostTv;
	private TextView freightCostTv;

	private RadioButton rb_zhifubao;
	private RadioButton rb_weixin;

	private BroadcastReceiver receiver;
	private IWXAPI msgApi;
	private View deliveryMessage;
	private TextView freightTv;
	/**
	 * Empty until the order details load; it is then sent as the Alipay description and as
	 * goodsDesc in the WeChat request.
	 */
	private String payInfo = "";

	private PayInterface listener;
	private AlipayUtil payUtil;

	/**
	 * Amount to pay, taken from the loaded order; it is turned into a string only when passed to
	 * Alipay.
	 */
	private double totalPrice;

	/**
	 * Set once from the intent extra in getData and sent with every request this screen makes.
	 */
	private String orderId;
    /**
     * Becomes true only inside the detail request's success handler and is never cleared, so the
     * pay and cancel buttons stay inert until details have loaded once.
     */
    private boolean isSuccess;
	private boolean hasAddress = false;
	private View address_padding_view;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is created before registerReceiver below, so registration never gets a null
		// receiver.
		initWechatPayReciver();
		msgApi = WXAPIFactory.createWXAPI(this, null); // 初始化微信api
		// A broadcast with this action only starts weChatPayQuery; success is reported only after
		// the server confirms it.
		IntentFilter filter = new IntentFilter("paySuccess");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
	}

	// 微信支付广播接收
	private void initWechatPayReciver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads the orderId field when the broadcast arrives, not when the receiver was
				// built.
				weChatPayQuery(orderId);
			}
		};
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_pay_seckill_order);

		clock = (SaleDigitalClock) findViewById(R.id.titlebar_clock);
		bottom_money = (TextView) findViewById(R.id.mid);
		bottom_sure = (TextView) findViewById(R.id.right);
		address_right = (ImageView) findViewById(R.id.address_arr);
		findViewById(R.id.delivery_message).setOnClickListener(this);

		rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
		rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
		rb_zhifubao.setOnCheckedChangeListener(this);
		rb_weixin.setOnCheckedChangeListener(this);
		bottom_sure.setOnClickListener(this);

		findLeftTextView(R.id.miaosha_cost).setText(R.string.activity_sec_detail_cost);
		findLeftTextView(R.id.miaosha_miaosha_cost).setText(R.string.activity_sec_detail_sec_cost);
		findLeftTextView(R.id.miaosha_pay).setText(R.string.activity_sec_detail_pay);
		// Hides the divider inside the pay row.
		findViewById(R.id.miaosha_pay).findViewById(R.id.title_bar_public_line).setVisibility(View.GONE);

		freightTv = findLeftTextView(R.id.miaosha_freight);
		freightTv.setText("运费");

		costTv = findRightTextView(R.id.miaosha_cost);
		secKillCostTv = findRightTextView(R.id.miaosha_miaosha_cost);
		payTv = findRightTextView(R.id.miaosha_pay);
		freightCostTv = findRightTextView(R.id.miaosha_freight);

		logo = (ImageView) findViewById(R.id.brand_icon);
		title = (TextView) findViewById(R.id.title);
		num = (TextView) findViewById(R.id.num);

		nameAndPhone = (TextView) findViewById(R.id.name_phone);
		addressDetail = (TextView) findViewById(R.id.address_detail);
		deliveryMessage = findViewById(R.id.delivery_message);
		address_padding_view = findViewById(R.id.address_padding);


	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("支付订单");
		TextView title_right = (TextView) findViewById(R.id.title_simple_right);
		title_right.setText("取消订单");
		title_right.setOnClickListener(this);
		title_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void getData() {
		initPayUtil();
		// initPayUtil runs first so the listener exists, and orderId must be set before
		// callSeckillDetail because the request sends it.
		orderId = getIntent().getStringExtra("orderId");
		callSeckillDetail();
	}

	public void initPayUtil() {
		// Success and "confirming" do the same work: post refresh events, refresh the person
		// center, open the order detail screen for this order, return result 1 and close. The
		// "confirming" case also shows a toast. Failure only shows a toast and keeps the screen
		// open.
		listener = new PayInterface() {

			@Override
			public void onPaySuccess() {
				EventBus.getDefault().post(new RefreshSeckillOrder());
				EventBus.getDefault().post(new BuySuccessH5());
				application.refreshPersoncenter(PaySecKillOrderActivity.this);
				Intent intent = new Intent(PaySecKillOrderActivity.this, SecKillOrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				setResult(1);
				finish();
			}

			@Override
			public void onPayFailed() {
				showToast("支付失败，请重试");
			}

			@Override
			public void onPayConfirming() {
				EventBus.getDefault().post(new RefreshSeckillOrder());
				EventBus.getDefault().post(new BuySuccessH5());
				application.refreshPersoncenter(PaySecKillOrderActivity.this);
				showToast("支付结果确认中");
				Intent intent = new Intent(PaySecKillOrderActivity.this, SecKillOrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				setResult(1);
				finish();
			}
		};
		payUtil = new AlipayUtil(this, listener);
	}

	/**
	 * Each price row is a reused layout holding a left label and a right value; these helpers find
	 * those two views inside the row with the given id.
	 */
	private TextView findLeftTextView(int id) {
		return (TextView) findViewById(id).findViewById(R.id.textview_left);
	}

	private TextView findRightTextView(int id) {
		return (TextView) findViewById(id).findViewById(R.id.textview_right);
	}

	private void setAddress(String mobile, String name, String detail) {
		// Shows the label, then the name, two spaces and the mobile number.
		nameAndPhone.setText("收货人:" + name + "  " + mobile);
		addressDetail.setText(detail);
	}

	private void callSeckillDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("orderId", orderId);

		com.ixnotix.android.qcgjl.net.util.HttpRequest.HttpAction result = new BaseHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				// The response is parsed twice: once as a whole, then its "datas" object is
				// serialized again and mapped to SecKillVo.
				SecKillVo vo = JSONObject.parseObject(JSONObject.parseObject(response).getJSONObject("datas").toJSONString(), SecKillVo.class);
				setOrderDatas(vo);
                // This handler also runs again after an address edit, so the views, payInfo and
                // totalPrice always match the latest server reply.
                isSuccess = true;
				// For a goods name G the description becomes "全城逛街-G-来自android app".
				payInfo = "全城逛街-" + vo.getGoodsName() + "-来自android app";
				totalPrice = vo.getNeedPayPrice();
			}
		};
		HttpRequest.getRequest(UrlUtil.SECONDKILL_DETAIL, map, result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delivery_message:
			goToSelectAddress();
			break;
		case R.id.right:
            if (!isSuccess) {
                showToast("获取支付信息失败！请检查网络后重试");
               return;
            }
			// The Alipay radio decides the route; every other state, including neither button
			// checked, goes to WeChat.
			if (rb_zhifubao.isChecked()) {
				// totalPrice is turned into text by string concatenation, so 25.0 is sent as
				// "25.0".
				payUtil.pay(payInfo, orderId, totalPrice + "", null);
			} else {
				startWeiChatPay(orderId);
			}
			break;
		case R.id.title_simple_left:
			// Leaves the same way as the hardware back key: RESULT_CANCELED with the order id
			// attached.
			Intent intent = new Intent();
            intent.putExtra("orderId",orderId);
            setResult(RESULT_CANCELED,intent);
			finish();
			break;
		case R.id.title_simple_right:
            // Cancel is ignored until the order details have loaded.
            if (!isSuccess) {
                return;
            }
			PopUI.showBaseDialog(PaySecKillOrderActivity.this, "确认取消订单？", new PopUI.ICTwoBtnDialogCallback() {

				@Override
				public void onRight() {
					// A user cancel sends cancelType 1, while both timeout paths in setOrderDatas
					// send 2.
					cancelOrder(1);
				}

				@Override
				public void onLeft() {
				}
			});
			break;
		}
	}

	private void goToSelectAddress() {
		Intent intent = new Intent();
		intent.setClass(PaySecKillOrderActivity.this, SelectAddressActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that returns data is handled. The server updates the order's
		// address first, and the callback then reloads the details, so the views and amount come
		// from the server rather than from the picked AddressVo.
		if (requestCode == REQUEST_CODE_SELECT_ADDRESS && resultCode == RESULT_OK && data != null) {
			final AddressVo vo = (AddressVo) data.getSerializableExtra("address");
			StaticHttpRequst.callEditOrder(this, orderId, vo.getId(), new StaticHttpRequst.ParseJson<Object>() {

				@Override
				public void parse(Object t) {
					callSeckillDetail();
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the two radio buttons exclusive by hand. Unchecking the other button calls back
		// here with isChecked false, which is ignored, so the calls cannot loop.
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

	public void setOrderDatas(SecKillVo vo) {
			// A missing consignee or one with an empty id counts as no address: the add-address
			// icon is shown and the name line is hidden.
			if (vo.getConsignee() == null || StringUtil.isEmpty(vo.getConsignee().getId())) {
				address_right.setImageResource(R.drawable.add_address);
				nameAndPhone.setVisibility(View.GONE);
				hasAddress = false;
			} else {
				hasAddress = true;
				nameAndPhone.setVisibility(View.VISIBLE);
				address_right.setImageResource(R.drawable.arrow_right);
				setAddress(vo.getConsignee().getMobile(), vo.getConsignee().getName(), vo.getAddress());
			}

		// When getIsNeedAddress() is 2, paying needs an address on file; any other value enables
		// the pay button unconditionally.
		if (vo.getIsNeedAddress() == 2) {
			bottom_sure.setEnabled(hasAddress);
		} else {
			bottom_sure.setEnabled(true);
		}
		costTv.setText("￥" + StringUtil.formatPrice(vo.getOrigPrice()));
		secKillCostTv.setText("￥" + StringUtil.formatPrice(vo.getSecondKillPrice()));
		payTv.setText("￥" + StringUtil.formatPrice(vo.getNeedPayPrice()));
		freightCostTv.setText("￥" + StringUtil.formatPrice(vo.getFreight()));

		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.brand_bg));
		// The image path is relative to API_BASE; if loading fails, the brand background drawable
		// is shown instead.
		Xutils.getBmpUtilInstance(getApplicationContext()).display(logo, UrlUtil.API_BASE + vo.getGoodsImgUrl(), config);

		if (vo.getIsNeedAddress() == 2) {
			deliveryMessage.setVisibility(View.VISIBLE);
			address_padding_view.setVisibility(View.VISIBLE);
			// This checks only that a consignee exists, so a consignee with an empty id is still
			// written into the address views, even though the name line stays hidden.
			if (vo.getConsignee() != null) {
				setAddress(vo.getConsignee().getMobile(), vo.getConsignee().getName(), vo.getAddress());
			}
		} else {
			deliveryMessage.setVisibility(View.GONE);
			address_padding_view.setVisibility(View.GONE);
		}
		title.setText(vo.getGoodsName());
		num.setText("x" + vo.getBuyNum());
		bottom_money.setText("￥" + StringUtil.formatPrice(vo.getNeedPayPrice()));
		// payTimeout is counted in seconds. For example, 300 gives an end time of now + 300000 ms.
		// A value of 0 skips the clock and cancels the order at once.
		long time = new Date().getTime() + 1000 * vo.getPayTimeout();
		if(vo.getPayTimeout() == 0) {
			showToast("支付超时，请重新下单");
			cancelOrder(2);
		} else {
			clock.setEndTime(time);
			clock.setVisibility(View.VISIBLE);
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

	private void cancelOrder(int cancelType) {
		// The pay button is disabled before the request so the user cannot pay while the cancel is
		// in flight.
		bottom_sure.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("cancelType", "" + cancelType);
		com.ixnotix.android.qcgjl.net.util.HttpRequest.HttpAction result = new DialogHttpAction(this) {

			@Override
			public void onErrcodeIs0(String response) {
				onCancel();
			}

			private void onCancel() {
				showToast("订单已取消");
				// Tells other screens listening for "refresh_order_time_out" to refresh, with item
				// 2, before this screen returns result 1 and closes.
				Intent intent = new Intent("refresh_order_time_out");
				intent.putExtra("item", 2);
				sendBroadcast(intent);
				application.refreshPersoncenter(PaySecKillOrderActivity.this);
				setResult(1);
				finish();
			}

			@Override
			public void onErrcodeIsNot0(String response, String errCode) {
				// 这两个错误码也按订单已取消处理
				if (TextUtils.equals(errCode, "42304") || TextUtils.equals(errCode, "42305")) {
					onCancel();
				} else {
					super.onErrcodeIsNot0(response, errCode);
				}
			}

		};
		HttpRequest.postRequest(UrlUtil.COUPON_ORDER_CANCEL, map, result);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets RESULT_CANCELED with the order id and finishes, then still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("orderId",orderId);
			setResult(RESULT_CANCELED,intent);
			finish();
        }
        return super.onKeyDown(keyCode, event);
	}

	private void startWeiChatPay(String orderId) {
		// Without the WeChat app installed, the user gets a toast and no server request is made.
		if (!msgApi.isWXAppInstalled()) {
			showShortToast("请先安装微信客户端");
			return;
		}
		// An empty orderId makes the method return without any message.
		if (!StringUtil.isEmpty(orderId)) {
			HttpRequest.HttpAction result = new DialogHttpAction(this) {

				@Override
				public void onErrcodeIs0(String response) {
					L.d("TAG", response);
					// "datas" is read as a JSON string and mapped to WeChatPayVo.
					WeChatPayVo vo = JSONObject.parseObject(JSONObject.parseObject(response).getString("datas"), WeChatPayVo.class);
					PayReq req = new PayReq();
					req.appId = vo.getAppid();
					req.nonceStr = vo.getNoncestr();
					req.prepayId = vo.getPrepayid();
					// The package value sent to WeChat is the server's value with "Sign=" in
					// front.
					req.packageValue = "Sign=" + vo.getPackageValue();
					req.timeStamp = vo.getTimestamp();
					req.sign = vo.getSign();
					req.partnerId = vo.getPartnerid();
					// The app id from the server is registered before sending, so the request goes
					// out under that id.
					msgApi.registerApp(vo.getAppid());
					msgApi.sendReq(req);
				}

				@Override
				public void onErrcodeIsNot0(String response, String errCode) {
					if (errCode.equals("44109")) {
						// 此错误码按支付成功处理
						new AlertDialog.Builder(PaySecKillOrderActivity.this).setMessage(response).setNegativeButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onPaySuccess();
							}
						}).setCancelable(false).show();
					} else {
						super.onErrcodeIsNot0(response, errCode);
					}
				}
			};
			Map<String, String> map = new HashMap<String, String>();
			map.put("goodsDesc", payInfo);
			map.put("orderId", orderId);
			map.put("tradeType", "APP");
			// The request sends the description, the order id and trade type "APP" through the
			// token-carrying GET.
			HttpRequest.getWithToken(Api.PAY_WEIXIN, map, result, this);
		}
	}

	/**
	 * Asks the server whether the WeChat payment for this order went through. A progress dialog is
	 * shown for the length of the request and closed on failure or when the request ends. A zero
	 * error code runs the shared success path; any other code runs the default error handling and
	 * then closes the screen without setting a result here.
	 */
	private void weChatPayQuery(String orderId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		HttpRequest.HttpAction result = new BaseHttpAction(this) {

			@Override
			public void onRequestStart() {
				super.onRequestStart();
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
				listener.onPaySuccess();
			}

			@Override
			public void onErrcodeIsNot0(String response, String errCode) {
				super.onErrcodeIsNot0(response, errCode);
				finish();
			}
		};
		HttpRequest.getWithToken(UrlUtil.PAY_WEIXIN_QUERY, map, result, this);
	}

}
