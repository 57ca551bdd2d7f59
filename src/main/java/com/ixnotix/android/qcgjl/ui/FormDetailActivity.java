/*
 * Shows one coupon order fetched by the order id passed in the intent. onCreate reads orderId and
 * isFree, shows or hides the total-price views, builds a Volley queue and image options, wires the
 * views, then issues a GET for couponOrder/orderDetail behind a progress dialog. The success
 * listener unwraps ApiResultVO, parses a FormVO, fills the text views, shows the refund-call
 * button only for status 2, and loads the brand logo. The error listener only closes the dialog.
 * The couponId saved from the response lets a tap on the title row open the coupon's detail
 * screen, and onDestroy stops the queue.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.FormVO;
import com.ixnotix.android.qcgjl.util.PhoneCallUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FormDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnBack;
	private View viewTitle;
	private ImageView logoIv;
	private TextView titleTv, brandNameTv, usetimeTv, totalTv, formIdTv,
			buyTimeTv, countTv, status;
	private Button buyBack;
	private boolean isFree = false;
	private String formId = "";
	private String logoUrl = "";
	private String name = "";
	private String beginTime = "";
	private String endTime = "";
	/**
	 * Stays empty until a successful response fills it, so tapping the title row earlier sends an
	 * empty couponId.
	 */
	private String couponId="";
	private int count = 0;
	/**
	 * totle holds the paid amount from the response and is shown rounded to two decimals.
	 */
	private double price, totle;

	private MyApplication app = null;

	// ImageLoader
	private DisplayImageOptions options;

	// 消息发送对象
	private RequestQueue mRequestQueue = null;
	/**
	 * Reused on each load; put replaces the orderId entry rather than adding another.
	 */
	private Map<String, Object> parmas = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_detail_activity);
		setActivity(this);

		app = (MyApplication) getApplication();
		app.addActivity(this);
		// 接受intent参数
		Intent intent = getIntent();

		if (intent != null) {
			formId = intent.getStringExtra("orderId");
			isFree = intent.getBooleanExtra("isFree", false);

			// Looks up the total views itself and hides both the label and the amount when the
			// order is free.
			setPriceVisiable();
		}

		setTitle(R.string.coupon_tab_formdetail_str);

		// 实例化Volley
		this.mRequestQueue = Volley.newRequestQueue(this);
		// 实例化Universal ImageLoader

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin200x200)
				.showImageOnFail(R.drawable.shuaxin200x200).cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.shuaxin200x200)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		// Views must be found before listeners are attached and before the response callback
		// writes into them.
		initView();
		clickListener();
		initFormDetail(true);
	}

	private void clickListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FormDetailActivity.this.finish();
			}
		});
		viewTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses an implicit intent with an action string, so the target activity needs a
				// matching intent filter to resolve.
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.CouponDetailActivity");
				intent.putExtra("couponId",couponId);
				startActivity(intent);
			}
		});
	}

	private void initFormDetail(boolean isShow) {

		if (isShow) {
			// 显示进度条
			this.startProgressDialog(R.string.progress_loading_waitiong_str);
		}

		parmas.put("orderId", formId);
		// The string from Utility.getUrl is used unchanged as the GET URL.
		String str = Utility.getUrl("couponOrder/orderDetail?", parmas);
		getFormDetail(str);
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.titlebar_btn_left);
		logoIv = (ImageView) findViewById(R.id.formdetail_logo);
		titleTv = (TextView) findViewById(R.id.formdetail_title);
		brandNameTv = (TextView) findViewById(R.id.formdetail_brandname);
		usetimeTv = (TextView) findViewById(R.id.formdetail_usetime);
		formIdTv = (TextView) findViewById(R.id.coupondetail_tv_formid);
		buyTimeTv = (TextView) findViewById(R.id.coupondetail_tv_buytime);
		countTv = (TextView) findViewById(R.id.coupondetail_tv_count);
		viewTitle=findViewById(R.id.form_name);
		status = (TextView) findViewById(R.id.coupondetail_tv_status);

		buyBack = (Button) findViewById(R.id.formdetail_bt_payback);
		buyBack.setOnClickListener(this);

	}

	private void getFormDetail(String url) {

		Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {

				ApiResultVO apiRsultVO = JSON.parseObject(result,
						ApiResultVO.class);
				// A null parse result is treated as unreachable data and shows the unconnected
				// message.
				if (apiRsultVO != null) {

					if ("0".equals(apiRsultVO
							.getErrCode())) {
						// Covers parsing and view filling. A null date such as getBeginDate would
						// throw here, be printed, and leave the remaining views unfilled.
						try {
							String jsonobjedct = Utility
									.getJsonDatas(apiRsultVO);
							FormVO formVO = JSON.parseObject(jsonobjedct,
									FormVO.class);

							couponId=formVO.getCouponId();
							// 设置优惠券名称
							titleTv.setText(formVO.getCouponName());
							// 设置商户名称
							brandNameTv.setText(formVO.getBrandName());
							// 设置优惠券有效期
							usetimeTv
									.setText("有效期:"
											+ Utility
													.SimpleFormatTime(formVO
															.getBeginDate()
															.getTime())
											+ "-"
											+ Utility.SimpleFormatTime(formVO
													.getEndDate().getTime()));
							// 设置订单号
							formIdTv.setText(formVO.getOrderNo());
							// 设置购买时间
							String timeStr = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm:ss").format(new Date(
									formVO.getCreateTime().getTime()));
							buyTimeTv.setText(timeStr);
							// 设置购买张数
							countTv.setText(new StringBuilder().append(
									formVO.getReceivedCount()).append("张")
									.toString());
							// 设置总计价格
							totle = formVO.getPayAmount();
							// Formats with half-up rounding to two places: 9.5 shows as ￥9.50 and
							// 0.125 as ￥0.13.
							totalTv.setText("￥"
									+ new BigDecimal(totle).setScale(2,
											BigDecimal.ROUND_HALF_UP));
							// 设置状态
							switch (formVO.getOrderStatus()) {
							// Statuses 1 to 4 map to fixed labels, and any other value leaves the
							// status text unchanged. Only status 2 reveals the refund-call button.
							case 1:
								status.setText("代付款");
								break;
							case 2:
								status.setText("已付款");
								buyBack.setVisibility(View.VISIBLE);
								break;
							case 3:
								status.setText("已取消");
								break;
							case 4:
								status.setText("已过期");
								break;
							default:

								break;
							}
							// 设置商家logo
							String logoStr = formVO.getBrandLogoUrl();
							// The relative logo path is prefixed with the server base; a null or
							// empty path skips loading, so the view keeps its layout image.
							if (logoStr != null && !"".equals(logoStr)) {
								ImageLoader.getInstance().displayImage("http://api.shop.example/app_admin_v330/" + logoStr,logoIv, options);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							stopProgressDialog();
						}

					} else {
						// 接口调用成功，但是返回数据存在错误信息
						showToast(apiRsultVO.getErrMsg());
					}
				} else {
					// 网络可以，但无法从服务器接收数据
					showToast(R.string.net_unconnected_str);

				}
				// Runs after every branch, including the error message and exception paths, so the
				// dialog always closes once a response arrives.
				stopProgressDialog();
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors only close the dialog; no message is shown.
				stopProgressDialog();
			}
		};
		StringRequest requestStringGet = new StringRequest(Request.Method.GET,
				url, successListener, errorListener);
		// Volley delivers both listeners on the main thread, which is why they can update views
		// directly.
		mRequestQueue.add(requestStringGet);
	}

	private void setPriceVisiable() {
		totalTv = (TextView) findViewById(R.id.coupondetail_tv_sum);
		if (isFree) {
			findViewById(R.id.coupondetail_tv_zongjia).setVisibility(View.GONE);
			totalTv.setVisibility(View.GONE);
		} else {
			findViewById(R.id.coupondetail_tv_zongjia).setVisibility(
					View.VISIBLE);
			totalTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the refund button is registered with this listener; it dials the service number
		// from resources.
		case R.id.formdetail_bt_payback:
			// 电话退款
			PhoneCallUtil.call(FormDetailActivity.this,
					getResources().getString(R.string.servicecallphone));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue created in onCreate.
		mRequestQueue.stop();
	}
}
