/*
 * Shows one goods order fetched from the server by the order ID passed in the launching intent.
 * getData reads the intent extras and sends an authenticated GET request. The response's data
 * object is parsed into a WelfareOrderDetailVo, and setOrderData fills the label/value rows, the
 * item list, the optional refund rows and the optional delivery block. setOrderData writes into
 * fields set in initView, so initView has to run before a response is handled. Both the title back
 * button and the hardware back key open MainActivity first when the backMain extra is true.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.comm.OrderStatus;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.WelfOrderAdapter;
import com.ixnotix.android.qcgjl.util.PhoneCallUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.vo.WelfareOrderDetailVo;

import java.util.HashMap;
import java.util.Map;

/**
 * <ul>
 * <li>类描述:商品订单详情</li>
 * </ul>
 */
public class WelfareOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/** 订单ID **/
	private String orderId;
	/** 订单编号 **/
	private TextView secOrderId;
	/** 订单金额 **/
	private TextView payTv;
	/** 订单状态 **/
	private TextView orderStatusTv;
	/** 下单时间 **/
	private TextView timeTv;
	/** 运费 **/
	private TextView freightCostTv;
	/** 返回时是否打开首页 **/
	private boolean backMain = false;
	/**
	 * Receiver name and mobile, written together by setAddress as one line.
	 */
	private TextView nameAndPhone;
	private TextView addressDetail;
	/**
	 * Delivery block, shown only when the order has a consignee with a non-empty ID;
	 * address_padding_view is shown or hidden with it.
	 */
	private View deliveryMessage;
	private View address_padding_view;
	/**
	 * Refund amount and refund time rows, made visible only for order status 5.
	 */
	private View refundMoneyLay, refundTimeLay;
	private TextView freightTv;//运费

	@Override
	protected void initView() {
		setContentView(R.layout.activity_welfare_order_detail);
		findViewById(R.id.order_detail_phone).setOnClickListener(this);
		refundMoneyLay = findViewById(R.id.order_refund_money);
		refundTimeLay = findViewById(R.id.order_refund_time);
		// Each row id names an included layout holding a left label and a right value TextView.
		// findLeftTextView and findRightTextView look up the row first and then its child, so the
		// same child ids can repeat across rows.
		findLeftTextView(R.id.order_refund_money).setText(
				R.string.activity_order_detail_refund);
		findLeftTextView(R.id.order_refund_time).setText(
				R.string.activity_order_detail_refund_time);
		findLeftTextView(R.id.welfare_orderid).setText(
				R.string.activity_sec_detail_no);
		findLeftTextView(R.id.welfare_pay).setText(
				R.string.activity_sec_detail_pay);
		findLeftTextView(R.id.welfare_status).setText(
				R.string.activity_sec_detail_status);
		findLeftTextView(R.id.welfare_time).setText(
				R.string.activity_sec_detail_time);

		// The pay and status rows start without their divider line; setRefundLay may later turn
		// the status row's line back on.
		findViewById(R.id.welfare_pay).findViewById(
				R.id.title_bar_public_line).setVisibility(View.GONE);
		findViewById(R.id.welfare_status).findViewById(
				R.id.title_bar_public_line).setVisibility(View.GONE);
		//运费
		freightTv=findLeftTextView(R.id.welfare_freight);
		freightTv.setText("运费");

		secOrderId = findRightTextView(R.id.welfare_orderid);
		payTv = findRightTextView(R.id.welfare_pay);
		payTv.setTextColor(getResources().getColor(R.color.main_theme));

		orderStatusTv = findRightTextView(R.id.welfare_status);
		timeTv = findRightTextView(R.id.welfare_time);
		freightCostTv = findRightTextView(R.id.welfare_freight);

		nameAndPhone = (TextView) findViewById(R.id.name_phone);
		addressDetail = (TextView) findViewById(R.id.address_detail);
		deliveryMessage = this.findViewById(R.id.delivery_message);
		address_padding_view = this.findViewById(R.id.address_padding);

	}

	/**
	 * Status 5 reveals the refund amount and refund time rows, shows the status row's divider and
	 * hides the refund time row's divider; any other status sets the rows and both dividers the
	 * other way round.
	 */
	private void setRefundLay(WelfareOrderDetailVo vo) {
		if (vo.getOrderStatus() == 5) {
			refundMoneyLay.setVisibility(View.VISIBLE);
			refundTimeLay.setVisibility(View.VISIBLE);
			findRightTextView(R.id.order_refund_money).setText(
					"￥" + StringUtil.formatPrice(vo.getRefundAmount()));
			// The refund time goes to TimeUtil unchanged, while createTime in setOrderData is
			// multiplied by 1000 first, so the two fields are formatted on different scales.
			findRightTextView(R.id.order_refund_time).setText(
					TimeUtil.longTodate(vo.getRefundTime(),
							"yyyy-MM-dd HH:mm:ss"));

			findViewById(R.id.welfare_status).findViewById(
					R.id.title_bar_public_line).setVisibility(View.VISIBLE);
			refundTimeLay.findViewById(R.id.title_bar_public_line)
					.setVisibility(View.GONE);
		} else {
			refundMoneyLay.setVisibility(View.GONE);
			refundTimeLay.setVisibility(View.GONE);
			findViewById(R.id.welfare_status).findViewById(
					R.id.title_bar_public_line).setVisibility(View.GONE);
			refundTimeLay.findViewById(R.id.title_bar_public_line)
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.title_simple_mid)).setText("订单详情");
		findViewById(R.id.title_simple_left).setOnClickListener(this);
	}

	// 数据初始化
	@Override
	protected void getData() {
		// A missing orderId extra leaves the field null, and that null still goes into the request
		// map; backMain defaults to false.
		orderId = getIntent().getStringExtra("orderId");
		backMain = getIntent().getBooleanExtra("backMain", false);
		callGoodsOrderDetail();
	}

	private void callGoodsOrderDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		// Only onErrcodeIs0 is overridden, so the screen is filled only on that response path;
		// other outcomes are left to DialogHttpAction.
		HttpRequest.HttpAction result = new DialogHttpAction(this) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jobj = JSONObject.parseObject(response);
				// The data object is serialised again and parsed a second time to bind it to
				// WelfareOrderDetailVo.
				String resultData = jobj.getJSONObject("data").toJSONString();
				WelfareOrderDetailVo vo = JSONObject.parseObject(resultData,
						WelfareOrderDetailVo.class);
				setOrderData(vo);
			}
		};
		HttpRequest.getWithToken(Api.ORDER_GOODS_DETAIL, map, result, this);
	}

	/**
	 * Fills every field from one response; calling it again overwrites the shown values and sets a
	 * new adapter on the list.
	 */
	public void setOrderData(WelfareOrderDetailVo vo) {
		setRefundLay(vo);
		secOrderId.setText(vo.getOrderNo());
		// The list is looked up here rather than in initView; zero divider height and
		// setFocusable(false) keep the list from drawing dividers or taking focus.
		ListView list = (ListView) findViewById(R.id.welfare_list);
		list.setDividerHeight(0);
		list.setFocusable(false);
		// 为ListView进行适配
		list.setAdapter(new WelfOrderAdapter(WelfareOrderDetailActivity.this,
				vo.getPhysical()));
		payTv.setText("￥" + StringUtil.formatPrice(vo.getPayAmount()));
		orderStatusTv.setText(
				OrderStatus.getOrderStatus(vo.getOrderStatus()));
		// createTime is multiplied by 1000 as a long, so the product cannot overflow an int; for
		// example 1500000000 becomes 1500000000000 before formatting.
		timeTv.setText(TimeUtil.longTodate(vo.getCreateTime() * 1000L,
				"yyyy-MM-dd HH:mm:ss"));
		freightCostTv.setText("￥" + StringUtil.formatPrice(vo.getLogisticsFee()));
		BitmapDisplayConfig bmpConfig = new BitmapDisplayConfig();
		bmpConfig.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.brand_bg));
		bmpConfig.setLoadingDrawable(getResources().getDrawable(
				R.drawable.brand_bg));
		// The delivery block needs both a non-null consignee and a non-empty consigneeId; name and
		// mobile come from the consignee, but the address text comes from the order itself.
		if (vo.getConsignee() != null && !StringUtil.isEmpty(vo.getConsignee().getConsigneeId())) {
			this.deliveryMessage.setVisibility(View.VISIBLE);
			this.address_padding_view.setVisibility(View.VISIBLE);
			setAddress(vo.getConsignee().getMobile(), vo.getConsignee()
					.getUserName(), vo.getAddress());
		} else {
			this.deliveryMessage.setVisibility(View.GONE);
			this.address_padding_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			// With backMain set, MainActivity is started before this screen finishes, so the user
			// lands on it rather than on the previous screen.
			if (backMain) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;

		case R.id.order_detail_phone:
			// The dialled number comes from a string resource, not from the order.
			PhoneCallUtil.call(this,
					getResources().getString(R.string.activity_order_detail_phone_num));
			break;
		default:
			break;
		}
	}

	/**
	 * If no view with the given id exists, findViewById returns null and the chained lookup throws
	 * a NullPointerException; the same holds for findRightTextView.
	 */
	private TextView findLeftTextView(int id) {
		View v = findViewById(id);
		return (TextView) v.findViewById(R.id.textview_left);
	}

	private TextView findRightTextView(int id) {
		View v = findViewById(id);
		return (TextView) v.findViewById(R.id.textview_right);
	}

	private void setAddress(String mobile, String name, String address) {
		// The receiver prefix comes first, then the name and mobile separated by two spaces.
		nameAndPhone.setText("收货人:" + name + "  " + mobile);
		addressDetail.setText(address);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and handled like the title back button; other keys
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backMain) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
