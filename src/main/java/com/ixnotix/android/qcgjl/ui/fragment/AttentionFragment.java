/*
 * Shows the logged-in user's followed brands as an always-expanded, pull-to-refresh list, keeping
 * only brands that carry coupons or discounts. initView builds the list and registers a broadcast
 * receiver, and initFragment loads data or clears the list when logged out. callBrandAttention
 * requests one page, filters it into the shared array and moves pageNum forward. Pull-down reloads
 * from page 1, pull-up appends the next page. Login, logout, city change and attention broadcasts
 * all trigger a reload.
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
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixnotix.android.qcgjl.eventbus.model.MainSwitch;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.HttpRequest.HttpAction;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MyAttentionAdaper;
import com.ixnotix.android.qcgjl.vo.AttentionBrandVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Because initFragment touches attentionRightAdapter, initView must have run before initData,
 * refreshList or any broadcast.
 */
public class AttentionFragment extends BaseFragment implements OnClickListener,
		OnRefreshListener2<ExpandableListView> {

	private MyAttentionAdaper attentionRightAdapter;
	private PullToRefreshExpandableListView right;
	private View empty;
	private BroadcastReceiver receiver;

	/**
	 * Set once a refreshBrandAttention broadcast has arrived; after that, refreshList reloads the
	 * list.
	 */
	private boolean refreshPage = false;
	private final int pageSize = 20;
	/**
	 * Next page to request; reset to 1 on refresh and advanced after each non-empty response.
	 */
	private int pageNum = 1;

	/**
	 * Backing list shared with the adapter: cleared on a refresh or logout, appended to on
	 * load-more.
	 */
	List<AttentionBrandVo> array = new ArrayList<AttentionBrandVo>();

	public AttentionFragment() {
		// The receiver is built here but is only registered in initView and unregistered in
		// onDestroy.
		this.receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				switch (action) {

				case "refreshBrandAttention":
					refreshPage = true;
					initFragment();
					break;

				// loginOk, unregister and citychanged reload the list, or clear it if the user is
				// now logged out.
				default:
					initFragment();
					break;
				}
			}
		};

	}

	public void initData(Bundle savedInstanceState) {

		initFragment();

	}

	public void refreshList() {

		if (this.refreshPage) {
			initFragment();
		}

	}

	/**
	 * A logged-out user sees an empty list with no request sent; a logged-in user gets page 1.
	 */
	private void initFragment() {
		if (app.checkLogin()) {
			callBrandAttention(true);
		} else {

			array.clear();
			attentionRightAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void registerBrocast() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("loginOk");
		filter.addAction("unregister");
		filter.addAction("citychanged");
		filter.addAction("refreshBrandAttention");
		getActivity().registerReceiver(receiver, filter);

	}

	public View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.lay_pull_expand_listview, null);

		empty = view.findViewById(R.id.fragment_homeattention_empty);
		registerBrocast();
		view.findViewById(R.id.att_tv2).setOnClickListener(this);

		right = (PullToRefreshExpandableListView) view
				.findViewById(R.id.fragment_homeattention_right);
		right.setMode(Mode.BOTH);
		right.setOnRefreshListener(this);
		attentionRightAdapter = new MyAttentionAdaper(getActivity(), array);
		right.getRefreshableView().setAdapter(attentionRightAdapter);
		// Hides the expand/collapse arrow, since groups are always expanded by setListView.
		right.getRefreshableView().setGroupIndicator(null);
		// Consume group clicks so the groups stay expanded
		right.getRefreshableView().setOnGroupClickListener(
				new OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						return true;
					}
				});
		return view;
	}

	private void callBrandAttention(final boolean refresh) {

		// A refresh always starts at page 1, whatever pageNum had reached.
		if (refresh) {

			pageNum = 1;

		}

		HttpAction result = new PullHttpAction(getActivity()
				.getApplicationContext(), right, empty) {

			@Override
			public void onErrcodeIs0(String response) {

				JSONObject object = JSONObject.parseObject(response);

				if (object != null) {

					List<AttentionBrandVo> tem = JSONArray.parseArray(object
							.getJSONArray("data").toJSONString(),
							AttentionBrandVo.class);

					// Clearing inside the callback rather than before the request keeps the old
					// rows on screen until new data arrives.
					if (refresh) {
						array.clear();
					}
					// Brands with a null or empty coupon/discount list are dropped.
					for (AttentionBrandVo brandVo : tem) {
						if (brandVo.getBrandCouponOrDiscountDto() != null
								&& brandVo.getBrandCouponOrDiscountDto().size() != 0) {
							array.add(brandVo);
						}
					}
					// pageNum depends on the raw count, not the filtered one. For example, 20
					// brands returned with 5 lacking discounts adds 15 rows and still moves
					// pageNum from 1 to 2.
					if (tem.size() > 0) {
						pageNum += 1;
					}

					setListView();
				}

			}

			@Override
			public void onErrcodeIsNot0(String response, String errCode) {

				// Once logged out, the error only stops the refresh indicator and skips the
				// inherited error handling.
				if (!app.checkLogin()) {

					right.onRefreshComplete();

					return;

				}

				super.onErrcodeIsNot0(response, errCode);

			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("page", pageNum + "");
		map.put("city", CityDistrictUtil.getCityId(getActivity()
				.getApplicationContext()));

		HttpRequest.getWithToken(Api.BRANDLIST, map, result, getActivity());

	}

	/**
	 * Every group is expanded each time, so newly appended groups show their children at once.
	 */
	public void setListView() {

		for (int i = 0; i < array.size(); i++) {
			right.getRefreshableView().expandGroup(i);
		}
		attentionRightAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.att_tv2:
			// Posts MainSwitch.Neayby_Brand on the default EventBus for subscribers to act on.
			EventBus.getDefault().post(MainSwitch.Neayby_Brand);
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

		callBrandAttention(true);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

		callBrandAttention(false);

	}

}
