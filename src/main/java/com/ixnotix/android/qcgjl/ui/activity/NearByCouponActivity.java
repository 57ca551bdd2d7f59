/*
 * Lists coupons near the user, grouped under BrandExpand entries in an expandable list, with
 * pull-down refresh and pull-up paging. Three filters (district, service category and sort type)
 * are held in fields and set from a popup built from the current city's district list, and each
 * confirmed choice reloads from page 1. callCouponList builds the request from the filters, the
 * page and the location, and its handler replaces or extends mDatas, advances the page and expands
 * every group. The filter bar is disabled while a request runs and enabled again on failure or
 * when the request is over.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixnotix.android.qcgjl.file.util.AssetsUtil;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MainNearbyAdapter;
import com.ixnotix.android.qcgjl.ui.view.CouponShaixuanPopupwindow;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanTitleView;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.BrandExpand;
import com.ixnotix.android.qcgjl.vo.BrandFiltVo;
import com.ixnotix.android.qcgjl.vo.DistrictVo;
import com.ixnotix.android.qcgjl.vo.ServicesVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearByCouponActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ExpandableListView>,
		View.OnClickListener {
	private ShaiXuanTitleView shaixuan;
	private PullToRefreshExpandableListView couponListView;
	private MainNearbyAdapter adapter;
	/**
	 * The adapter shares this list and is notified after each change; a refresh clears it and
	 * paging appends to it.
	 */
	private List<BrandExpand> mDatas = new ArrayList<BrandExpand>();
	private View emptyView;

	/**
	 * This is the next page to request; a refresh resets it to 1, and it grows only when a page
	 * returns items.
	 */
	private int curPage = 1;
	/**
	 * With no district chosen, callCouponList sends the city code as area.
	 */
	private String curDistrictId = "";
	/**
	 * The category and sort keys are sent as services and special; both are empty until the user
	 * picks.
	 */
	private String curCategoryId = "";
	private String curSortType = "";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_nearby_coupon);
		emptyView = findViewById(R.id.empty_view);
		initShaiXuan();
		couponListView = (PullToRefreshExpandableListView) findViewById(R.id.near_by_brand_list);
		couponListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置能向下和上拉
		couponListView.setOnRefreshListener(this);
		couponListView.getRefreshableView().setGroupIndicator(null);
		couponListView.getRefreshableView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true; // 禁止点击后收缩
					}
				});
		adapter = new MainNearbyAdapter(this, mDatas);
		couponListView.getRefreshableView().setAdapter(adapter);

		// The first load shows a progress dialog, while pulls pass false.
		callCouponList(true, true);
	}

	public void initShaiXuan() {
		shaixuan = (ShaiXuanTitleView) findViewById(R.id.near_by_brand_title);
		shaixuan.setFirstStr("所有地区");
		shaixuan.setSecStr("全部类型");
		shaixuan.setLastStr("离我最近");

		// parse runs synchronously at the end of this method, on the district list that AssetsUtil
		// gives for the current city code.
		StaticHttpRequst.ParseJson<List<DistrictVo>> parse= new StaticHttpRequst.ParseJson<List<DistrictVo>>() {
			@Override
			public void parse(List<DistrictVo> districts) {
				final List<BaseFiltVo> sortDatas = new ArrayList<BaseFiltVo>();
				// Each option pairs a label with the key sent as special.
				sortDatas.add(new BrandFiltVo("离我最近", "nearest"));
				sortDatas.add(new BrandFiltVo("最新发布", "new"));
				sortDatas.add(new BrandFiltVo("人气最高", "popular"));
				sortDatas.add(new BrandFiltVo("独家券", "coupon"));
				sortDatas.add(new BrandFiltVo("所有折扣", "discount"));

				final CouponShaixuanPopupwindow pop = new CouponShaixuanPopupwindow(
						NearByCouponActivity.this);
				pop.initTitleView(shaixuan);
				// 地区
				List<BaseFiltVo> diqu = new ArrayList<BaseFiltVo>();
				// Picking this entry sets curDistrictId to its empty key.
				diqu.add(new BrandFiltVo("所有地区", ""));
				diqu.addAll(districts);
				// 分类
				List<BaseFiltVo> typeDatas = new ArrayList<BaseFiltVo>();
				typeDatas.addAll(ServicesVo.getStyles());
				pop.setGriViedData(diqu, typeDatas, sortDatas);

				// Each confirm stores the chosen key, updates the title text, reloads from page 1
				// with the progress dialog and dismisses the popup.
				pop.setOnSelectOk(new CouponShaixuanPopupwindow.onItemSelect() {

					@Override
					public void onSecondConfirm(BaseFiltVo selectList) {
						curCategoryId = selectList.getBaseKey();
						callCouponList(true, true);
						shaixuan.setSecStr(selectList.getBaseName());
						pop.dismiss();
					}

					@Override
					public void onLastConfirm(BaseFiltVo selectItem) {
						curSortType = selectItem.getBaseKey();
						callCouponList(true, true);
						shaixuan.setLastStr(selectItem.getBaseName());
						pop.dismiss();
					}

					@Override
					public void onFirstConfirm(BaseFiltVo selectList) {
						curDistrictId = selectList.getBaseKey();
						shaixuan.setFirstStr(selectList.getBaseName());
						callCouponList(true, true);
						pop.dismiss();
					}
				});
			}
		};
		parse.parse(AssetsUtil.getDistrictListByCityCode(this,CityDistrictUtil.getCityCode(this)));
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
	 * Loading starts in initView, so nothing is done here.
	 */
	@Override
	protected void getData() {

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ExpandableListView> refreshView) {// 下拉刷新
		// Reloads page 1 without the progress dialog.
		callCouponList(true, false);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ExpandableListView> refreshView) {// 上拉加载
		// Requests curPage, which already points one past the last page that returned items.
		callCouponList(false, false);
	}

	private void callCouponList(final boolean refresh, final boolean startProgress) {
		// The filter bar stays blocked until onFailure or onRequestOver enables it again.
		shaixuan.setClickEnable(false);
		if (refresh) {
			curPage = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", curPage + "");
		map.put("latitude", LocationUtil.getLat(this) + "");
		map.put("longitude", LocationUtil.getLong(this) + "");
		map.put("services", curCategoryId);
		map.put("special", curSortType);
		// A chosen district narrows the area; otherwise the whole city is searched.
		if (StringUtil.isEmpty(curDistrictId)) {
			map.put("area", CityDistrictUtil.getCityCode(this));
		} else {
			map.put("area", curDistrictId);
		}

		HttpRequest.HttpAction result = new PullHttpAction(this, couponListView, emptyView) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject json = JSONObject.parseObject(response);
				JSONArray array = json.getJSONArray("data");
				// The data array is written back to JSON text and parsed into BrandExpand objects.
				List<BrandExpand> list = JSONArray.parseArray(
						array.toJSONString(), BrandExpand.class);
				// The list is cleared only when the response arrives, so old items stay visible
				// during a refresh.
				if (refresh) {
					mDatas.clear();
				}
				// For example, if page 1 returns 10 items, curPage becomes 2; an empty later page
				// leaves it at 2 and, when paging, shows the end-of-list toast.
				if (list.size() > 0) {
					curPage++;
				}
				mDatas.addAll(list);
				if (list.size() == 0 && !refresh) {
					showToast("已经到底了");
				}
				// Every group is expanded after each load, because group clicks are consumed and
				// cannot open them.
				for (int i = 0; i < mDatas.size(); i++) {
					couponListView.getRefreshableView().expandGroup(i);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				// Only filter changes and the first load pass startProgress as true.
				if (startProgress) {
					startProgressDialog("", false);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				// Both end paths close the dialog and enable the filters again.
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

		// The request goes out as a GET with the token, and the PullHttpAction above handles the
		// reply using the list and empty view it was given.
		HttpRequest.getWithToken(Api.COUPON_LIST, map, result, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		}
	}
}
