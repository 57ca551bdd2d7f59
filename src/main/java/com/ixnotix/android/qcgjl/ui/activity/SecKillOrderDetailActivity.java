/*
 * Shows the detail of one flash-sale order: getData reads the order id and a backMain flag from
 * the launching Intent, and callSeckillDetail requests the order with the user's token. On a
 * successful response, the "data" object is bound to a SecKillVo and handed to setOrderData.
 * setOrderData fills the price, status and time rows, the goods image and name, and the refund and
 * delivery blocks, each of which is shown or hidden by the order's fields. Both the title-bar back
 * button and the hardware back key go through the backMain flag, so the user returns to
 * MainActivity when the caller asked for it.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.comm.OrderStatus;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.PhoneCallUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.SecKillVo;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:已抢购详情
 * 
 */
public class SecKillOrderDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView title ;
	private ImageView logo ;
	private TextView costTv ;
	private TextView secKillCostTv ;
	private TextView num ;
	private TextView secOrderId ;
	private TextView payTv ;
	private TextView orderStatusTv ;
	private TextView timeTv ;
	private TextView nameAndPhone ;
	
	private TextView addressDetail;
	private View deliveryMessage;
	private View address_padding_view;
	/**
	 * When true, leaving this screen also starts MainActivity, so a caller that is not
	 * MainActivity can still return the user there.
	 */
	private boolean backMain = false;
	
	@Override
	protected void initTitleBar() {
		TextView mid = (TextView)findViewById(R.id.title_simple_mid);
		mid.setText("订单详情");
		findViewById(R.id.title_simple_left).setOnClickListener(this);
	}
	private TextView freightTv;
	private TextView freightCostTv;
	/**
	 * Order id taken from the launching Intent; it is the only request parameter sent to the
	 * detail API.
	 */
	private String orderId;
	/**
	 * Refund amount and refund time rows; they stay hidden unless setRefundLay finds a refunded
	 * order.
	 */
	private View refundMoneyLay;
	private View refundTimeLay;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_myseckill_orderdetail);
		//拨打电话
		findViewById(R.id.order_detail_phone).setOnClickListener(this);
		// Each row is an included layout with textview_left and textview_right children; the
		// labels are set here once, and the right-hand values are filled later in setOrderData.
		refundMoneyLay = findViewById(R.id.order_refund_money);
		refundTimeLay = findViewById(R.id.order_refund_time);
		
		findLeftTextView(R.id.order_refund_money).setText(R.string.activity_order_detail_refund);
		findLeftTextView(R.id.order_refund_time).setText(R.string.activity_order_detail_refund_time);
		
		
		
		findLeftTextView(R.id.miaosha_cost).setText(R.string.activity_sec_detail_cost);
		findLeftTextView(R.id.miaosha_miaosha_cost).setText(R.string.activity_sec_detail_sec_cost);
		findLeftTextView(R.id.miaosha_orderid).setText(R.string.activity_sec_detail_no);
		findLeftTextView(R.id.miaosha_pay).setText(R.string.activity_sec_detail_pay);
		findLeftTextView(R.id.miaosha_status).setText(R.string.activity_sec_detail_status);
		findLeftTextView(R.id.miaosha_time).setText(R.string.activity_sec_detail_time);
		// The dividers under the pay and status rows start hidden; setRefundLay shows the status
		// divider again when the refund rows appear beneath it.
		findViewById(R.id.miaosha_pay).findViewById(R.id.title_bar_public_line).setVisibility(View.GONE);
		findViewById(R.id.miaosha_status).findViewById(R.id.title_bar_public_line).setVisibility(View.GONE);
		
		freightTv = findLeftTextView(R.id.miaosha_freight);
		freightTv.setText("运费");
		
		costTv = findRightTextView(R.id.miaosha_cost);;
		secKillCostTv = findRightTextView(R.id.miaosha_miaosha_cost);;
		secOrderId = findRightTextView(R.id.miaosha_orderid);;
		payTv = findRightTextView(R.id.miaosha_pay);;
		// The amount to pay is the one value drawn in the theme colour.
		payTv.setTextColor(getResources().getColor(R.color.main_theme));
		orderStatusTv = findRightTextView(R.id.miaosha_status);;
		timeTv = findRightTextView(R.id.miaosha_time);;
		freightCostTv = findRightTextView(R.id.miaosha_freight);;
		
		
		
		logo = (ImageView) findViewById(R.id.brand_icon);
		title = (TextView)findViewById(R.id.title);
		num = (TextView)findViewById(R.id.num);
		nameAndPhone = (TextView) findViewById(R.id.name_phone);
		addressDetail = (TextView) findViewById(R.id.address_detail);
		deliveryMessage = findViewById(R.id.delivery_message);
		address_padding_view = findViewById(R.id.address_padding);
	}
	
	/**
	 * Shows the refund rows only for status 5 and moves the row divider so that exactly one of the
	 * two places gets a line: status row divider shown and refund-time divider hidden when
	 * refunded, the reverse otherwise.
	 */
	private void setRefundLay(SecKillVo order) {
		if(order.getOrderStatus() == 5){//已退款
			refundMoneyLay.setVisibility(View.VISIBLE);
			refundTimeLay.setVisibility(View.VISIBLE);
			
			// The refund amount is converted to a double before formatting, and the refund time is
			// printed as yyyy-MM-dd HH:mm:ss.
			findRightTextView(R.id.order_refund_money).setText("￥"+StringUtil.formatPrice(order.getRefundAmount().doubleValue()));
			findRightTextView(R.id.order_refund_time).setText(TimeUtil.longTodate(order.getRefundTime(), "yyyy-MM-dd HH:mm:ss"));
			
			findViewById(R.id.miaosha_status).findViewById(R.id.title_bar_public_line).setVisibility(View.VISIBLE);
			refundTimeLay.findViewById(R.id.title_bar_public_line).setVisibility(View.GONE);
		}else{
			refundMoneyLay.setVisibility(View.GONE);
			refundTimeLay.setVisibility(View.GONE);
			
			findViewById(R.id.miaosha_status).findViewById(R.id.title_bar_public_line).setVisibility(View.GONE);
			refundTimeLay.findViewById(R.id.title_bar_public_line).setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void getData() {
		orderId = getIntent().getStringExtra("orderId");
		// Defaults to false when the extra is absent, so back only closes this screen.
		backMain = getIntent().getBooleanExtra("backMain", false);
		callSeckillDetail();
	}
	private void callSeckillDetail(){
		Map<String,String> param = new HashMap<String,String>();
		param.put("orderId", orderId);
		// Only the errcode-0 callback is overridden: its "data" object is re-serialized to a
		// string and parsed into SecKillVo, and every field is then bound on screen.
		HttpRequest.HttpAction result = new DialogHttpAction(this){
			@Override
			public void onErrcodeIs0(String message) {
				JSONObject jobj = JSONObject.parseObject(message);
				String json = jobj.getJSONObject("data").toJSONString();
				SecKillVo order = JSONObject.parseObject(json, SecKillVo.class);
				setOrderData(order);
			}
		};
		HttpRequest.getWithToken(Api.SECONDKILL_DETAIL, param, result, this);
	}
	/**
	 * Binds a loaded order to the views; the refund layout is handled first, so the row dividers
	 * are set before the other rows change.
	 */
	public void setOrderData(SecKillVo order){
		setRefundLay(order);
		costTv.setText("￥"+StringUtil.formatPrice(order.getOrigPrice()));
		secKillCostTv.setText("￥"+StringUtil.formatPrice(order.getSecondKillPrice()));
		secOrderId.setText(order.getOrderNo());
		payTv.setText("￥"+StringUtil.formatPrice(order.getNeedPayPrice()));
		orderStatusTv.setText(OrderStatus.getOrderStatus(order.getOrderStatus()));
		timeTv.setText(TimeUtil.longTodate(order.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		freightCostTv.setText("￥"+StringUtil.formatPrice(order.getFreight()));
		
		// The same brand_bg drawable shows while the image loads and stays if the load fails.
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.brand_bg));
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.brand_bg));
		Xutils.getBmpUtilInstance(getApplicationContext()).display(logo,order.getGoodsImgUrl(),config);
		title.setText(order.getGoodsName());
		// The buy count is prefixed with "x"; for example, 3 becomes "x3".
		num.setText("x"+order.getBuyNum()+"");
		
		// The delivery block appears only when isNeedAddress is 2 and a consignee with a non-empty
		// id exists; otherwise the block and its padding view are both hidden.
		if(order.getIsNeedAddress() == 2&&order.getConsignee() != null&&!StringUtil.isEmpty(order.getConsignee().getId())){
			deliveryMessage.setVisibility(View.VISIBLE);
			address_padding_view.setVisibility(View.VISIBLE);
			setAddress(order.getConsignee().getMobile(),
					order.getConsignee().getName(), 
					order.getAddress());
		}else{
			
			deliveryMessage.setVisibility(View.GONE);
			address_padding_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_phone:
			// Dials the support number kept in the string resources.
			PhoneCallUtil.call(SecKillOrderDetailActivity.this, getResources().getString(R.string.activity_order_detail_phone_num));
			break;
		case R.id.title_simple_left:
			// Title-bar back behaves the same as the hardware back key in onKeyDown.
			if(backMain){
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
			}
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Reaches into an included row by its id and returns the row's left label view.
	 */
	private TextView findLeftTextView(int id){
		return (TextView) findViewById(id).findViewById(R.id.textview_left);
	}
	private TextView findRightTextView(int id){
		return (TextView) findViewById(id).findViewById(R.id.textview_right);
	}
	private void setAddress(String phone,String name,String address){
		nameAndPhone.setText("收货人:"+name+"  "+phone);
		addressDetail.setText(address);
	}
	/**
	 * Handles the back key by hand so the backMain redirect also applies there; returning true
	 * consumes the event, and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	if(backMain){
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
			}
			finish();
        	return true;
        } else {  
        	return super.onKeyDown(keyCode, event);  
        } 
	}
}
