/*
 * Shows a paged list of coupons for the current city, with pull-down to refresh and pull-up to
 * load more. getCouponList asks the coupon API for page pageNum. A refresh resets pageNum to 1 and
 * clears the list once the reply arrives, while a load-more appends to it. pageNum moves forward
 * only when a page returns items, so repeating an empty load-more asks for the same page again.
 * Tapping a coupon opens a detail page whose URL is built from its couponId.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.ExclusiveCouponAdapter;
import com.ixnotix.android.qcgjl.vo.CouponVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExclusiveCouponsListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView couponList;
	private ImageView backBtn;
	private ImageView search;
	ExclusiveCouponAdapter adapter;

	private final int pageSize = 10;
	/**
	 * Next page to request, starting at 1. For example, page 1 returning items moves it to 2, and
	 * a later empty page leaves it at 2.
	 */
	private int pageNum = 1;
	/**
	 * Backing list for ExclusiveCouponAdapter; it is changed in place, and onItemClick reads it by
	 * position.
	 */
	private List<CouponVo> coupons = new ArrayList<CouponVo>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_exclusive_coupon);
		couponList = (PullToRefreshListView) findViewById(R.id.coupon_list);
		adapter = new ExclusiveCouponAdapter(getApplicationContext(), coupons, R.layout.item_fragment_mall);
		// The animation adapter wraps the real one, and data changes are reported through the
		// inner adapter's notifyDataSetChanged.
		ScaleInAnimationAdapter wAdapter = new ScaleInAnimationAdapter(adapter);
		wAdapter.setAbsListView(couponList.getRefreshableView());
		couponList.setAdapter(wAdapter);
		// BOTH enables pulling from either end, which reaches onPullDownToRefresh and
		// onPullUpToRefresh.
		couponList.setMode(PullToRefreshBase.Mode.BOTH);
		couponList.setOnRefreshListener(this);
		couponList.setOnItemClickListener(this);
		couponList.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.exclusive_coupon_divider)));
		couponList.getRefreshableView().setDividerHeight((int)getResources().getDimension(R.dimen.y5));
		couponList.getRefreshableView().setHeaderDividersEnabled(false);
		couponList.getRefreshableView().setFooterDividersEnabled(false);
	}

	private void getCouponList(final boolean refresh) {
		if (refresh) {
			// Reset before the request goes out so a refresh always asks for page 1.
			pageNum = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", pageNum + "");
		map.put("city", CityDistrictUtil.getCityCode(getApplicationContext()));
		HttpRequest.HttpAction action = new PullHttpAction(getApplicationContext(),
				couponList) {
			
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jo = JSONObject.parseObject(response);
				JSONArray ja = jo.getJSONArray("data");
				// The old list is cleared only inside the success callback, so it stays visible
				// until new data arrives and is kept if the request fails.
				if (refresh) {
					coupons.clear();
				}else{
					// Only a load-more that returns a null or empty array shows the end-of-list
					// toast; an empty refresh just leaves the list empty.
					if(ja==null || ja.size()==0){
						showShortToast("已经到底了");
					}
				}
				// A missing "data" array is treated as an empty page, so nothing is added and
				// pageNum does not move.
				List<CouponVo> array = ja == null ? new ArrayList<CouponVo>()
						: JSONArray.parseArray(ja.toJSONString(), CouponVo.class);
				coupons.addAll(array);
				if (array.size() > 0) {
					pageNum++;
				} 
				adapter.notifyDataSetChanged();
			}
		};
		HttpRequest.getWithToken(Api.COUPON, map, action, this);
	}

	@Override
	protected void initTitleBar() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		search = (ImageView) findViewById(R.id.brand_search);
		// The search icon is hidden but still has its click listener attached.
		search.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		getCouponList(true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getCouponList(true);
	};

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getCouponList(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brand_search:
			goToSearchBrand();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void goToSearchBrand() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainSearchActivity.class);
		intent.putExtra("searchType", 1);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes straight into coupons, and the couponId there builds the
		// detail URL passed as "url".
		Intent intent = new Intent(getApplicationContext(), MainDetailsActivity.class);
		intent.putExtra("url",
				H5UrlUtil.getCouponDetailsUrl(coupons.get(position).getCouponId()));
		startActivity(intent);
	}
}
