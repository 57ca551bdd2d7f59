/*
 * Lists brands filtered by style, service type and a sort option, with pull-to-refresh paging and
 * a tap-through to a brand detail page. initView registers a broadcast receiver, builds the list,
 * sets up the filter popup in initShaiXuan and loads page 1. Each popup confirmation updates
 * styles, services or special and reloads page 1 with a progress dialog. getData sends those
 * filters with the city, location and page, and appends the results to mDatas. An attention
 * broadcast patches one brand's status in place, while login, logout and city change broadcasts
 * reset the filters through refreshInitData.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.comm.BrandSpecial;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.HttpRequest.HttpAction;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.adapter.BrandListAdapter;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanPopupWindow;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanPopupWindow.onItemSelect;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanTitleView;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.BrandVo;
import com.ixnotix.android.qcgjl.vo.ServicesVo;
import com.ixnotix.android.qcgjl.vo.StyleVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandFragment extends BaseFragment implements
		OnRefreshListener2<ListView>, OnClickListener, OnItemClickListener {

	private ShaiXuanTitleView shaixuan;
	private PullToRefreshListView brand_list;
	private View emptyView;
	private ShaiXuanPopupWindow pop;
	private IntentFilter filter;
	private BroadcastReceiver receiver;

	/**
	 * sortDatas, styleDatas and typeDatas hold the popup's choices; refreshInitData relies on
	 * sortDatas.get(0) being the default sort.
	 */
	List<BaseFiltVo> sortDatas = new ArrayList<BaseFiltVo>();
	List<BaseFiltVo> styleDatas = new ArrayList<BaseFiltVo>();
	List<BaseFiltVo> typeDatas = new ArrayList<BaseFiltVo>();

	/**
	 * Keys picked in the popup, sent comma-joined as the styles and services parameters.
	 */
	private List<String> styles = new ArrayList<String>();
	private List<String> services = new ArrayList<String>();
	/**
	 * Sort key sent as the special parameter. When it equals "popular", distances are removed from
	 * results.
	 */
	private String special = "";

	private BrandListAdapter adapter;
	private List<BrandVo> mDatas = new ArrayList<BrandVo>();

	/**
	 * Next page to request; reset to 1 on refresh and advanced only when a response has rows.
	 */
	private int page = 1;

	@Override
	public View initView(LayoutInflater inflater) {

		// The receiver is registered here and unregistered in onDestroy, so the two must stay
		// paired.
		initReceiver();
		getActivity().registerReceiver(receiver, filter);

		View v = inflater.inflate(R.layout.fragment_brand_list, null);
		shaixuan = (ShaiXuanTitleView) v.findViewById(R.id.brand_shaixuan);
		brand_list = (PullToRefreshListView) v
				.findViewById(R.id.brand_listview);
		emptyView = v.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		brand_list.setMode(Mode.BOTH);
		brand_list.getRefreshableView().setDividerHeight(0);
		brand_list.setOnRefreshListener(this);
		brand_list.setOnItemClickListener(this);
		adapter = new BrandListAdapter(getActivity(), mDatas, app);
		brand_list.setAdapter(adapter);

		initShaiXuan();
		getData(true, false);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	private void initReceiver() {
		filter = new IntentFilter();
		filter.addAction("loginOk");
		filter.addAction("unregister");
		filter.addAction("citychanged");
		filter.addAction("refreshBrandAttention");

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();

				switch (action) {

				// Updates the attention flag of the matching brand locally with no network
				// request. A broadcast without extras is ignored, and a missing status defaults to
				// 0.
				case "refreshBrandAttention":

					if (intent.getExtras() == null) {
						return;
					}

					String brandId = intent.getStringExtra("brandId");
					int status = intent.getIntExtra("status", 0);
					int brandSize = mDatas.size();
					// Only the first brand whose id matches is updated; if none matches, the list
					// is simply redrawn.
					for (int i = 0; i < brandSize; i++) {
						if (mDatas.get(i).getId().equals(brandId)) {
							mDatas.get(i).setAttention(status);
							break;
						}
					}

					adapter.notifyDataSetChanged();
					break;

				default:

					refreshInitData();

					break;
				}

			}
		};

	}

	/**
	 * Clears the popup selections and the chosen styles and services, and reapplies the first sort
	 * option. Through onLastConfirm this reloads page 1 with a dialog. Does nothing before
	 * initShaiXuan has created pop, and needs sortDatas to be non-empty.
	 */
	public void refreshInitData() {

		if (pop != null) {
			pop.initAdapterMap();
			styles.clear();
			services.clear();
			firstLoad = true;
			pop.getOnSelectOk().onLastConfirm(sortDatas.get(0));
			stopProgressDialog();

		}

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	public void initShaiXuan() {
		shaixuan.setFirstStr("风格");
		shaixuan.setSecStr("类型");
		shaixuan.setLastStr("离我最近");
		sortDatas.clear();
		sortDatas.addAll(BrandSpecial.getSpecial());
		pop = new ShaiXuanPopupWindow(getActivity());
		pop.initTitleView(shaixuan);
		styleDatas.clear();
		styleDatas.addAll(StyleVo.getStyles());
		typeDatas.clear();
		typeDatas.addAll(ServicesVo.getStyles());
		// The three lists fill the popup's first, second and last panels, which report back
		// through onFirstConfirm, onSecondConfirm and onLastConfirm.
		pop.setGriViedData(styleDatas, typeDatas, sortDatas);
		pop.setOnSelectOk(new onItemSelect() {

			@Override
			public void onSecondConfirm(List<BaseFiltVo> selectList) {

				services.clear();

				for (BaseFiltVo baseFiltVo : selectList) {
					services.add(baseFiltVo.getBaseKey());
				}

				pop.dismiss();
				getData(true, true);

			}

			@Override
			public void onLastConfirm(BaseFiltVo selectItem) {
				shaixuan.setLastStr(selectItem.getBaseName());

				// The chosen option's name becomes the last title label, and its key becomes the
				// sort sent to the server.
				special = selectItem.getBaseKey();

				pop.dismiss();
				getData(true, true);

			}

			@Override
			public void onFirstConfirm(List<BaseFiltVo> selectList) {

				styles.clear();

				for (BaseFiltVo baseFiltVo : selectList) {
					styles.add(baseFiltVo.getBaseKey());
				}

				pop.dismiss();
				getData(true, true);

			}
		});
	}

	/**
	 * isRefresh resets page to 1 and replaces mDatas; otherwise the next page is appended.
	 * showDialog wraps the request in a progress dialog that is closed on both finish and failure.
	 */
	private void getData(final boolean isRefresh, final boolean showDialog) {

		if (isRefresh) {
			page = 1;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("city", CityDistrictUtil.getCityCode(getActivity()));
		map.put("styles", getStringFromList(styles));
		map.put("services", getStringFromList(services));
		map.put("special", special);
		map.put("page", page + "");
		map.put("longitude", LocationUtil.getLong(getActivity()));
		map.put("latitude", LocationUtil.getLat(getActivity()));

		HttpAction result = new PullHttpAction(getActivity()
				.getApplicationContext(), brand_list, emptyView) {

			@Override
			public void onErrcodeIs0(String response) {
				// A missing data array is treated as an empty page rather than an error.
				JSONArray ja = JSONObject.parseObject(response).getJSONArray(
						"data");
				if (isRefresh) {
					mDatas.clear();
				} else {
					// Only on load-more does an empty page show the "already at the bottom" toast;
					// an empty refresh just clears the list.
					if (ja == null || ja.size() == 0) {
						showShortToast("已经到底了");
					}
				}
				List<BrandVo> array = ja == null ? new ArrayList<BrandVo>()
						: JSONArray.parseArray(ja.toJSONString(), BrandVo.class);

				// Distance is not shown when sorting by popularity
				if (special.equals("popular")) {
					for (int i = 0; i < array.size(); i++) {
						array.get(i).setDistance(null);
					}
				}

				mDatas.addAll(array);
				if (array.size() > 0) {
					page += 1;
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestStart() {
				super.onRequestStart();

				if (showDialog) {
					startProgressDialog("", false);
				}

			}

			@Override
			public void onDataOver() {
				super.onDataOver();

				if (showDialog) {
					stopProgressDialog();
				}

			}

			@Override
			public void onFailure() {
				super.onFailure();

				if (showDialog) {
					stopProgressDialog();
				}

			}

		};

		HttpRequest.getWithToken(Api.BRAND_LIST, map, result, getActivity());

	}

	/**
	 * Joins values with commas, for example ["a","b"] builds "a,b," and the trailing comma is then
	 * removed, giving "a,b". An empty or null list returns "" early, which also keeps delete from
	 * getting a start index of -1.
	 */
	private String getStringFromList(List<String> list) {

		if (list == null || list.size() == 0) {
			return "";
		}

		StringBuilder stb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			stb.append(list.get(i) + ",");
		}

		stb.delete(stb.length() - 1, stb.length());
		return stb.toString();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		getData(true, false);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		getData(false, false);

	}

	/**
	 * The only view wired to this listener is emptyView, so tapping the empty state retries page 1
	 * with a dialog.
	 */
	@Override
	public void onClick(View v) {

		getData(true, true);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Opens MainDetailsActivity with the H5 detail URL for the brand at the clicked position
		// in mDatas.
		Intent i = new Intent(getActivity().getApplicationContext(),
				MainDetailsActivity.class);

		i.putExtra("url", H5UrlUtil.getBrandDetailsUrl(mDatas.get(position)
				.getId()));

		startActivity(i);

	}

}
