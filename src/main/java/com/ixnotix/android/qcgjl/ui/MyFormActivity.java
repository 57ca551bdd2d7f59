/*
 * Shows the signed-in user's coupon orders as a paged pull-to-refresh list. The list is filtered
 * by a date range from the spinner, a free/paid radio group and, for paid orders only, a status
 * radio group. Every filter change, pull, resume flag and bottom scroll ends in getFormList, which
 * builds the query from shared fields (userId, feeType, formStatus, beginDate, endDate) and passes
 * the URL to getCouponsTask. That request's listener either replaces the list (a full reload) or
 * appends to it, then updates the adapter and the empty-state text. currentPage and isLast are the
 * paging state that the refresh, scroll and error paths all adjust.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.FormVO;
import com.ixnotix.android.qcgjl.ui.adapter.FormsAdapter;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFormActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{

	
	private Button btnBack;
	private Spinner spinner;
	/**
	 * Spinner labels, matched by index in onItemSelected: 0 means no date bound, and 1 to 4 mean
	 * the last 7, 30, 90 and 183 days.
	 */
	private String[] mStrings = { "全部", "近一周", "近一个月", "近三个月", "近半年" };
	private TextView nullFormTv;
	private RTPullListView lvForms;
	/**
	 * Also the last-page threshold: a page with fewer rows than this sets isLast.
	 */
	private static final int PAGE_SIZE = 10; // 每一页数量
	private int currentPage = 1; // 当前页
	private boolean isRefresh = true;		//是否刷新
	/**
	 * Set when a page returns fewer than PAGE_SIZE rows, and cleared only by pull-to-refresh;
	 * while true, bottom scrolls request nothing.
	 */
	private boolean isLast = false;
	/**
	 * Epoch milliseconds; 0 means no bound, and getFormList then leaves beginTime/endTime out of
	 * the query.
	 */
	private Long beginDate = 0L;		//开始时间
	private Long endDate = 0L;			//结束时间
	private FormsAdapter formAdapter = null;
	private List<FormVO> formList = new ArrayList<FormVO>();
	/**
	 * Reused for every request and cleared at the start of each getFormList, so no filter survives
	 * from an earlier query.
	 */
	private Map<String, Object> parmas = new HashMap<String, Object>();
	private static final String TAG = "MyFormActivity";
	/**
	 * Compared with FormVO.getOrderStatus when a row is clicked, and sent as the orderStatus
	 * filter for paid orders.
	 */
	private static final int STATUS_STAY = 1;		//待支付
	private static final int STATUS_OK = 2;			//已使用
	private static final int STATUS_CANCLE = 3;		//已取消
	private static final int STATUS_OVERDUE = 4;	//已过期
	private static final int STATUS_TUIKUAN = 5;	//退款成功
	private static final int STATUS_DISABLE = 6;	//未使用
	private View.OnClickListener clickListener = new MyClickListener();
	private RequestQueue mRequestQueue = null;
	private MyApplication app = null;
	private String userId = "";
	/**
	 * Stays true until a spinner entry other than index 0 is picked; while it is true,
	 * flushFormList does nothing.
	 */
	private boolean isFlush = true;
	/**
	 * 0 selects free orders and 1 paid ones; sent as orderFeeType.
	 */
	private int feeType = 0;
	private int formStatus = STATUS_STAY;
	private RadioGroup rgFee = null;
	private RadioGroup rgFormType = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_form_activity);
		setActivity(this);
		app = (MyApplication)getApplication();
		app.addActivity(this);
		// The queue belongs to this activity and is stopped in onDestroy.
		mRequestQueue = Volley.newRequestQueue(this);
		userId = (app.getUserInfo() == null) ? "" : app.getUserInfo().getUserId();
		// initView must run first because initGroup and initListView use the views it looks up;
		// initListView also fires the first page load.
		initView();
		initGroup();
		initListView();
		onClickListener();
	}

	private void initGroup(){
		rgFee.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the paid option shows the status group. Either choice reloads from page 1,
				// since the old rows belong to a different fee type.
				switch (checkedId) {
				case R.id.form_free:
					feeType = 0;
					rgFormType.setVisibility(View.GONE);
					break;
				case R.id.form_nofree:
					feeType = 1;
					rgFormType.setVisibility(View.VISIBLE);
					break;
				}
				currentPage = 1;
				formList.clear();
				getFormList(currentPage, true);
				
			}
		});
		
		rgFormType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A status choice reaches the query only while feeType is 1; for free orders
				// getFormList does not send it.
				switch (checkedId) {
				case R.id.form_0:
					formStatus = STATUS_STAY;
					break;
				case R.id.form_1:
					formStatus = STATUS_OK;
					break;
				case R.id.form_2:
					formStatus = STATUS_DISABLE;
					break;
				}
				currentPage = 1;
				formList.clear();
				getFormList(currentPage, true);
			}
		});
	}
	
	private void initView(){
		//返回按钮
		btnBack = (Button)findViewById(R.id.titlebar_btn_left);
		//选择时间
		spinner = (Spinner)findViewById(R.id.spinner);
		//显示empty
		nullFormTv = (TextView)findViewById(R.id.formlist_null_tv);
		//ListView
		lvForms = (RTPullListView)findViewById(R.id.formlist_lv);
		spinner = (Spinner)findViewById(R.id.spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.my_spinner_item,mStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Selections are handled by this activity's onItemSelected, which maps the index to a day
		// count.
		spinner.setOnItemSelectedListener(this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		// rgFee and rgFormType must be found here, because initGroup attaches their listeners
		// right after.
		rgFee = (RadioGroup)findViewById(R.id.form_title);
		rgFee.setVisibility(View.VISIBLE);
		rgFormType = (RadioGroup)findViewById(R.id.form_rg_buttons);
	}
	
	private void initListView(){
		formAdapter = new FormsAdapter(this,formList);
		lvForms.setAdapter(formAdapter);
		// First load of page 1 as a full reload.
		getFormList(currentPage, true);
		lvForms.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			public void onRefresh() {
				// Pull-to-refresh resets both paging fields, so bottom scrolling works again after
				// a last page was reached.
				isRefresh = true;
				isLast = false;
				currentPage = 1;
				getFormList(currentPage, true);
			}
		});

		// 滚动到底监听
		lvForms.setScrollToBottomListener(new RTPullListView.ScrollToBottomListener() {
			public void toBottom() {
				// Example: page 3 returns 4 rows, so isLast becomes true and later bottom scrolls
				// do not request page 4.
				if (!isLast) {
					currentPage++;
					getFormList(currentPage, false);
				}
			}
		});

		lvForms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row 0 is taken by the list header, so list position 1 maps to formList index 0.
				FormVO form = formList.get(position-1);
				Intent intent = null;
				// Pending-payment orders open the payment screen with orderId and couponType.
				// Used, expired and cancelled orders open the detail screen, with isFree true when
				// the fee type is 0. Any other status, such as 5 or 6, starts nothing.
				if(form.getOrderStatus() == STATUS_STAY){
					
					intent = new Intent("com.ixnotix.android.qcgjl.ui.FormPayActivity");
					intent.putExtra("orderId", form.getId());
					intent.putExtra("couponType", form.getOrderFeeType());
				}else if(form.getOrderStatus() == STATUS_OK 
						|| form.getOrderStatus() == STATUS_OVERDUE 
						|| form.getOrderStatus() == STATUS_CANCLE){
					
					intent = new Intent("com.ixnotix.android.qcgjl.ui.FormDetailActivity");
					intent.putExtra("couponId", form.getCouponId());
					intent.putExtra("orderId", form.getId());
					boolean isFree = form.getOrderFeeType() == 0 ? true : false;
					intent.putExtra("isFree", isFree);
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}
	
	private void onClickListener(){
		btnBack.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shared static flag; it is cleared before the reload so it triggers only one refresh.
		if(com.ixnotix.android.qcgjl.comm.Constant.form_list_flush){
			com.ixnotix.android.qcgjl.comm.Constant.form_list_flush = false;
			formList.clear();
			currentPage = 1;
			getFormList(currentPage, true);			
		}
	}
	
	/**
	 * 查询并显示订单列表 
	 */
	private void getFormList(int pageNum,boolean isShow){
		// isShow true means a full reload: the refresh header is shown, and the listener replaces
		// the list instead of appending to it.
		if (isShow)
			lvForms.clickToRefresh();
		parmas.clear();
		parmas.put("userId", userId);
		parmas.put("pageSize", PAGE_SIZE);
		parmas.put("pageNum", pageNum);
		
		if(beginDate != 0L)
			parmas.put("beginTime", beginDate);
		if(endDate != 0L)
			parmas.put("endTime", endDate);
		parmas.put("orderFeeType", feeType);
		// The status filter is added only for paid orders.
		if(feeType == 1 && formStatus != 0)
			parmas.put("orderStatus", formStatus);
		// The path and the parameter map are passed to Utility.getUrl to form the GET URL.
		String url = Utility.getUrl("couponOrder/list?", parmas);
		getCouponsTask(url, isShow);
	}
	
	/**
	 * 发送请求获取订单
	 * @param url
	 */
	private void getCouponsTask(String url,final boolean isShow){
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null parse result gets the no-network toast. Error code "0" is success; any
				// other code shows the server's errMsg.
				ApiResultVO resultVO = JSON.parseObject(response, ApiResultVO.class);
				if(resultVO != null){
					if("0".equals(resultVO.getErrCode())){
						try {
							String data = Utility.getJsonDatas(resultVO);
							List<FormVO> tempList = JSON.parseArray(data, FormVO.class);
							isLast = tempList.size() < PAGE_SIZE ? true : false;
							if (isShow) {
								// A full reload swaps the list reference; setFormList below hands
								// the new list to the adapter, so the field and the adapter stay
								// in step.
								formList = tempList;
							} else {
								formList.addAll(tempList);
								lvForms.setSelectionfoot();
							}
							if (formList.size() <= 0) {
								nullFormTv.setVisibility(View.VISIBLE);
							}else{
								nullFormTv.setVisibility(View.GONE);
							}
							// The adapter takes its count and its list separately, so both are set
							// before notifyDataSetChanged.
							formAdapter.setCount(formList.size());
							formAdapter.setFormList(formList);
							formAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						showToast(resultVO.getErrMsg());
					}
				}else {
					showToast(R.string.net_unconnected_str);
				}
				// Runs after success, server error and null result alike, so the refresh header
				// never stays open once a response arrives.
				lvForms.onRefreshComplete();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load-more steps the page back, so the next bottom scroll asks for the
				// same page again; full reloads stay on page 1.
				if (!isShow)
					currentPage--;
				lvForms.onRefreshComplete();
			}
		};
		StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
		mRequestQueue.add(request);
	}
	
	/**
	 * 按条件查询订单
	 */
	private void flushFormList(int dateNum){
		if(!isFlush){			
			if(dateNum != 0){
				// Days to milliseconds; for example 7 × 86,400,000 = 604,800,000. The 1000L makes
				// the last step long, so 183 days gives 15,811,200,000 without overflow.
				long temp = dateNum * 24*60*60*1000L;			
				beginDate = new Date().getTime()-temp;
				endDate = new Date().getTime();
			}else {
				beginDate = 0L;
				endDate = 0L;
			}
			// Any range change restarts at page 1 with an empty list.
			currentPage = 1;	
			formList.clear();
			getFormList(currentPage, true);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Index 0 leaves isFlush unchanged, so choosing "all" reloads only after one of the other
		// ranges has already been picked.
		switch (position) {
		case 0:
			flushFormList(0);
			break;
		case 1:
			isFlush = false;
			flushFormList(7);
			break;
		case 2:
			isFlush = false;
			flushFormList(30);
			break;
		case 3:
			isFlush = false;
			flushFormList(90);
			break;
		case 4:
			isFlush = false;
			flushFormList(183);
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the activity's own queue so that no pending request is dispatched after teardown.
		mRequestQueue.stop();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Click handler for the title-bar back button; it closes the screen through the overridden
	 * finish and its slide animation.
	 */
	private class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titlebar_btn_left:
					finish();
					break;
			}
		}
	}

}
