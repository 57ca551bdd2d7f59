/*
 * Lets the user pick how many of one coupon to buy, shows the running total and submits the order.
 * onCreate reads the coupon's price, title, id, limits and type from the Intent and derives the
 * purchasable maximum. It then wires the views, the quantity watcher and the click listeners.
 * Submitting a positive count shows a progress dialog and runs an inventory check in an AsyncTask.
 * Only errcode "0" from that check sends the order through Volley, whose reply either completes a
 * free claim by opening the coupon detail screen or starts the payment screen for a result. The
 * static Constant.CAN_KEY_DOWM flag swallows the back key while a request is pending.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponBuyActivity extends BaseActivity {
	private EditText etCount;
	public static final String TAG = "alipay";
	private Button title_right, btnSubmit;
	private TextView tvCouponTitle, tvPrice, tvCountText, tvSum, tvCanCount;
	private ImageView addIv, minusIv;
	private int count;
	private String mobile = "";
	/**
	 * unitprice is copied from price in initEvent and used for every total, and totalprice is
	 * recomputed as count * unitprice on each quantity change.
	 */
	private double price = 0, totalprice, unitprice;
	private String title = "";
	private String couponId = "";
	/**
	 * canReceiveCount is the smaller of the remaining personal quota and the stock left, e.g.
	 * limit 5, received 2, left 10 gives min(3, 10) = 3.
	 */
	private int limitCount = 0, receivedCount = 0, leftCount = 0, canReceiveCount = 0;
	private MyApplication app=null;
	boolean isHtml5 = false;
	/**
	 * Set only from the payment screen's result (request 300) and then added to the next
	 * createOrder request.
	 */
	private String orderId;
	private RequestQueue requestQueue;
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	/**
	 * Passed unchanged to the payment screen.
	 */
	private int couponType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_buy_activity);
		// This activity owns the queue and stops it in onDestroy.
		requestQueue = Volley.newRequestQueue(this);
		setActivity(this);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		inittitle();
		
		
		Intent intent = getIntent();
		if (intent != null) {
			price = intent.getDoubleExtra("price", 0);
			title = intent.getStringExtra("title");
			couponId = intent.getStringExtra("couponId");
			limitCount = intent.getIntExtra("limitCount", 0);
			receivedCount = intent.getIntExtra("receivedCount", 0);
			leftCount = intent.getIntExtra("leftCount", 0);
			couponType = intent.getIntExtra("type", 0);
			canReceiveCount = Math.min(limitCount - receivedCount, leftCount);
			isHtml5 = intent.getBooleanExtra("isHtml5", false);
		
		}
		// initView must run first because initEvent and onClick dereference the view fields it
		// assigns.
		initView();
		initEvent();
		onClick();

	}
	private void inittitle(){
		findViewById(R.id.title_simple_left).setOnClickListener(new MyClickListener());

		title_right = (Button) findViewById(R.id.title_simple_right);
		title_right.setText("取消");
		title_right.setVisibility(View.INVISIBLE);
		((TextView) (findViewById(R.id.title_simple_mid))).setText("提交订单");		
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so every exit, including gotoActivity_couponDetail, uses the
		// slide-right transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void initView() {
		tvCouponTitle = (TextView) findViewById(R.id.couponbuy_tv_title);
		tvPrice = (TextView) findViewById(R.id.couponbuy_tv_price);
		minusIv = (ImageView) findViewById(R.id.couponbuy_iv_jian);
		addIv = (ImageView) findViewById(R.id.couponbuy_iv_jia);
		etCount = (EditText) findViewById(R.id.couponbuy_et_count);
		tvCountText = (TextView) findViewById(R.id.couponbuy_tv_shuliang);
		tvSum = (TextView) findViewById(R.id.couponbuy_tv_sum);
		btnSubmit = (Button) findViewById(R.id.coupondetail_bt_buy);
		tvCanCount = (TextView) findViewById(R.id.couponbuy_tv_canreceive);
	}
	@Override
	protected void onPause() {
		super.onPause();
		closeInputMethod();
	}
	private void onClick() {
		btnSubmit.setOnClickListener(new MyClickListener());
		addIv.setOnClickListener(new MyClickListener());
		minusIv.setOnClickListener(new MyClickListener());
		
		// MyClickListener has no case for these two ids, so their clicks reach its default branch.
		findViewById(R.id.canceldialog_tv_insure).setOnClickListener(new MyClickListener());
		findViewById(R.id.canceldialog_tv_cancel).setOnClickListener(new MyClickListener());
	}

	private void initEvent() {
		// Clears any leftover progress dialog and back-key lock before the screen is filled in.
		cacelFosus();
		tvCountText.setText("数量");
		// The starting quantity comes from the text the layout puts in the count field.
		String countString = etCount.getText().toString().trim();
		etCount.setSelection(countString.length());
		tvCouponTitle.setText(title);
		tvCanCount.setText("您还能购买"+canReceiveCount+"张");
		tvPrice.setText("￥" + TextUtil.formatPrice(price));

		mobile = app.getUserInfo().getMobile();
		unitprice = price;
		count = Integer.parseInt(countString);
		if ("".equals(countString)) {
			count = 0;
		}
		totalprice = count * unitprice;
		// BigDecimal of the raw double is rounded half-up to two places, e.g. 3 × 9.9 =
		// 29.700000000000003 is shown as 29.70.
		tvSum.setText("￥" + new BigDecimal(totalprice).setScale(2, BigDecimal.ROUND_HALF_UP));
		// Registered after the initial total is shown; from here on every edit updates count and
		// the total.
		etCount.addTextChangedListener(mTextWatcher);
		etCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (etCount.hasFocus()) {
					etCount.setBackgroundResource(R.drawable.count_border_pink);
				} else {
					etCount.setBackgroundResource(R.drawable.count_border_gray);
				}
			}
		});
	}

	private void submitCouponForm() {
		createOrder(couponId, String.valueOf(count), String.valueOf(unitprice));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The keyboard is closed first, then the back key is consumed while getFosus has set the
		// flag, so the screen cannot be left during a stock check or order request.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeInputMethod();
			if (Constant.CAN_KEY_DOWM) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 *检查时候还有库存
	 */
	public void checkStock() {

		// A failed fetch returns "", which makes the JSONObject constructor in onPostExecute
		// throw, so that catch clears the dialog and shows the network toast.
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				String json = "";
				// The check covers the current count for this user and coupon.
				String url_user = "http://api.coupons.example/app_admin_v330/api/userCoupon/inventoryVerify?userId=" + app.getUserInfo().getUserId()
						+ "&couponId=" + couponId + "&couponNum=" + count;
				try {

					URL url = new URL(url_user);

					InputStream jsonIn = url.openStream();
					json = Utility.inputStream2String(jsonIn);
				} catch (Exception e) {
					showToast("现在网络不佳，请稍候再试......");
				}
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					JSONObject jsonObj = new JSONObject(result);
					String errcode = jsonObj.getString("errcode");
					String errorMsg = jsonObj.getString("errmsg");
					// On success the dialog is left up, because createOrder's callbacks call
					// cacelFosus once the order reply arrives.
					if ("0".equals(errcode)) {
						submitCouponForm();
					} else {
						cacelFosus();
						// An empty errmsg suppresses the toast, but the dialog and lock are still
						// cleared.
						if (!("".equals(errorMsg))) {
							showToast(errorMsg);
						}
					}
				} catch (Exception e) {
					cacelFosus();
					showToast("现在网络不佳，请稍候再试......");
				}

			}

		};
		task.execute();

	}

	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the sequence given to beforeTextChanged; afterTextChanged reads its length for the
		// five-character limit.
		private CharSequence temp; // 存储字符串数据
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String countTxt = s.toString().trim();
			// Empty text gives count 0 and a zero total without changing the button states.
			if ("".equals(countTxt)) {
				CouponBuyActivity.this.count = 0;
			} else {
				CouponBuyActivity.this.count = Integer.parseInt(countTxt);
				if (CouponBuyActivity.this.count <= 1) {
					minusIv.setClickable(false);
					minusIv.setImageResource(R.drawable.jian_gray);
				} else {
					minusIv.setClickable(true);
					minusIv.setImageResource(R.drawable.jian_pink);
				}
				// Entries above the maximum are rewritten to it; setText re-enters this watcher
				// with the capped text, which sets count and the total again, e.g. max 3 and typed
				// 7 end as "3" with count 3.
				if (canReceiveCount < CouponBuyActivity.this.count) {
					addIv.setImageResource(R.drawable.jia_gray);
					String countStr=new StringBuilder(String.valueOf(canReceiveCount)).toString();
					etCount.setText(countStr);
					etCount.setSelection(countStr.length());
				}
			}
			totalprice = CouponBuyActivity.this.count * unitprice;
			tvSum.setText("￥" + new BigDecimal(totalprice).setScale(2, BigDecimal.ROUND_HALF_UP));
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = etCount.getSelectionStart();
			editEnd = etCount.getSelectionEnd();
			// Over five characters, the character before the cursor is deleted and the trimmed
			// text written back.
			if (temp.length() > 5) {
				Toast.makeText(CouponBuyActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				etCount.setText(s);
				etCount.setSelection(s.length());
			}
		}
	};

	/**
	 * 点击事件
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_simple_left:
				closeInputMethod();
				finish();
				break;
			// At a count of 1 or less the minus button is only greyed out; otherwise the text
			// becomes count-1 and the watcher updates count. The plus button is re-enabled since a
			// decrease leaves room.
			case R.id.couponbuy_iv_jian:
				addIv.setEnabled(true);
				int currentCount = count;
				if (currentCount <= 1) {
					minusIv.setClickable(false);
					minusIv.setImageResource(R.drawable.jian_gray);
				} else {
					etCount.setText(new StringBuilder(String.valueOf(count-1)).toString());
				}
				addIv.setImageResource(R.drawable.jia_pink);

				String countText = etCount.getText().toString().trim();
				etCount.setSelection(countText.length());
				break;
			// The text becomes count+1 unchecked, and the watcher caps it. Plus is disabled once
			// the new value reaches the maximum, e.g. max 3 and count 2 gives 3 >= 3.
			case R.id.couponbuy_iv_jia:
				currentCount = count;
				countText=new StringBuilder(String.valueOf(count+1)).toString();
				etCount.setText(countText);
				etCount.setSelection(countText.length());
				if (currentCount +1>= canReceiveCount) {
					addIv.setImageResource(R.drawable.jia_gray);
					addIv.setEnabled(false);
				}
				break;
			case R.id.coupondetail_bt_buy:
				// A zero count is rejected before any network call.
				if (count <= 0) {
					showToast("最少要选一张");
					break;
				}
				try {
					// getFosus runs before checkStock so the dialog and back-key lock cover the
					// whole async check; if starting it throws, the catch releases them.
					getFosus();
					checkStock();
				} catch (Exception e) {
					cacelFosus();
					e.printStackTrace();
				}
			// The submit case has no break and falls into default, which only breaks.
			default:
				break;
			}
		}
	}

	/**
	 * Builds the order parameters into a map, lets UrlUtility turn them into a URL and sends it as
	 * a Volley StringRequest.
	 */
	private void createOrder(String creatCouponId, String couponNum, String price) {
		Map<String, Object> map = new HashMap<String, Object>();
		String userId = "";
		// Without user info the order is sent with an empty userId.
		if (app.getUserInfo() != null) {
			userId = app.getUserInfo().getUserId();
		}
		map.put("userId", userId);
		map.put("couponId", creatCouponId);
		map.put("couponNum", couponNum);
		map.put("price", price);
		map.put("mobile", mobile);
		// orderId is added only after the payment screen has returned one.
		if (!TextUtils.isEmpty(orderId)) {
			map.put("orderId", orderId);
		}
		if (!(util.getLatitude().equals(31.2162668))) {
			map.put("recvLatitude", util.getLatitude());
			map.put("recvLongitude", util.getLongitude());
		}

		String url = UrlUtility.creatCouponOrderUrl(map);

		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject object = null;
				try {
					object = new JSONObject(response);
					// getJSONObject throws when "datas" is absent, so a reply without it lands in
					// the catch, which shows the server's errmsg or a generic failure.
					if (object != null && (object.getJSONObject("datas") != null)) {
						Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.FormPayActivity");
						intent.putExtra("count", count);
						// The total sent on is rounded half-up to two places, matching what tvSum
						// shows.
						intent.putExtra("total_price", new BigDecimal(totalprice).setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue());
						intent.putExtra("coupon_title", title);
						intent.putExtra("couponId", couponId);
						intent.putExtra("couponType", couponType);
						intent.putExtra("isHtml5", isHtml5);
						String orderId = object.getJSONObject("datas").getString("orderId");
						int orderFeeType = object.getJSONObject("datas").getInt("orderFeeType");
						if (!(orderId == null || orderId.equals(""))) {
							intent.putExtra("orderId", orderId);
						}
						// orderFeeType 0 needs no payment and goes straight to the coupon detail.
						// Any other value opens the payment screen with request 300, or 302 when
						// isHtml5, which onActivityResult handles.
						if (orderFeeType == 0) {
							showToast("领取成功");
							gotoActivity_couponDetail();
							cacelFosus();
						} else {
							if (!isHtml5) {
								startActivityForResult(intent, 300);
							} else {
								startActivityForResult(intent, 302);
							}
							cacelFosus();
						}
					} else {
						object.getJSONObject("datas");
					}
				} catch (Exception e) {
					cacelFosus();
					e.printStackTrace();
					// If parsing failed, object is still null, so this getString throws and the
					// generic failure toast is shown instead.
					try {
						showToast(object.getString("errmsg").toString());
					} catch (Exception e2) {
						e2.printStackTrace();
						showToast("提交订单失败");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("提交订单失败");
				cacelFosus();
			}
		});
		requestQueue.add(request);

	}

	public void gotoActivity_couponDetail() {
		Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.CouponDetailActivity");
		// Sets a shared static flag before launching the detail screen.
		Constant.coupon_detail_flush = true;
		intent.putExtra("couponId", couponId);
		startActivity(intent);
		// Finishing here keeps back from the detail screen from returning to this form.
		CouponBuyActivity.this.finish();
	}

	/** 显示等待框，以及不可点击事件 */
	private void getFosus() {
		// Every path after getFosus must reach cacelFosus, otherwise onKeyDown keeps swallowing
		// the back key.
		Constant.CAN_KEY_DOWM = true;
		startProgressDialog(R.string.progress_loading_waitiong_str);
	}

	/** 终止等待框，以及可点击事件 */
	private void cacelFosus() {
		Constant.CAN_KEY_DOWM = false;
		stopProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results without data or not RESULT_OK are ignored. 300 keeps the returned orderId for
		// resubmission, and 302 passes RESULT_OK on and closes this screen.
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			case 300:
				orderId = data.getStringExtra("orderId");
				break;
			case 302:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further queued requests are processed once the
		// activity is gone.
		requestQueue.stop();
	}
}
