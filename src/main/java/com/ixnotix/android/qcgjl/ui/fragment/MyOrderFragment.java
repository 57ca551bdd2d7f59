/*
 * Shows a paged list of the user's orders, filtered by a status and an optional category, fetched
 * from Api.ORDER through the token-bearing request. newInstance stores both filters in the
 * arguments and registers the fragment on the default EventBus, and beforeInitView reads the
 * filters back. initAdapter builds the adapter over mDatas and starts the first fetch; after that,
 * pulls and refresh events all go through callOrderList. Each response fills mDatas and advances
 * curPage. Taps open a payment or detail screen chosen from the fragment's status and the order's
 * category, and the fragment stays registered for events until onDestroy unregisters it.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshCouponOrder;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshSeckillOrder;
import com.ixnotix.android.qcgjl.eventbus.model.SecNotFreeNum;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.activity.OrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.activity.PaySecKillOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.PayWelfareActivity;
import com.ixnotix.android.qcgjl.ui.activity.SecKillOrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareOrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.adapter.MyOrderAdapter;
import com.ixnotix.android.qcgjl.util.L;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.UserOrderVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class MyOrderFragment extends PullToRefreshFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Stays true until the first request ends in failure or data-over. This keeps the blocking
	 * progress dialog to the initial load only and holds back the end-of-list toast during it.
	 */
	private boolean firstLoad = true;
	private int orderStatus;
	/**
	 * Next page to request, starting at 1. It is reset to 1 on refresh and advanced only when a
	 * page returns rows.
	 */
	private int curPage;
	private String orderCategory = "";

	public static final MyOrderFragment newInstance(int status) {
		return newInstance(status, "");
	}

	public static final MyOrderFragment newInstance(int status, String type) {
		MyOrderFragment f = new MyOrderFragment();

		Bundle bdl = new Bundle();
		bdl.putInt("orderStatus", status);
		bdl.putString("orderCategory", type);
		f.setArguments(bdl);
		// Registration happens at creation, before the fragment is attached, so refresh events
		// reach it from here until onDestroy.
		EventBus.getDefault().register(f);
		return f;
	}

	@Override
	public void beforeInitView() {
		orderStatus = getArguments().getInt("orderStatus");
		orderCategory = getArguments().getString("orderCategory");
	}

	List<UserOrderVo> mDatas;
	private MyOrderAdapter adapter;

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public ListAdapter initAdapter() {
		getListView().getRefreshableView().setDividerHeight(0);
		mDatas = new ArrayList<UserOrderVo>();
		adapter = new MyOrderAdapter(getActivity(), mDatas, orderStatus);
		// The first fetch starts while the adapter is built, so mDatas and adapter must already be
		// assigned before the response arrives.
		callOrderList(true);
		getListView().setOnItemClickListener(this);

		adapter.setOnFuliClick(new MyOrderAdapter.OnFuliClickListener() {

			@Override
			public void OnFuliClick(UserOrderVo item) {
				// In the status-1 list, which the code marks as awaiting payment, the welfare
				// button opens payment. In every other list it opens the welfare order detail.
				if (orderStatus == 1) {
					Intent intent = new Intent(getActivity(),
							PayWelfareActivity.class);
					intent.putExtra("orderId", item.getId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							WelfareOrderDetailActivity.class);
					intent.putExtra("orderId", item.getId());
					startActivity(intent);
				}
			}
		});

		return adapter;
	}

	@Override
	public PullToRefreshBase.OnRefreshListener2<ListView> initPullListener() {
		return new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				callOrderList(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				callOrderList(false);
			}
		};
	}

	/**
	 * Builds the query from the filters and curPage, then sends it. Pull-down and events pass true
	 * to restart at page 1; pull-up passes false to fetch the next page.
	 */
	public void callOrderList(final boolean refresh) {
		if (refresh) {
			curPage = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The category is sent only when non-empty, so the default empty string leaves it out of
		// the query.
		if (!StringUtil.isEmpty(orderCategory)) {
			map.put("orderCategory", orderCategory);
		}
		map.put("orderStatus", orderStatus + "");
		map.put("page", curPage + "");
		HttpRequest.HttpAction result = new PullHttpAction(getActivity(),
				getListView(), getEmptyView()) {

			@Override
			public void onErrcodeIs0(String response) {
				L.i("success");
				JSONObject object = JSONObject.parseObject(response)
						.getJSONObject("data");
				List<UserOrderVo> array = JSONArray.parseArray(object
						.getJSONArray("orders").toJSONString(),
						UserOrderVo.class);

				// The unpaid count is broadcast only from the awaiting-payment list, and a failure
				// reading it is printed without stopping the list update.
				if (orderStatus == 1) { // 待付款
					try {
						int num = object.getIntValue("unpaidNum");
						EventBus.getDefault().post(new SecNotFreeNum(num));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Old rows are cleared only once the new page has arrived, so the list keeps
				// showing them while a refresh is in flight.
				if (refresh) {
					mDatas.clear();
				}
				for (UserOrderVo couponOrderVo : array) {
					mDatas.add(couponOrderVo);
				}
				// Example: a refresh sets curPage to 1, and a page of 10 rows moves it to 2. An
				// empty page leaves it at 2, so the next pull asks for page 2 again, and the toast
				// shows only after the first load when rows exist.
				if (array.size() > 0) {
					curPage++;
				} else {
					if (!firstLoad && mDatas.size() != 0) {
						showShortToast("已经到底了");
					}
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
			public void onDataOver() {
				super.onDataOver();
				if (firstLoad) {
					stopProgressDialog();
					firstLoad = false;
				}
			}

		};
		HttpRequest.getWithToken(Api.ORDER, map, result, getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserOrderVo vo = mDatas.get(position);
		Intent intent = new Intent();
		intent.putExtra("orderId", vo.getId());
		// The target depends on the fragment's status, not the order's. Status 1 opens payment and
		// statuses 2 and 6 open details; any other status, or an unmatched category, leaves the
		// intent without a component.
		switch (orderStatus) {
		case 1: // 待付款
			if (vo.getOrderCategory() == 1) {// 1：代金券订单
				intent.setClass(getActivity(), PayWelfareActivity.class);
			} else if (vo.getOrderCategory() == 5) { // 福利
				intent.setClass(getActivity(), PayWelfareActivity.class);
			} else if (vo.getOrderCategory() == 2) {// 2：秒杀券订单
				intent.setClass(getActivity(), PaySecKillOrderActivity.class);
			}
			break;
		case 2:
		case 6:
			if (vo.getOrderCategory() == 1) {// 1：代金券订单
				intent.setClass(getActivity(), OrderDetailActivity.class);
			} else if (vo.getOrderCategory() == 2) {// 2：秒杀券订单
				intent.setClass(getActivity(), SecKillOrderDetailActivity.class);
			} else if (vo.getOrderCategory() == 5) { // 福利
				intent.setClass(getActivity(), WelfareOrderDetailActivity.class);
			}

			break;
		default:
			break;
		}

		// No class was set, so the tap is ignored instead of starting an empty intent.
		if (intent.getComponent() == null) {
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 刷新代金券订单列表
	public void onEventMainThread(RefreshCouponOrder event) {
		// Both refresh events reload from page 1, whichever kind of order changed.
		callOrderList(true);
	}

	// 刷新秒杀订单列表
	public void onEventMainThread(RefreshSeckillOrder event) {
		callOrderList(true);
	}
}
