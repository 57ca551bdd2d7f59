/*
 * Shows a paged list of malls for the user's district and opens a mall's detail page when a row is
 * tapped. initData uses mallList, which initView assigns, so initView has to run first. Each load
 * sends the district, latitude, longitude and page number through HttpRequest.getWithToken.
 * Pull-down, a tap on the empty view and a "citychanged" or "areaChanged" broadcast all reload
 * page 1 into the shared malls list, while pull-up appends the next page. The receiver is
 * registered in initData and unregistered in onDestroy.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.adapter.MallListAdapter;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.MallVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallMainFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Backing list that the adapter reads directly: a refresh clears it and a load-more appends to
	 * it, then the adapter is notified.
	 */
	private List<MallVo> malls = new ArrayList<MallVo>();

	private MallListAdapter adapter;

	private String districtId = "";

	private View emptyView;

	private final int pageSize = 10;

	/**
	 * Next 1-based page to request; a refresh resets it to 1 and it only grows after a non-empty
	 * page.
	 */
	private int pageNum = 1;
	private PullToRefreshListView mallList;

	@Override
	public void initData(Bundle savedInstanceState) {
		districtId = CityDistrictUtil.getCityCode(getActivity());
		adapter = new MallListAdapter(getActivity().getApplicationContext(), malls, R.layout.item_fragment_mall);
		// The scale-in wrapper needs the inner ListView from setAbsListView so it can animate rows
		// as they appear.
		ScaleInAnimationAdapter wAdapter = new ScaleInAnimationAdapter(adapter);
		wAdapter.setAbsListView(mallList.getRefreshableView());
		mallList.setAdapter(wAdapter);
		getMallList(true);
		mallList.setMode(PullToRefreshBase.Mode.BOTH);
		mallList.setOnRefreshListener(this);
		mallList.setOnItemClickListener(this);
		// Both actions are handled the same way by the receiver: switch district, then reload from
		// page 1.
		IntentFilter filter = new IntentFilter("citychanged");
		filter.addAction("areaChanged");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_mall, null);
		emptyView = view.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		mallList = (PullToRefreshListView) view.findViewById(R.id.mall_list);
		mallList.getRefreshableView().setDivider(new ColorDrawable(android.graphics.Color.WHITE));
		mallList.getRefreshableView().setDividerHeight(
				(int) getResources().getDimension(R.dimen.y5));
		mallList.getRefreshableView().setHeaderDividersEnabled(false);
		mallList.getRefreshableView().setFooterDividersEnabled(false);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent i = new Intent(getActivity().getApplicationContext(), MainDetailsActivity.class);
		// The detail URL is built from the id of the mall at the tapped position.
		i.putExtra("url", H5UrlUtil.getMallDetailsUrl(malls.get(position).getId()));
		startActivity(i);
	}

	private void getMallList(final boolean refresh) {
		if (refresh) {
			pageNum = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Falls back to the stored city code whenever StringUtil reports the district empty, for
		// example after a broadcast without a usable "cityId".
		if (StringUtil.isEmpty(districtId)) {
			districtId = CityDistrictUtil.getCityCode(getActivity());
		}
		map.put("area", districtId);
		map.put("latitude", LocationUtil.getLat(getActivity().getApplicationContext()));
		map.put("longitude", LocationUtil.getLong(getActivity().getApplicationContext()));
		map.put("page", pageNum + "");
		HttpRequest.HttpAction action = new PullHttpAction(getActivity().getApplicationContext(), mallList, emptyView) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONArray ja = JSONObject.parseObject(response).getJSONArray("data");
				// A refresh clears the old rows before adding new ones, but a load-more that
				// returns no data shows the "已经到底了" toast instead.
				if (refresh) {
					malls.clear();
				} else {
					if (ja == null || ja.size() == 0) {
						showShortToast("已经到底了");
					}
				}
				// A missing "data" array is treated as an empty page rather than parsed.
				List<MallVo> array = ja == null ? new ArrayList<MallVo>()
						: JSONArray.parseArray(ja.toJSONString(), MallVo.class);
				malls.addAll(array);
				// Say page 2 returns 10 malls: pageNum becomes 3. If page 3 returns none, it stays
				// 3, so the next pull-up asks for page 3 again.
				if (array.size() > 0) {
					pageNum++;
				}
				adapter.notifyDataSetChanged();
			}
		};
		HttpRequest.getWithToken(Api.MALL, map, action, getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the empty placeholder retries a full reload from page 1.
		case R.id.empty_view:
			getMallList(true);
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// The broadcast's "cityId" extra replaces the current district before the list is
			// reloaded.
			districtId = intent.getStringExtra("cityId");
			getMallList(true);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registerReceiver call made in initData.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMallList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMallList(false);
	}
}
