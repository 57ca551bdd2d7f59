/*
 * Shows the details of one coupon order, identified by the "orderId" intent extra. `getData` sets
 * up the coupon list and adapter, then requests the order; the reply is stored in `vo` and
 * `setOrderDetail` fills label/value rows, the refund rows, the coupon list and the brand logo.
 * Checking a single coupon opens `CheckCouponActivity` for a result. A successful result reloads
 * the order and posts an EventBus refresh event chosen by the order's fee type. When "backMain" is
 * set, both the title back button and the hardware back key open `MainActivity` before finishing.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.comm.OrderStatus;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshCouponOrder;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshFreeCouponOrder;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.CouponListAdapter;
import com.ixnotix.android.qcgjl.ui.view.MyListView;
import com.ixnotix.android.qcgjl.util.PhoneCallUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.CouponIndividualVo;
import com.ixnotix.android.qcgjl.vo.OrderVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shown only when the order's fee type is not 0.
	 */
	private View tips;
	private TextView couponCountTv, payedTv, costTv, statusTv, timeTv,
			orderNoTv, couponUseTimeTv;
	private String orderId = "";
	private ImageView brand_logo;
	private TextView couponTitleTv, brandNameTv;
	/**
	 * From the "backMain" extra, default false. When true, leaving this screen also starts
	 * `MainActivity`.
	 */
	private boolean backMain = false;
	private View refundMoneyLay, refundTimeLay;
	private MyListView couponListView;
	private View couponLay;
	private List<CouponIndividualVo> mDatas;
	private CouponListAdapter adapter;
	
	/**
	 * Null until the first detail reply. The coupon-detail click is ignored while it is null.
	 */
	OrderVo vo;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_order_detail);
		tips = findViewById(R.id.order_tips);
		refundMoneyLay = findViewById(R.id.order_refund_money);
		refundTimeLay = findViewById(R.id.order_refund_time);
		// Each row layout contains a `textview_left` label and a `textview_right` value, which
		// `findLeftTextView` and `findRightTextView` look up inside the given row id.
		findLeftTextView(R.id.order_refund_money).setText(
				R.string.activity_order_detail_refund);
		findLeftTextView(R.id.order_refund_time).setText(
				R.string.activity_order_detail_refund_time);
		findLeftTextView(R.id.order_num_lay).setText(
				R.string.activity_order_detail_num);
		findLeftTextView(R.id.order_pay_lay).setText(
				R.string.activity_order_detail_pay);
		findLeftTextView(R.id.order_cost_lay).setText(
				R.string.activity_order_detail_cost);
		findLeftTextView(R.id.order_status_lay).setText(
				R.string.activity_order_detail_status);
		findLeftTextView(R.id.order_time_lay).setText(
				R.string.activity_order_detail_time);
		findLeftTextView(R.id.order_id_lay).setText(
				R.string.activity_order_detail_no);

		couponCountTv = findRightTextView(R.id.order_num_lay);
		payedTv = findRightTextView(R.id.order_pay_lay);
		payedTv.setTextColor(getResources().getColor(R.color.pink));
		costTv = findRightTextView(R.id.order_cost_lay);
		statusTv = findRightTextView(R.id.order_status_lay);
		timeTv = findRightTextView(R.id.order_time_lay);
		orderNoTv = findRightTextView(R.id.order_id_lay);
		couponTitleTv = (TextView) findViewById(R.id.coupon_title);
		brandNameTv = (TextView) findViewById(R.id.brand_name);
		brand_logo = (ImageView) findViewById(R.id.brand_icon);
		couponUseTimeTv = (TextView) findViewById(R.id.coupon_content);
		couponListView = (MyListView) findViewById(R.id.coupon_list);
		couponListView.setFocusable(false);
		couponLay = findViewById(R.id.order_coupon_lay);
		// The pay and status rows start without their divider lines. `setRefundLay` later turns
		// the status row's divider on or off.
		findViewById(R.id.order_pay_lay)
				.findViewById(R.id.title_bar_public_line).setVisibility(
						View.GONE);
		findViewById(R.id.order_status_lay)
				.findViewById(R.id.title_bar_public_line).setVisibility(
						View.GONE);
		findViewById(R.id.order_detail_phone).setOnClickListener(this);
		findViewById(R.id.coupon_detail).setOnClickListener(this);

	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("订单详情");
	}

	/**
	 * Only order status 5 shows the refund amount and refund time rows. In that case the status
	 * row's divider is shown and the refund-time row's divider is hidden. Any other status hides
	 * both refund rows and swaps the two dividers back.
	 */
	private void setRefundLay(OrderVo vo) {
		if (vo.getOrderStatus() == 5) {
			refundMoneyLay.setVisibility(View.VISIBLE);
			refundTimeLay.setVisibility(View.VISIBLE);
			findRightTextView(R.id.order_refund_money)
					.setText(
							"￥"
									+ StringUtil.formatPrice(vo
											.getRefundAmount().doubleValue()));
			findRightTextView(R.id.order_refund_time).setText(
					TimeUtil.longTodate(vo.getRefundTime(),
							"yyyy-MM-dd HH:mm:ss"));
			findViewById(R.id.order_status_lay)
					.findViewById(R.id.title_bar_public_line).setVisibility(
							View.VISIBLE);
			refundTimeLay.findViewById(R.id.title_bar_public_line)
					.setVisibility(View.GONE);
		} else {
			refundMoneyLay.setVisibility(View.GONE);
			refundTimeLay.setVisibility(View.GONE);
			findViewById(R.id.order_status_lay)
					.findViewById(R.id.title_bar_public_line).setVisibility(
							View.GONE);
			refundTimeLay.findViewById(R.id.title_bar_public_line)
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void getData() {
		// The list and adapter are created before the request is sent, because `setOrderDetail`
		// fills `mDatas` and notifies this adapter when the reply arrives.
		mDatas = new ArrayList<CouponIndividualVo>();
		adapter = new CouponListAdapter(this,mDatas);
		couponListView.setAdapter(adapter);
		adapter.setOnclick(new CouponListAdapter.onUseClick() {
			@Override
			public void onClick(CouponIndividualVo item) {
				Intent intent = new Intent(OrderDetailActivity.this,CheckCouponActivity.class);
				intent.putExtra("item",item);
				// Request code 5 is matched in `onActivityResult` to trigger a reload.
				startActivityForResult(intent,5);
			}
		});
		orderId = getIntent().getStringExtra("orderId");
		backMain = getIntent().getBooleanExtra("backMain", false);
		callOrderDetail();
	}

	private void callOrderDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);

		HttpRequest.HttpAction result = new DialogHttpAction(this) {
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				// The "data" object is serialized again and parsed into `OrderVo`. It is kept in
				// the field `vo` so clicks and `onActivityResult` can read it later.
				vo = JSONObject.parseObject(object.getJSONObject("data")
						.toJSONString(), OrderVo.class);
				setOrderDetail(vo);
			}
		};
		HttpRequest.getWithToken(Api.ORDER_COUPON_DETAIL, map, result, this);
	}

	private void setOrderDetail(OrderVo vo) {
		if (vo.getOrderFeeType() == 0) {
			tips.setVisibility(View.GONE);
		} else {
			tips.setVisibility(View.VISIBLE);
		}
		setRefundLay(vo);
		// For example, a received count of 3 shows as "3张".
		couponCountTv.setText(vo.getReceivedCount() + "张");
		payedTv.setText("￥"
				+ StringUtil.formatPrice(vo.getPayAmount().doubleValue()));
		costTv.setText("￥" + StringUtil.formatPrice(vo.getPrice().doubleValue()));
		statusTv.setText(OrderStatus.getOrderStatus(vo.getOrderStatus(),
				vo.getOrderFeeType()));
		timeTv.setText(TimeUtil
				.longTodate(vo.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		orderNoTv.setText(vo.getOrderNo());
		couponTitleTv.setText(vo.getCouponName());
		brandNameTv.setText(vo.getBrandNameEn());
		couponUseTimeTv.setText(vo.getTime());

		// A non-empty coupon list replaces the adapter's contents. A null or empty list hides the
		// whole coupon section instead, and nothing in this class makes that section visible
		// again.
		if(vo.getCouponIndividuals() != null && vo.getCouponIndividuals().size() != 0){
			mDatas.clear();
			mDatas.addAll(vo.getCouponIndividuals());
			adapter.notifyDataSetChanged();	
		}else{
			couponLay.setVisibility(View.GONE);
		}
		
		// The same `brand_bg` drawable serves as both the loading image and the failure image for
		// the logo.
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.brand_bg));
		displayConfig.setLoadingDrawable(getResources().getDrawable(
				R.drawable.brand_bg));
		Xutils.getBmpUtilInstance(this).display(brand_logo,
				vo.getBrandLogoUrl(), displayConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_phone:
			PhoneCallUtil.call(this, getResources().getString(
					R.string.activity_order_detail_phone_num));
			break;
		case R.id.coupon_detail:
			if(vo != null){
				Intent intent = new Intent(getApplicationContext(),
						MainDetailsActivity.class);
				intent.putExtra("url",
						H5UrlUtil.getCouponDetailsUrl(vo.getCouponId()));
				intent.putExtra("cache", false);
				startActivity(intent);
			}
			break;
		case R.id.title_simple_left:
			// Behaves the same as the hardware back key in `onKeyDown`.
			if (backMain) {
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
			}

			finish();
			break;
		}
	}

	private TextView findLeftTextView(int id) {
		return (TextView) findViewById(id).findViewById(R.id.textview_left);
	}

	private TextView findRightTextView(int id) {
		return (TextView) findViewById(id).findViewById(R.id.textview_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			if(resultCode == Activity.RESULT_OK){
				// The reload is asynchronous, so the fee-type check below uses `vo` from the
				// previous load. Fee type 0 posts `RefreshFreeCouponOrder`, fee type 1 posts
				// `RefreshCouponOrder`, and any other value posts nothing.
				callOrderDetail();
				if(vo != null){
					if(vo.getOrderFeeType() == 0){
						EventBus.getDefault().post(new RefreshFreeCouponOrder());			
					}else if(vo.getOrderFeeType() == 1){
						EventBus.getDefault().post(new RefreshCouponOrder());
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not run after
		// this custom finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backMain) {
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
			}

			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
