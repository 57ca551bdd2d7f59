/*
 * Shows subjects marked "popular" for the current city as a paged pull-to-refresh list with a
 * scale-in animation, and opens a web detail page on tap. initView builds the list and starts the
 * first load. initData registers a receiver for the "citychanged" broadcast, and onDestroy
 * unregisters it from the same activity. Pull down, a tap on the empty view and a city change all
 * reload from page 1, picking up the city id afresh. A pull up appends the next page, and curPage
 * advances only after a page that has rows.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.adapter.DiscoverHotAdapter;
import com.ixnotix.android.qcgjl.vo.SubjectVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：逛精彩-最热
 */
public class DiscoverHotFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView listview;
	private final int pageSize = 8;
	/**
	 * Next page to request: reset to 1 by each refresh and incremented only after a non-empty
	 * response.
	 */
	private int curPage = 1;
	List<SubjectVo> mDatas;
	private DiscoverHotAdapter adapter;
	private BroadcastReceiver receiver;
	/**
	 * Shown by the request handler when there is nothing to list. Tapping it retries from page 1.
	 */
	View emptyView;

	@Override
	public void initData(Bundle savedInstanceState) {
		// Any broadcast with the "citychanged" action reloads from page 1. callSubject reads the
		// city id on every call, so the new city is used.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				callSubject(true);
			}
		};
		getActivity().registerReceiver(receiver, new IntentFilter(
				"citychanged"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_discover_hot, null);
		emptyView = view.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		listview = (PullToRefreshListView) view.findViewById(R.id.fragment_discover_hot_listview);
		listview.getRefreshableView().setDivider(new ColorDrawable(Color.WHITE));
		// The divider height comes from a dimension resource, truncated to whole pixels.
		listview.getRefreshableView().setDividerHeight((int)getResources().getDimension(R.dimen.y5));
		listview.getRefreshableView().setHeaderDividersEnabled(false);
		listview.getRefreshableView().setFooterDividersEnabled(false);
		// BOTH enables pull down and pull up, which map to onPullDownToRefresh and
		// onPullUpToRefresh.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		mDatas = new ArrayList<SubjectVo>();
		adapter = new DiscoverHotAdapter(getActivity(), mDatas);
        // The animation wrapper is what the list view holds. Data changes are still reported on
        // the inner adapter, which owns mDatas.
        ScaleInAnimationAdapter wAdapter = new ScaleInAnimationAdapter(adapter);
        wAdapter.setAbsListView(listview.getRefreshableView());
		listview.setAdapter(wAdapter);
		listview.setOnItemClickListener(this);
		// The first load starts here, before initData registers the city receiver.
		callSubject(true);
		return view;
	}

	private void callSubject(final boolean refresh) {
		if (refresh) {
			curPage = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", curPage + "");
		map.put("city", CityDistrictUtil.getCityId(getActivity()));
		// Example: the first call after a refresh sends page=1, the current city id and
		// special=popular; a pull up after one non-empty page sends page=2.
		map.put("special", "popular");

		HttpRequest.HttpAction result = new PullHttpAction(getActivity(), listview,
				emptyView) {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				// Unlike the coupon lists, the rows here sit in a top-level "data" array.
				List<SubjectVo> array = JSONArray.parseArray(object.getJSONArray("data").toJSONString(), SubjectVo.class);
				if (refresh) {
					mDatas.clear();
				}
				mDatas.addAll(array);
				if (array.size() > 0) {
					curPage++;
				}
				adapter.notifyDataSetChanged();
			}

		};
		// The activity is passed along with the token-bearing request.
		HttpRequest.getWithToken(Api.COLLOCATION_LIST, map, result, getActivity());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		callSubject(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		callSubject(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity().getApplicationContext(), MainDetailsActivity.class);
		// The tapped subject's id is turned into a detail-page URL, which MainDetailsActivity
		// receives as its "url" extra.
		intent.putExtra("url", H5UrlUtil.getDiscoverDetailsUrl(mDatas.get(position).getSubjectId()));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the empty view is wired to this listener, and its tap reloads from page 1.
		switch (v.getId()) {
		case R.id.empty_view:
			callSubject(true);
			break;
		}
	}
}
