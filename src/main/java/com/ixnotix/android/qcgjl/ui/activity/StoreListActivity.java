/*
 * Shows a paged, pull-to-refresh list of stores for the brand, discount or coupon id passed in the
 * launching intent, and opens a store's detail page on tap. initView reads the ids and wires the
 * list, and it must run before getData, which attaches the adapter to that list and starts the
 * first load. The first load and both pull directions go through callShopList. It builds the
 * query, picks the endpoint from which ids are present, and fills the shared mDatas list that the
 * adapter shows, with curPage and firstLoad carrying state between requests.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.ShopListAdapter;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.ShopVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店列表
 */
public class StoreListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView listview;
	private ShopListAdapter adapter;
	/**
	 * Backing list shared with the adapter; only the response handler changes it, always followed
	 * by notifyDataSetChanged.
	 */
	private List<ShopVo> mDatas = new ArrayList<>();
	/**
	 * Next page to ask for: reset to 1 on refresh and advanced only after a non-empty page
	 * arrives, so an empty page makes the next pull-up request the same page again.
	 */
	private int curPage = 1;
	private static final int PAGE_SIZE = 15;
	private String discountId;
	private String brandId;
	private String couponId;// 电子券商品标记

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title_simple_mid)).setText("全部门店");
	}

	@Override
	protected void getData() {
		adapter = new ShopListAdapter(getApplicationContext(), mDatas);
		listview.setAdapter(adapter);
		callShopList(true);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_title_pulltorefresh);
		discountId = getIntent().getStringExtra("discountId");// 折扣id
		brandId = getIntent().getStringExtra("brandId");// 品牌id
		couponId = getIntent().getStringExtra("couponId");// 电子券id
		listview = (PullToRefreshListView) findViewById(R.id.view_pulltorefresh_listview);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which appends the next
		// page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		callShopList(true);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		callShopList(false);
	}

	/* 门店列表 */
	private boolean firstLoad = true;

	public void callShopList(final boolean refresh) {

		// A refresh starts over at page 1; otherwise the current curPage is sent, e.g. after two
		// non-empty pages have arrived a pull-up asks for pageNum 3.
		if (refresh)
			curPage = 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", "" + curPage);
		map.put("pageSize", PAGE_SIZE + "");
		map.put("cityId", CityDistrictUtil.getCityId(getApplicationContext()));
		map.put("latitude", LocationUtil.getLat(getApplicationContext()));
		map.put("longitude", LocationUtil.getLong(getApplicationContext()));
		map.put("brandId", brandId);
		if (!StringUtil.isEmpty(couponId)) {
			map.put("couponId", couponId);
		}
		if (!StringUtil.isEmpty(discountId)) {
			map.put("discountId", discountId);
		}
		HttpRequest.HttpAction result = new PullHttpAction(StoreListActivity.this, listview) {
			@Override
			public void onErrcodeIs0(String json) {
				JSONArray jsonArray = JSONObject.parseObject(json).getJSONArray(
						"datas");
				List<ShopVo> array = JSONArray.parseArray(
						jsonArray.toJSONString(), ShopVo.class);
				if (array.size() > 0)
					curPage++;
				// Old rows are cleared only once the new first page has arrived, so the previous
				// list stays visible while a refresh is in flight.
				if (refresh)
					mDatas.clear();
				if (array == null || array.size() == 0) {
					showShortToast("已经到底了");
				}
				for (ShopVo vo : array) {
					mDatas.add(vo);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				if (firstLoad) {
					startProgressDialog("", false);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				if (firstLoad) {
					stopProgressDialog();
					firstLoad = false;
				}
			}

			@Override
			public void onRequestOver() {
				super.onRequestOver();
				if (firstLoad) {
					stopProgressDialog();
					firstLoad = false;
				}
			}
		};
		// The coupon id wins: with both couponId and discountId set the coupon endpoint is used,
		// and the discount endpoint is used only when couponId is empty and discountId is not.
		String url = "";
		if (StringUtil.isEmpty(couponId) && StringUtil.isEmpty(discountId)) {
			// 品牌门店列表（couponId和discountId均为空）
			url = UrlUtil.BRAND_STORE_LIST;
		} else if (StringUtil.isEmpty(couponId) && !StringUtil.isEmpty(discountId)) {
			// 折扣优惠门店列表（couponId为空,discountId不为空）
			url = UrlUtil.DISCOUNT_STORE_LIST;
		} else {
			// 电子券门店列表（couponId不为空）
			url = UrlUtil.COUPON_STORE_LIST;
		}
		HttpRequest.getRequest(url, map, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(StoreListActivity.this, MainDetailsActivity.class);
		// position indexes straight into mDatas; the tapped store's id and the launching brandId
		// together form the detail page URL.
		intent.putExtra("url", H5UrlUtil.getShopDetailsUrl(
				mDatas.get(position).getStoreId(), brandId));
		startActivity(intent);
	}
}
