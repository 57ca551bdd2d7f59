/*
 * Shows the details of one flash-sale order: product, prices, order number, time, status and, when
 * needed, the delivery contact. onCreate builds the image options, binds the views, reads the user
 * id and the "order_id" extra, then requests the order. The response is parsed into secKillVo,
 * which setViewData and setConsigneeInfo both read. The back button is the only click handled.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;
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

/**
 * 秒杀订单详情
 *
 */
public class SecKillDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	Button backBtn;
	Button rightBtn;
	TextView title;
	
	ImageView orderIcon; //商品图标
	TextView deliveryMessage; //提货信息
	TextView logistics; //物流详情
	TextView productTitle; //商品名称
	TextView productNum; //商品数量
	TextView oldPrice; //原价
	TextView newPrice; //秒杀价格
	TextView orderNum; //订单号
	TextView orderTime; //下单时间
	TextView orderStatus; //订单状态
	TextView transportationExpenses; //运费
	TextView realPay; //实付
	
	DisplayImageOptions options;//配置图片加载和显示选项
	ImageLoader imageLoader;
	SecKillVo secKillVo;
	String userId;
	/**
	 * The ImageLoader singleton is fetched at construction, before onCreate runs.
	 */
	public SecKillDetailsActivity() {
		imageLoader=ImageLoader.getInstance();
	}
	/**
	 * Both ids start as empty strings so the equals checks in getViewData work; a key is sent only
	 * when its value has been set to something non-empty.
	 */
	String shakeLogId="";
	String orderId="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_kill_details_activity);
		// Uses the same placeholder for an empty URI and a failed load, caches in memory and on
		// disk, and draws with a corner radius of 0.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin)
				.showImageOnFail(R.drawable.shuaxin).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		// Views are bound before the request because the response handler writes into them, and
		// userId is read first because it goes into the parameters.
		initView();
		userId=((MyApplication)getApplication()).getUserInfo().getUserId();
		orderId=getIntent().getExtras().getString("order_id");
		getViewData(orderId);
		setOnClick();
	}
	
	private void initView(){
		backBtn = (Button) findViewById(R.id.title_simple_left);
		rightBtn = (Button) findViewById(R.id.title_simple_right);
		orderIcon =(ImageView) findViewById(R.id.order_icon);
		
		title =(TextView) findViewById(R.id.title_simple_mid);
		deliveryMessage =(TextView) findViewById(R.id.delivery_message);
		productTitle =(TextView) findViewById(R.id.product_title);
		productNum =(TextView) findViewById(R.id.product_num);
		oldPrice =(TextView) findViewById(R.id.old_price);
		newPrice =(TextView) findViewById(R.id.new_price);
		transportationExpenses =(TextView) findViewById(R.id.transportation_expenses);
		orderNum =(TextView) findViewById(R.id.order_num);
		orderTime =(TextView) findViewById(R.id.order_time);
		realPay =(TextView) findViewById(R.id.real_pay);
		orderStatus =(TextView) findViewById(R.id.order_status);
		logistics =(TextView) findViewById(R.id.logistics);
		title.setText("秒杀详情");
		rightBtn.setVisibility(View.INVISIBLE);
		
	}
	
	
	
	/**
	 * 获取秒杀订单详情
	 */
	private void getViewData(String orderId){
		// These parameters are turned into the URL by the URL builder; userId is always put, even
		// when it is null.
		Map<String, Object> parmas =new HashMap<String ,Object>();
		if(!shakeLogId.equals("")){
			parmas.put("shakeLogId",shakeLogId);
		}
		parmas.put("userId", userId);
		if(!orderId.equals("")){
			parmas.put("orderId", orderId);
		}
		String url= UrlUtility.getSecKillDetialsUrl(parmas);
		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject j1 = JSONObject.parseObject(response);
				secKillVo = JSONObject.parseObject(
						j1.getJSONObject("datas").toJSONString(),
						SecKillVo.class);
				
				setViewData();
			}
		};
		// Passes a please-wait message to the request helper along with the success handler.
		JsonRequestUtil.volleyStringRequest(this, url, "正在加载，请稍后", successListener);
	}
	
	/**
	 * 填充view数据
	 */
	private void setViewData(){
			// The image URL is a fixed base with the goods' relative image path appended.
			imageLoader.displayImage(
					"http://api.shopapp.example/app_admin_v330/" + secKillVo.getGoodsImgUrl(),
					orderIcon, options);
			productTitle.setText(secKillVo.getGoodsName());
			// The buy count is shown with an "x" prefix, e.g. 2 becomes "x2".
			productNum.setText("x"+secKillVo.getBuyNum());
			
			orderNum.setText("订单号:"+secKillVo.getOrderNo());
			oldPrice.setText("￥"+TextUtil.formatPrice(secKillVo.getOrigPrice()));
			// The creation time must be non-null; its millisecond value is formatted by
			// longTodate.
			orderTime.setText("下单时间:"+TextUtil.longTodate(secKillVo.getCreateTime().getTime()));
			realPay.setText("￥"+TextUtil.formatPrice(secKillVo.getNeedPayPrice()));
			newPrice.setText("￥"+TextUtil.formatPrice(secKillVo.getSecondKillPrice()));//秒杀价格
			transportationExpenses.setText("￥"+TextUtil.formatPrice(secKillVo.getFreight()));
			String status = "";
			// Codes 1 to 5 map to status texts, and any other code leaves the status blank.
			switch (secKillVo.getOrderStatus()){
			case 1://待付款
				status = "待付款";
				break;
			case 2://已付款
				status = "已付款";
				break;
			case 3://已取消
				status = "已取消";
				break;
			case 4://支付超时
				status = "支付超时";
				break;
			case 5://已退款
				status = "已退款";
				break;
			}
			orderStatus.setText(status);
			
			// 2 表示需要配送地址
			if(secKillVo.getIsNeedAddress() == 2){
				deliveryMessage.setVisibility(View.VISIBLE);
				if(secKillVo.getConsignee() == null || TextUtil.isEmpty(secKillVo.getConsignee().getConsigneeId()))
					deliveryMessage.setVisibility(View.GONE);
				else
					setConsigneeInfo();
			}else{
				deliveryMessage.setVisibility(View.GONE);
				
			}
			
	}
	/**
	 * 设置配送信息
	 */
	private void setConsigneeInfo(){
		// The larger first line holds the name, two spaces, the mobile number and a newline, and
		// the smaller line holds the address; the sizes 16 and 14 set the two parts.
		String big = "收货人：" + secKillVo.getConsignee().getUserName() + "  "
				+ secKillVo.getConsignee().getMobile() + "\n";
		String small = "收货地址：" + secKillVo.getAddress();
		deliveryMessage.setText(TextUtil.getBigSmallString(this, big, small, 16, 14));
	}
	
	/**
	 * 设置点击监听
	 */
	private void setOnClick(){
		backBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.title_simple_left:
			finish();
			break;
		}
		
	}
	

}
