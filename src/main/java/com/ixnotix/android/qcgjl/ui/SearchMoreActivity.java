/*
 * Shows a paged, pull-to-refresh list of search results of one kind (brand, discount or coupon)
 * for a keyword from the launching intent, and opens the matching detail screen when a row is
 * tapped. onCreate reads the extras, sets the title, builds the list and then loads page one.
 * getSearchData posts the query and, on success, parses the "datas" object into the entity class
 * for the current type and appends its list to the datas list that the adapter reads. The scroll
 * listener asks for the next page when the last row is visible at rest, and isLast stops further
 * requests once a short page has arrived.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.util.JsonRequestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.entity.BaseSearchVo;
import com.ixnotix.android.qcgjl.entity.SearchkeywordsBrand;
import com.ixnotix.android.qcgjl.entity.SearchkeywordsCoupon;
import com.ixnotix.android.qcgjl.entity.SearchkeywordsDiscount;
import com.ixnotix.android.qcgjl.ui.adapter.SearchDetailsMoreAdapter;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMoreActivity extends BaseActivity {

	String keyWord;
	String type;
	SearchDetailsMoreAdapter adapter;
	/**
	 * One-based page index sent to the server; a refresh resets it to 1 and each load-more raises
	 * it before the request.
	 */
	int pageNum = 1;
	SearchkeywordsBrand searchkeywordsBrand;
	SearchkeywordsCoupon searchkeywordsCoupon;
	SearchkeywordsDiscount searchkeywordsDiscount;
	/**
	 * Backing list shared with the adapter: a refresh clears it when its response arrives, and a
	 * load-more appends to it; it is raw because it holds whichever entity type the search type
	 * produces.
	 */
	private List datas = new ArrayList();
	RTPullListView listView;
	private static final int PAGESIZE = 20;
	/**
	 * Set when a page returns fewer than PAGESIZE items: 13 items gives true, but exactly 20 gives
	 * false, so one more request fires and a smaller or empty page then sets it.
	 */
	private boolean isLast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_more_activity);
		
		// The type extra must be present, because getAdapterType and the response handler call
		// equals on it.
		type = getIntent().getExtras().getString("type");
		keyWord = getIntent().getExtras().getString("key_word");//关键字
		iniTitle();
		
		// initListView must run before getSearchData, because the response handler calls
		// adapter.notifyDataSetChanged and the request is given listView.
		initListView();
		getSearchData(true);
	}

	private void iniTitle() {
		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		title_mid.setText(keyWord);//标题头
		
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_simple_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private int getAdapterType() {
		// Maps the type to the adapter's layout code: "brand" gives 0, "discount" gives 1, and
		// anything else, including "coupon", gives 2.
		return type.equals("brand") ? 0 : type.equals("discount") ? 1 : 2;
	}

	private void getSearchData(boolean refresh) {
		if (refresh)
			pageNum = 1;
		String url = UrlUtility.getSearchMoreResultPostUrl();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);//搜索类型 brand discount coupon
		// Appending "" turns a null keyword into the text "null" instead of a null value.
		map.put("keywords", keyWord+"");
		map.put("pageNum", pageNum + "");
		map.put("pageSize", PAGESIZE + "");
		String uID = ((MyApplication) getApplication()).getUserInfo()
				.getUserId();
		// The user id is sent only when the logged-in id is non-empty.
		if (!TextUtil.isEmpty(uID)) {
			map.put("userId", uID);
		}

		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject j1 = JSONObject.parseObject(response);
				String data = j1.getJSONObject("datas").toJSONString();
				if(!TextUtils.isEmpty(data)){
				if (type.equals("brand")) {
					searchkeywordsBrand = JSONObject
							.parseObject(data, SearchkeywordsBrand.class);

					// Clearing waits for the response, so the old rows stay on screen until the
					// new page arrives.
					if (refresh)
						datas.clear();
					if (searchkeywordsBrand!=null&&searchkeywordsBrand.getBrandList()!=null) {
						datas.addAll(searchkeywordsBrand.getBrandList());
						adapter.notifyDataSetChanged();
						// For example, a page of 20 brands leaves more to load, while 7 brands
						// marks the end.
						isLast = searchkeywordsBrand.getBrandList().size() < PAGESIZE;
					}
				} else if (type.equals("coupon")) {
					searchkeywordsCoupon = JSONObject
							.parseObject(
									j1.getJSONObject("datas").toJSONString(),
									SearchkeywordsCoupon.class);
					if (refresh)
						datas.clear();
					if (searchkeywordsCoupon!=null&&searchkeywordsCoupon.getCouponList()!=null) {
						datas.addAll(searchkeywordsCoupon.getCouponList());
						adapter.notifyDataSetChanged();
						isLast = searchkeywordsCoupon.getCouponList().size() < PAGESIZE;
					}
				} else if (type.equals("discount")) {
					searchkeywordsDiscount = JSONObject
							.parseObject(
									j1.getJSONObject("datas").toJSONString(),
									SearchkeywordsDiscount.class);
					if (refresh)
						datas.clear();
					if (searchkeywordsDiscount!=null&&searchkeywordsDiscount.getDiscountList()!=null) {
						datas.addAll(searchkeywordsDiscount.getDiscountList());
						adapter.notifyDataSetChanged();
						isLast = searchkeywordsDiscount.getDiscountList().size()<PAGESIZE;
					}
				}
				}
			}
		};
		// Only a success handler is supplied, and the list view is passed along with the URL and
		// parameters.
		JsonRequestUtil.pullViewPostRequest(this, listView, url, map, successListener);

	}

	private void initListView() {
		adapter = new SearchDetailsMoreAdapter(this, datas, getAdapterType(),
				keyWord);
		listView = (RTPullListView) findViewById(R.id.search_list);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getSearchData(true);
			}

		});
		listView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, false, new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Only the idle state is handled, so the load-more check runs once
						// scrolling stops, not on every scroll frame.
						switch (scrollState) {
			        	// 当不滚动时
			        	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			        		// 判断滚动到底部
			        		if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
			        			if (isLast) {
			        				showToast("已经到底了");
								}else {
									// The page number goes up before the request, so after page 1
									// the call asks for page 2.
									pageNum++;
				        			getSearchData(false);
								}
			        		}
			        		break;
			        	}
						
					}
					
					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
					}
				}));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped item's own resultType, not the activity's type, picks the screen:
				// brand opens BrandDetailActivity with brandId, discount opens
				// PromotionDetailActivity with promotionid, and any other type opens
				// CouponDetailActivity with couponId.
				BaseSearchVo childrenItem = (BaseSearchVo) listView
						.getAdapter().getItem(arg2);
				Intent intent=new Intent();
				if (childrenItem.getResultType().equals("brand")) {
					intent.setClass(SearchMoreActivity.this,BrandDetailActivity.class);
					intent.putExtra("brandId",childrenItem.getItemId());
				}else if (childrenItem.getResultType().equals("discount")) {
					intent.setClass(SearchMoreActivity.this, PromotionDetailActivity.class);
					intent.putExtra("promotionid",childrenItem.getItemId());
				}else {
					intent.setClass(SearchMoreActivity.this,CouponDetailActivity.class);
					intent.putExtra("couponId",childrenItem.getItemId());
				}
				startActivity(intent);
			}
		});
	}

}
