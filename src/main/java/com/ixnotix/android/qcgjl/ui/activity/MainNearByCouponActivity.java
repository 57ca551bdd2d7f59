/*
 * Shows a paged, pull-to-refresh list of nearby coupons that the user can narrow by district,
 * category and sort order. The first page is requested as soon as the view is built. The filter
 * popup is only wired up after the district list arrives. Every load goes through callCouponList,
 * which sends the three current filter keys, the device location, the city and the page number. It
 * then fills the shared mDatas list that the adapter displays. While a request is in flight the
 * filter title is disabled, so the filters cannot change under a pending page.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.AssetsUtil;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MainSearchBrandDetailsAdapter;
import com.ixnotix.android.qcgjl.ui.view.CouponShaixuanPopupwindow;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanTitleView;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.BrandFiltVo;
import com.ixnotix.android.qcgjl.vo.BrandSerchVo;
import com.ixnotix.android.qcgjl.vo.DistrictVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNearByCouponActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private MainSearchBrandDetailsAdapter adapter;

	private PullToRefreshListView couponListView;

	/**
	 * The adapter is given this same list instance, so it must be changed in place (clear/addAll)
	 * and never reassigned, or the adapter would keep showing the old list.
	 */
	private List<BrandSerchVo> mDatas = new ArrayList<BrandSerchVo>();

	private final int pageSize = 20;

	/**
	 * The page to request next. It resets to 1 on refresh and advances only after a page actually
	 * returns items.
	 */
	private int curPage = 1;

	private ShaiXuanTitleView shaixuan;

	private View emptyView;

	// 当前选择的区域
	private String curDistrictId = "";

	// 当前选择的分类
	private String curCategoryId = "";

	// 当前选择的排列方式
	private String curSortType = "";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main_nearby_coupon);
		emptyView = findViewById(R.id.empty_view);
		initShaiXuan();
		couponListView = (PullToRefreshListView) findViewById(R.id.near_by_brand_list);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which appends the next
		// page.
		couponListView.setMode(PullToRefreshBase.Mode.BOTH);
		couponListView.setOnRefreshListener(this);
		adapter = new MainSearchBrandDetailsAdapter(MainNearByCouponActivity.this, mDatas);
		couponListView.setAdapter(adapter);
		// The first load runs with empty filter keys, before the district list or popup exist.
		callCouponList(true);
	}

	public void initShaiXuan() {
		shaixuan = (ShaiXuanTitleView) findViewById(R.id.near_by_brand_title);
		shaixuan.setFirstStr("所有地区");
		shaixuan.setSecStr("全部类型");
		shaixuan.setLastStr("离我最近");
		// The popup and its three option lists are built inside this callback, so until the
		// district request answers, the title's filters have no popup attached.
		StaticHttpRequst.ParseJson<List<DistrictVo>> parse = new StaticHttpRequst.ParseJson<List<DistrictVo>>() {

			@Override
			public void parse(List<DistrictVo> obj) {
				// The first sort entry has an empty key, matching the initial "离我最近" title text
				// and the initial empty curSortType.
				List<BaseFiltVo> sortDatas = new ArrayList<BaseFiltVo>();
				sortDatas.add(new BrandFiltVo("离我最近", ""));
				sortDatas.add(new BrandFiltVo("最新发布", "1"));
				sortDatas.add(new BrandFiltVo("人气最高", "2"));
				sortDatas.add(new BrandFiltVo("独家券", "3"));
				sortDatas.add(new BrandFiltVo("所有折扣", "4"));
				final CouponShaixuanPopupwindow pop = new CouponShaixuanPopupwindow(MainNearByCouponActivity.this);
				pop.initTitleView(shaixuan);
				List<BaseFiltVo> diqu = new ArrayList<BaseFiltVo>();
				// Each option list is prefixed with an "all" entry whose key is empty, so choosing
				// it sends an empty filter value again.
				diqu.add(new BrandFiltVo("所有地区", ""));
				diqu.addAll(obj);
				List<BaseFiltVo> typeDatas = new ArrayList<BaseFiltVo>();
				typeDatas.add(new BrandFiltVo("全部类型", ""));
				typeDatas.addAll(AssetsUtil.getTypeList(MainNearByCouponActivity.this));
				pop.setGriViedData(diqu, typeDatas, sortDatas);
				pop.setOnSelectOk(new CouponShaixuanPopupwindow.onItemSelect() {

					@Override
					public void onSecondConfirm(BaseFiltVo selectList) {
						// Every confirm stores the chosen key, reloads from page 1 and closes the
						// popup. The title text shows the chosen name.
						curCategoryId = selectList.getBaseKey();
						callCouponList(true);
						shaixuan.setSecStr(selectList.getBaseName());
						pop.dismiss();
					}

					@Override
					public void onLastConfirm(BaseFiltVo selectList) {
						curSortType = selectList.getBaseKey();
						callCouponList(true);
						shaixuan.setLastStr(selectList.getBaseName());
						pop.dismiss();
					}

					@Override
					public void onFirstConfirm(BaseFiltVo selectList) {
						curDistrictId = selectList.getBaseKey();
						shaixuan.setFirstStr(selectList.getBaseName());
						callCouponList(true);
						pop.dismiss();
					}

				});
			}

		};
		StaticHttpRequst.callDistrictList(MainNearByCouponActivity.this, parse);
	}

	@Override
	protected void initTitleBar() {
		Button title_left = (Button) findViewById(R.id.title_simple_left);
		title_left.setText("");
		title_left.setOnClickListener(this);
		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		title_mid.setText("所有优惠");
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
	}

	/**
	 * Nothing to fetch here; loading starts from initView.
	 */
	@Override
	protected void getData() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		callCouponList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		callCouponList(false);
	}

	/**
	 * Loads one page with the current filters. With refresh true it restarts at page 1 and
	 * replaces the list; with refresh false it appends the page at curPage.
	 */
	private void callCouponList(final boolean refresh) {
		// Re-enabled in onFailure or onRequestOver once the request ends.
		shaixuan.setClickEnable(false);
		if (refresh) {
			curPage = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", curPage + "");
		map.put("pageSize", pageSize + "");
		map.put("latitude", LocationUtil.getLat(MainNearByCouponActivity.this) + "");
		map.put("longitude", LocationUtil.getLong(MainNearByCouponActivity.this) + "");
		map.put("categoryId", curCategoryId);
		map.put("cityId",CityDistrictUtil.getCityId(MainNearByCouponActivity.this));
		map.put("districtId", curDistrictId);
		map.put("sortType", curSortType);
		HttpRequest.HttpAction result = new PullHttpAction(this, couponListView,emptyView) {

			@Override
			public void onErrcodeIs0(String response) {
				// The response is expected to carry a "datas" array; each element is mapped to a
				// BrandSerchVo.
				JSONArray array = JSONObject.parseObject(response).getJSONArray("datas");
				List<BrandSerchVo> list = JSONArray.parseArray(array.toJSONString(), BrandSerchVo.class);
				if (refresh) {
					mDatas.clear();
				}
				// Example: the first load returns 20 items and curPage goes from 1 to 2. A pull-up
				// then sends pageNum=2. If that returns none, curPage stays 2, so the next pull-up
				// asks for page 2 again.
				if (list.size() > 0) {
					curPage++;
				}
				mDatas.addAll(list);
				// An empty page only shows "已经到底了" when appending; an empty refresh just leaves
				// the list cleared.
				if (list.size() == 0 && !refresh) {
					showToast("已经到底了");
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				startProgressDialog("加载中...", false);
			}

			@Override
			public void onFailure() {
				super.onFailure();
				stopProgressDialog();
				shaixuan.setClickEnable(true);
			}

			@Override
			public void onRequestOver() {
				super.onRequestOver();
				stopProgressDialog();
				shaixuan.setClickEnable(true);
			}
			
		};
		HttpRequest.getRequest("http://api.mall.example/app_admin_v400/api/coupon/couponList", map, result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		default:
			break;
		}
	}
}
