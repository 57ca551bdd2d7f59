/*
 * Shows the user's orders for category 2, which the code marks as seckill, for one order status,
 * fetched ten at a time from UrlUtil.COUPON_ORDER_LIST with the plain request. newInstance puts
 * the status in the arguments and registers the fragment on EventBus, and beforeInitView reads it
 * back. initAdapter sets up the list and starts the first fetch; for status 1 it also wires the
 * adapter's pay button to notPay. callMyCoupon serves the first load, both pull directions and the
 * RefreshSeckillOrder event. Taps route through notPay or the detail screen depending on each
 * order's own status.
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
import com.ixnotix.android.qcgjl.eventbus.model.RefreshSeckillOrder;
import com.ixnotix.android.qcgjl.eventbus.model.SecNotFreeNum;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.CreatSkOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.PaySecKillOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.SecKillOrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.adapter.MySeckillAdapter;
import com.ixnotix.android.qcgjl.vo.CouponOrderVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySeckillFragment extends PullToRefreshFragment implements AdapterView.OnItemClickListener{
	private int orderStatus;

	private MySeckillAdapter adapter;

	private List<CouponOrderVo> mDatas;
	private int curPage;
	/**
	 * Sent as pageSize with each request; nothing else reads it.
	 */
	private int pageSize = 10;

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void beforeInitView() {
		orderStatus = getArguments().getInt("orderStatus");
	}

	public static final MySeckillFragment newInstance(int orderStatus) {
		MySeckillFragment f = new MySeckillFragment();
		Bundle bdl = new Bundle();
		bdl.putInt("orderStatus", orderStatus);
		f.setArguments(bdl);
		EventBus.getDefault().register(f);
		return f;
	}

	/**
	 * True until the first request ends, so the progress dialog covers only the initial load.
	 */
	private boolean firstLoad = true;
	@Override
	public ListAdapter initAdapter() {
		mDatas = new ArrayList<CouponOrderVo>();
		adapter = new MySeckillAdapter(getActivity(), mDatas);
		getListView().setOnItemClickListener(this);
		getListView().getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.line_title_color)));
		getListView().getRefreshableView().setDividerHeight(1);

		callMyCoupon(true);
		// Only the awaiting-payment list gets a pay handler; other lists leave the adapter's
		// listener unset.
		if(orderStatus == 1) {
			adapter.setOnPay(new MySeckillAdapter.onPayListener() {
				@Override
				public void onPay(CouponOrderVo item) {
					notPay(item);
				}
			});
		}

		return adapter;
	}
	/**
	 * An order whose isDirectPay is 1 goes straight to payment. Any other value opens the
	 * order-creation screen first.
	 */
	public void notPay(CouponOrderVo item) {
		if(item.getIsDirectPay() == 1) {
			gotoPayOrder(item.getId());
		} else {
			gotoCreatOrder(item.getId());
		}
	}

	@Override
	public PullToRefreshBase.OnRefreshListener2<ListView> initPullListener() {
		PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				callMyCoupon(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				callMyCoupon(false);
			}
		};
		return listener;
	}

	public void callMyCoupon(final boolean refresh) {
		if(refresh) {
			curPage = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The category and fee type are fixed strings, so only the status and page vary between
		// calls.
		map.put("userId", app.getUserId_2());
		map.put("orderStatus", orderStatus + "");
		map.put("orderCategory", "2");
		map.put("pageNum", curPage + "");
		map.put("pageSize", pageSize + "");
		map.put("orderFeeType", "1");
		HttpRequest.HttpAction result = new PullHttpAction(getActivity(), getListView(), getEmptyView()){

			@Override
			public void onErrcodeIs0(String response) {
				// This endpoint wraps its payload under "datas", unlike the "data" key read in
				// MyOrderFragment.
				JSONObject object = JSONObject.parseObject(response)
						.getJSONObject("datas");
				List<CouponOrderVo> array = JSONArray.parseArray(
						object.getJSONArray("orders").toJSONString(),
						CouponOrderVo.class);

				if (orderStatus == 1) { // 待付款
					try {
						int num = object.getIntValue("unpaidNum");
						EventBus.getDefault().post(new SecNotFreeNum(num));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// curPage advances before the clear. This is harmless because a refresh already
				// reset it to 1: 10 rows after a refresh leave it at 2, and an empty page leaves
				// it unchanged, so the next pull asks for the same page.
				if(array.size() > 0) {
					curPage ++;
				}
				if(refresh) {
					mDatas.clear();
				}
				for (CouponOrderVo couponOrderVo : array) {
					mDatas.add(couponOrderVo);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CouponOrderVo vo = mDatas.get(position);
		// Branches on the order's own status, not the fragment's, so a pending order tapped in any
		// list takes the payment path.
		if(vo.getOrderStatus() == 1) { // 1 待付款
			notPay(vo);
		}else {
			gotoOrderDetail(vo.getId());
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 刷新数据
	public void onEventMainThread(RefreshSeckillOrder event) {
		// An exception while starting the reload is printed and swallowed, so it does not
		// propagate out of the event handler.
		try {
			callMyCoupon(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转秒杀券订单支付
	 * @param orderId
	 */
	private void gotoPayOrder(String orderId) {
		Intent i = new Intent();
		i.setClass(getActivity(), PaySecKillOrderActivity.class);
		i.putExtra("orderId", orderId);
		startActivity(i);
	}

	/**
	 * 跳转秒杀券订单详情
	 * @param orderId
	 */
	private void gotoOrderDetail(String orderId) {
		Intent i = new Intent();
		i.setClass(getActivity(), SecKillOrderDetailActivity.class);
		i.putExtra("orderId", orderId);
		startActivity(i);
	}
	private void gotoCreatOrder(String orderId) {
		Intent i = new Intent();
		i.setClass(getActivity(), CreatSkOrderActivity.class);
		// The id is passed under "order_id" here, not the "orderId" key that the payment and
		// detail screens receive.
		i.putExtra("order_id", orderId);
		startActivity(i);
	}
}
