/*
 * Lists match (collocation) items in a pull-to-refresh grid, fetched page by page for the current
 * city. Pulling down reloads from page 1 and pulling up requests the page in pageNum. The response
 * handler clears or appends to mDatas, which the adapter shares. A broadcast receiver, registered
 * in initView and unregistered in onDestroy, patches an item's support status or reloads on a city
 * change. A checkbox switches between a one-column and a two-column layout, and a to-top button
 * appears once the grid is scrolled past its first row.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.adapter.DiscoverMatchAdapter;
import com.ixnotix.android.qcgjl.vo.DiscoverMatchVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverMatchFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<GridView>, AbsListView.OnScrollListener{
	private PullToRefreshGridView mPullView;
	private List<DiscoverMatchVo> mDatas;
	private DiscoverMatchAdapter adapter;
	private View toTop;
	private GridView refreshableView;
	private final int pageSize = 8;
	/**
	 * Page to request next: reset to 1 on refresh and advanced only after a response brings items.
	 */
	private int pageNum = 1;
	private CheckBox bx;
	private View emptyView;
	private long supportTimeDelay = 1000;

	@Override
	public void initData(Bundle savedInstanceState) {
		// Each call sends one request built from the current pageNum.
		callDiscoverMathList(true);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_dicover_match, null);
		emptyView = v.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		mDatas = new ArrayList<DiscoverMatchVo>();
		// The adapter holds this same list, so every clear or addAll below must be followed by
		// notifyDataSetChanged.
		adapter = new DiscoverMatchAdapter(getActivity(), mDatas);
		bx = (CheckBox) v.findViewById(R.id.fragment_dicover_match_liebiao);
		toTop = v.findViewById(R.id.fragment_dicover_match_totop);
		toTop.setVisibility(View.GONE);
		mPullView = (PullToRefreshGridView) v
				.findViewById(R.id.fragment_dicover_match_list);
		refreshableView = mPullView.getRefreshableView();
		mPullView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullView.setOnRefreshListener(this);
		// The empty view appears when the grid has no items, and tapping it retries a full refresh
		// (see onClick).
		refreshableView.setEmptyView(emptyView);
		toTop.setOnClickListener(this);
		// The scale-in wrapper animates items entering the grid.
		ScaleInAnimationAdapter wAdapter = new ScaleInAnimationAdapter(adapter);
		wAdapter.setAbsListView(refreshableView);
		refreshableView.setAdapter(wAdapter);
		bx.setOnCheckedChangeListener(this);
		refreshableView.setOnItemClickListener(this);
		// The receiver field is assigned at declaration, so it is already non-null here.
		registerBrocast();
		mPullView.getRefreshableView().setOnScrollListener(this);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	private void registerBrocast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginOk");
		filter.addAction("unregister");
		filter.addAction("citychanged");
		filter.addAction("refreshBrandAttention");
		filter.addAction("matchFavorRefresh");
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Of the five registered actions, only "matchFavorRefresh" and "citychanged" lead to work in
	 * this switch.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "matchFavorRefresh":
				// The first item whose id equals the extra gets the new status (default 0), and
				// the loop stops there.
				if (intent.getExtras() != null) {
					String collocationId = intent.getStringExtra("collocationId");
					int status = intent.getIntExtra("status", 0);
					int mDataSize = mDatas.size();
					for (int i = 0; i < mDataSize;i++) {
						if (mDatas.get(i).getCollocationId()
								.equals(collocationId)) {
							mDatas.get(i).setIsSupport(status);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
				// A reload from page 1 is issued whether or not the in-place update found a match.
				callDiscoverMathList(true);
				break;
			case "citychanged":
				callDiscoverMathList(true);
				break;
			}
		}
	};

	/**
	 *
	 * @param refresh
	 *            true刷新，false加载更多
	 */
	private void callDiscoverMathList(final boolean refresh) {
		// A refresh restarts paging. A load-more keeps pageNum, which after a successful page
		// already points to the next one.
		if (refresh) {
			pageNum = 1;
		}
		HttpRequest.HttpAction result = new PullHttpAction(getActivity(), mPullView, emptyView) {
			@Override
			public void onErrcodeIs0(String str) {
				JSONObject object = JSONObject.parseObject(str);
				// A missing data array ends the load. A refresh still empties the list, and a
				// load-more with pageNum above 1 shows the end-of-list toast.
				if (object.getJSONArray("data") == null) {
					if (refresh) {
						mDatas.clear();
						adapter.notifyDataSetChanged();
					}
					if (pageNum > 1) {
						showShortToast("已经到底了");
					}
					return;
				}
				List<DiscoverMatchVo> list = JSONArray.parseArray(object
								.getJSONArray("data").toJSONString(),
						DiscoverMatchVo.class);
				if (refresh) {
					mDatas.clear();
				}
				// An empty array leaves pageNum unchanged, so the next pull-up asks for the same
				// page again.
				if (list.size() > 0) {
					pageNum++;
				}
				mDatas.addAll(list);
				adapter.notifyDataSetChanged();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		// Sends pageNum as a decimal string. For example, after two loads with items it sends "3".
		map.put("page", pageNum + "");
		// 获取城市
		map.put("city", CityDistrictUtil.getCityId(getActivity()));

		HttpRequest.getWithToken(Api.COLLOCATION_LIST, map, result,
				getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getActivity().getApplicationContext(),
				MainDetailsActivity.class);
		// The grid position indexes mDatas directly to get the item id for the detail page URL.
		i.putExtra("url",
				H5UrlUtil.getDiscoverDetailsUrl(mDatas.get(position).getCollocationId()));
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_view:
			callDiscoverMathList(true);
			break;
		case R.id.fragment_dicover_match_totop:
			refreshableView.smoothScrollToPosition(0);
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The tag flag is flipped rather than set from isChecked, so it alternates on every
		// change.
		adapter.setShowTag(!adapter.isShowTag());
		toTop.setVisibility(View.GONE);
		if (!isChecked) {
			refreshableView.setNumColumns(1);
			// The adapter is cleared and set again so the grid rebuilds its rows for the new
			// column count. The plain adapter replaces the scale-in wrapper from this point on.
			refreshableView.setAdapter(null);
			refreshableView.setAdapter(adapter);
			refreshableView.setHorizontalSpacing(0);
			refreshableView.setVerticalSpacing(0);
		} else {
			refreshableView.setHorizontalSpacing((int) getResources()
					.getDimension(R.dimen.x5));
			refreshableView.setNumColumns(2);
			refreshableView.setAdapter(null);
			refreshableView.setAdapter(adapter);
		}
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		callDiscoverMathList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		callDiscoverMathList(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The button is shown only once the first visible position reaches the second row. For
			// example, with 2 columns, position 2 shows it and position 1 hides it.
			if (view.getFirstVisiblePosition() >= refreshableView
					.getNumColumns()) {
				toTop.setVisibility(View.VISIBLE);
			} else {
				toTop.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
