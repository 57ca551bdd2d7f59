/*
 * Shows the user's coupon orders requested with orderCategory 1 and orderFeeType 0 as a paged
 * pull-to-refresh list, and opens an order's detail screen on tap. beforeInitView creates the list
 * and adapter that initAdapter later returns, so it must run first or the adapter handed over
 * would be null. The first load, a pull down and a RefreshFreeCouponOrder event all reload from
 * page 1 and replace the list. A pull up appends the next page. curPage and mDatas are shared by
 * every request, and a progress dialog covers only the very first request.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshFreeCouponOrder;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.OrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.adapter.CouponOrderAdapter;
import com.ixnotix.android.qcgjl.vo.CouponOrderVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponFreeFragment extends PullToRefreshFragment implements AdapterView.OnItemClickListener {


	/**
	 * Next page number to request: reset to 1 on refresh and advanced only after a non-empty page,
	 * so after an empty page the next pull up asks for the same page again.
	 */
	private int curPage = 1;
	private final int pageSize = 10;
	/**
	 * Stays true until the first request finishes or fails. It limits the progress dialog to that
	 * first request.
	 */
	private boolean firstLoad = true;
	private CouponOrderAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so replacing the reference would leave the adapter on the old list.
	 */
	List<CouponOrderVo> mDatas;

	@Override
	public void beforeInitView() {
		mDatas = new ArrayList<CouponOrderVo>();
		adapter = new CouponOrderAdapter(getActivity(), mDatas);
		// Paired with the unregister in onDestroy; while registered, RefreshFreeCouponOrder events
		// reload the list.
		EventBus.getDefault().register(this);
	}

	@Override
	public ListAdapter initAdapter() {

		return adapter;
	}

	@Override
	public PullToRefreshBase.OnRefreshListener2<ListView> initPullListener() {
		PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				callFreeCouponList(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				callFreeCouponList(false);
			}
		};

		return listener;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		callFreeCouponList(true);
		getListView().setOnItemClickListener(this);
		getListView().getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.line_title_color)));
		getListView().getRefreshableView().setDividerHeight(1);
	}

	/**
	 * Builds the query from the shared paging state. For example, after two non-empty pages a pull
	 * up sends pageNum=3 and pageSize=10, while refresh=true sends pageNum=1.
	 */
	private void callFreeCouponList(final boolean refresh) {
		if (refresh) {
			curPage = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", app.getUserId_2());
		map.put("orderCategory", "1");
		map.put("orderFeeType", "0");
		map.put("pageNum", curPage + "");
		map.put("pageSize", pageSize + "");
		HttpRequest.HttpAction result = new PullHttpAction(getActivity(), getListView(),
				getEmptyView()) {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				object = object.getJSONObject("datas");
				// Orders are read from the "orders" array nested under "datas".
				List<CouponOrderVo> array = JSONArray.parseArray(object.getJSONArray("orders").toJSONString(), CouponOrderVo.class);
				// The old rows are cleared only once the new page has been parsed, so a refresh
				// keeps the current rows until a response arrives.
				if (refresh) {
					mDatas.clear();
				}
				for (CouponOrderVo couponOrderVo : array) {
					mDatas.add(couponOrderVo);
				}
				// Example: a page of 10 orders moves curPage from 1 to 2, while an empty page
				// leaves it at 2.
				if (array.size() > 0) {
					curPage++;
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
				// Clearing firstLoad on failure as well as on completion ensures the dialog is
				// dismissed either way. If both callbacks fire, the flag makes the second one skip
				// the dismissal.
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
		HttpRequest.getRequest(UrlUtil.COUPON_ORDER_LIST, map, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i=new Intent(getActivity(),OrderDetailActivity.class);
		i.putExtra("orderId", mDatas.get(position).getId());
		startActivity(i);
		
	}

	/**
	 * greenrobot EventBus delivers to this method on the main thread because of the
	 * onEventMainThread name. It reloads from page 1.
	 */
	public void onEventMainThread(RefreshFreeCouponOrder event) {
		callFreeCouponList(true);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
