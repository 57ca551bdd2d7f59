/*
 * Shows one pending coupon order and lets the user pay for it, cancel it, or leave. The order id
 * arrives in the intent. The order detail request fills the amounts, the payment description and a
 * countdown clock, and only after it succeeds are the pay and cancel actions allowed. A successful
 * or still-confirming payment, and any cancellation, post refresh events, set the list-flush flags
 * and refresh the personal center. The screen then closes. Leaving without paying returns
 * RESULT_CANCELED with the order id; a cancelled order returns RESULT_CANCELED with an empty
 * intent.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshCouponOrder;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.fragment.MiaoshaListFragment;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.ui.view.SaleDigitalClock;
import com.ixnotix.android.qcgjl.util.AlipayUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.OrderVo;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    
    private TextView count;
    private TextView cost;
    private TextView needPay;
    private SaleDigitalClock clock;
    private TextView bottom_money;
    private TextView bottom_sure;
    private RadioButton rb_zhifubao;
    private RadioButton rb_weixin;
    /**
     * The pay amount from the order detail, passed as text to the payment call.
     */
    private double totalPrice;
    private Handler mHandler;
    /**
     * Set only after the order detail has loaded; until then, paying shows an error toast and the
     * cancel button does nothing.
     */
    boolean isSuccess = false;

    /**
     * Built from the coupon name once the order detail arrives; empty before that.
     */
    private String payInfo = "";
    private String orderId;
    
    private AlipayUtil payUtil;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_order);
        findLeftTv(R.id.count).setText(R.string.activity_order_pay_count);
        findLeftTv(R.id.cost).setText(R.string.activity_order_pay_cost);
        findLeftTv(R.id.needpay).setText(R.string.activity_order_pay_need);
        findViewById(R.id.needpay).findViewById(R.id.title_bar_public_line).setVisibility(View.GONE);
        count = findRightTv(R.id.count);
        cost = findRightTv(R.id.cost);
        needPay = findRightTv(R.id.needpay);
        clock = (SaleDigitalClock) findViewById(R.id.titlebar_clock);
        bottom_money = (TextView) findViewById(R.id.mid);
        bottom_sure = (TextView) findViewById(R.id.right);
        rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
        rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        rb_zhifubao.setOnCheckedChangeListener(PayOrderActivity.this);
        rb_weixin.setOnCheckedChangeListener(PayOrderActivity.this);
        bottom_sure.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        findViewById(R.id.title_simple_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_simple_mid)).setText("支付订单");
        TextView title_right = (TextView) findViewById(R.id.title_simple_right);
        title_right.setText("取消");
        title_right.setOnClickListener(this);
        title_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void getData() {
    	// The payment helper is created before the order is fetched, so it already exists when the
    	// pay button becomes usable.
    	initPayUtil();
        orderId = getIntent().getStringExtra("orderId");
        callOrderDetail();
    }
    
    public void initPayUtil(){
    	AlipayUtil.PayInterface listener = new AlipayUtil.PayInterface() {
			
			// Success and confirming share the same refreshes and both open the order detail with
			// RESULT_OK. They differ only in the toast shown on confirming.
			@Override
			public void onPaySuccess() {
				//刷新我的优惠券列表
				EventBus.getDefault().post(new RefreshCouponOrder());
				flushOldLists();
				//通知H5刷新
				sendBroadcast(new Intent("refreshH5"));
				//刷新个人信息
                application.refreshPersoncenter(PayOrderActivity.this);
				//进入订单详情页面
			    Intent intent = new Intent(PayOrderActivity.this, OrderDetailActivity.class);
			    intent.putExtra("orderId", orderId);
			    startActivity(intent);
			    setResult(RESULT_OK);
			    finish();
			}
			
			@Override
			public void onPayFailed() {
				// A failed payment leaves this screen open, so the user can press pay again.
				showToast("支付失败");
			}
			
			@Override
			public void onPayConfirming() {
				//刷新我的优惠券列表
				EventBus.getDefault().post(new RefreshCouponOrder());
				flushOldLists();
				//通知H5刷新
				sendBroadcast(new Intent("refreshH5"));
				//刷新个人信息
                application.refreshPersoncenter(PayOrderActivity.this);
				showToast("支付结果确认中");
				//进入订单详情页面
			    Intent intent = new Intent(PayOrderActivity.this, OrderDetailActivity.class);
			    intent.putExtra("orderId", orderId);
			    startActivity(intent);
			    setResult(RESULT_OK);
			    finish();
			}
		};
		payUtil = new AlipayUtil(PayOrderActivity.this, listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_simple_left:
            // Leaving by the title button keeps the order and hands its id back to the caller.
            Intent intent = new Intent();
            intent.putExtra("orderId", orderId);
            setResult(RESULT_CANCELED, intent);
            finish();
            break;
        case R.id.title_simple_right:
            // Cancelling asks for confirmation first; only the right button sends the cancel
            // request, with cancelType 1. The left button takes no action.
            if(isSuccess){
                PopUI.showBaseDialog(PayOrderActivity.this, "确认取消订单？", new PopUI.ICTwoBtnDialogCallback() {
					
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
        case R.id.right:
            if(isSuccess){
            	// The selected radio button is not read here; the pay call always goes through the
            	// AlipayUtil helper.
            	payUtil.pay(payInfo, orderId, totalPrice + "");
            }else{
                showToast("获取支付信息失败！请检查网络后重试");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Each row layout holds a left and a right TextView; these look them up inside the row with
     * the given id.
     */
    private TextView findLeftTv(int id) {
        return (TextView) findViewById(id).findViewById(R.id.textview_left);
    }

    private TextView findRightTv(int id) {
        return (TextView) findViewById(id).findViewById(R.id.textview_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two radio buttons exclusive by hand. The unchecked one fires again with
        // isChecked false, which is ignored, so there is no loop.
        if (isChecked) {
            switch (buttonView.getId()) {
            case R.id.rb_zhifubao:
                rb_weixin.setChecked(false);
                break;
            case R.id.rb_weixin:
            	rb_zhifubao.setChecked(false);
                break;
            default:
                break;
            }
        }
    }

    private void callOrderDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        HttpRequest.HttpAction httpAction = new DialogHttpAction(this) {

            @Override
            public void onErrcodeIs0(String response) {
                JSONObject json = JSONObject.parseObject(response);
                OrderVo orderVo = JSONObject.parseObject(json.getJSONObject("datas").toJSONString(), OrderVo.class);
                // The description reads "全城逛街-" + coupon name + "-来自android app".
                payInfo = "全城逛街-" + orderVo.getCouponName() + "-来自android app";
                totalPrice = orderVo.getPayAmount();
                setOrderDatas(orderVo);
                // Set last, so pay and cancel stay blocked if parsing or display throws first.
                isSuccess = true;
            }
        };
        HttpRequest.getRequest("http://api.mall.example/app_admin_v400/api/couponOrder/orderDetail", map, httpAction);
    }

    private void setOrderDatas(OrderVo orderVo) {
        count.setText(orderVo.getReceivedCount() + "张");
        cost.setText("￥" + StringUtil.formatPrice(orderVo.getPrice().doubleValue()));
        needPay.setText("￥" + StringUtil.formatPrice(orderVo.getPayAmount().doubleValue()));
        bottom_money.setText("￥" + StringUtil.formatPrice(orderVo.getPayAmount().doubleValue()));

        // The timeout is treated as seconds and converted to an end time in milliseconds. For
        // example, a timeout of 900 gives now + 900000 ms, so the clock counts down 15 minutes.
        long endTime = new Date().getTime() + orderVo.getPayTimeout()*1000;
        // A zero timeout means the order has already expired: the screen closes at once without
        // starting the clock or sending a cancel.
        if(orderVo.getPayTimeout() == 0){
        	showToast("支付超时，请重新下单");
        	flushOldLists();
        	setResult(RESULT_CANCELED, new Intent());
        	finish();
        }else{
            clock.setEndTime(endTime);
            clock.setVisibility(View.VISIBLE);
            clock.setClockListener(new SaleDigitalClock.ClockListener() {

                @Override
                public void timeEnd() {
                    showToast("支付超时，请重新下单");
                    // When the countdown runs out, the order is cancelled automatically with
                    // cancelType 2.
                    cancelOrder(2);
                }

				@Override
				public void remainFiveMinutes() {
					
				}
            });
        }
    }

    /**
     * Posts the cancel request. On success it does the same refreshes as a payment and closes the
     * screen.
     */
    private void cancelOrder(int cancelType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        /**
         * 取消方式:1主动取消,2自动取消
         */
        map.put("cancelType", cancelType + "");
        HttpRequest.HttpAction httpAction = new DialogHttpAction(PayOrderActivity.this) {

            @Override
            public void onErrcodeIs0(String response) {
                showToast("订单已取消");
                //刷新优惠券订单列表
                EventBus.getDefault().post(new RefreshCouponOrder());
                flushOldLists();
                //刷新个人信息
                application.refreshPersoncenter(PayOrderActivity.this);
                // The order is gone: the screen that submitted it gets no order id back.
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        };
        HttpRequest.postRequest("http://api.mall.example/app_admin_v400/api/couponOrder/cancelOrder", map, httpAction);
    }

    /** The older version's order lists (orders, flash sales, gifts) reload when they are shown again. */
    private static void flushOldLists() {
        // These static flags are read elsewhere; they are set whenever an order's state changes
        // here.
        Constant.form_list_flush = true;
        MiaoshaListFragment.REFRESH_MIAOSHA = true;
        MiaoshaListFragment.REFRESH_GIFT = true;
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key returns the order id with RESULT_CANCELED, the same as the title's
		// left button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
            intent.putExtra("orderId", orderId);
            setResult(RESULT_CANCELED, intent);
            finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
