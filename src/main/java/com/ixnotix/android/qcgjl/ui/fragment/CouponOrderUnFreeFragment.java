/*
 * One pager page of coupon orders with orderFeeType 1, filtered by the orderStatus passed to
 * newInstance, loaded in pages through a pull-to-refresh list. newInstance stores the status and
 * registers the fragment on the EventBus; onDestroy unregisters it. A RefreshCouponOrder event
 * reloads every registered page from page 1. The status-1 page also posts the response's unpaidNum
 * as a CouponNotFreeNum event for the host's badge. A tap opens PayWelfareActivity for an order
 * whose own status is 1 and OrderDetailActivity for any other order.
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
import com.ixnotix.android.qcgjl.eventbus.model.CouponNotFreeNum;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshCouponOrder;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.OrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.activity.PayWelfareActivity;
import com.ixnotix.android.qcgjl.ui.adapter.CouponOrderAdapter;
import com.ixnotix.android.qcgjl.vo.CouponOrderVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponOrderUnFreeFragment extends PullToRefreshFragment implements AdapterView.OnItemClickListener {


	CouponOrderAdapter adapter;
	/**
	 * Backing list handed to the adapter in initAdapter. Requests change it in place, so the
	 * adapter sees every update.
	 */
	List<CouponOrderVo> mDatas = new ArrayList<CouponOrderVo>();

	private int curPage = 1;
	private final int pageSize = 10;
	private static final int CODE_NOTPAY = 1;
	/**
	 * Read from the arguments in beforeInitView. It is sent as the orderStatus filter and decides
	 * whether this page reports the unpaid count.
	 */
	private int orderStatus;

	/**
	 * Registration happens here, at creation, so the instance can receive events before it is
	 * attached. beforeInitView reads the arguments set here, so a fragment built without this
	 * factory would have null arguments and fail there.
	 */
	public static final CouponOrderUnFreeFragment newInstance(int orderStatus) {
		CouponOrderUnFreeFragment tuanListFragment = new CouponOrderUnFreeFragment();
		Bundle b = new Bundle();
		b.putInt("orderStatus", orderStatus);
		tuanListFragment.setArguments(b);
		EventBus.getDefault().register(tuanListFragment);
		return tuanListFragment;
	}

	@Override
	public ListAdapter initAdapter() {
		adapter = new CouponOrderAdapter(getActivity(), mDatas);
		return adapter;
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

	@Override
	public void initData(Bundle savedInstanceState) {
		callMyCoupon(true);
		getListView().setOnItemClickListener(this);
		getListView().getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.line_title_color)));
		getListView().getRefreshableView().setDividerHeight(1);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void beforeInitView() {
		Bundle b = getArguments();
		orderStatus = b.getInt("orderStatus");
	}

	/**
	 * Example: with orderStatus 6 on the first load, the request sends orderStatus=6, pageNum=1,
	 * pageSize=10 and orderFeeType=1. A later pull up sends pageNum=2 if page 1 had rows.
	 */
	public void callMyCoupon(final boolean refresh) {
		if (refresh) {
			curPage = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", app.getUserId_2());
		map.put("orderStatus", orderStatus + "");
		map.put("pageNum", curPage + "");
		map.put("pageSize", pageSize + "");
        map.put("orderFeeType", "1");
		// The application context is passed here, rather than the activity used in the sibling
		// list fragments.
		HttpRequest.HttpAction result = new PullHttpAction(getActivity().getApplicationContext(), getListView(),
				getEmptyView()) {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				object = object.getJSONObject("datas");
				List<CouponOrderVo> array = JSONArray.parseArray(object.getJSONArray("orders").toJSONString(), CouponOrderVo.class);
				// Only the status-1 page reports the count. fastjson's getIntValue yields 0 when
				// unpaidNum is absent, and the host hides its badge for 0. The try block keeps a
				// failure here from stopping the list update below.
				if (orderStatus == 1) {
					try {
						int num = object.getIntValue("unpaidNum");
						EventBus.getDefault().post(new CouponNotFreeNum(num));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The list is cleared only on refresh and only after the new page has been parsed.
				// Empty pages leave curPage unchanged, so the next pull up asks for the same page.
				if (refresh) {
					mDatas.clear();
				}
				for (CouponOrderVo couponOrderVo : array) {
					mDatas.add(couponOrderVo);
				}
				if (array.size() > 0) {
					curPage++;
				}
				adapter.notifyDataSetChanged();
			}

		};
		HttpRequest.getRequest(UrlUtil.COUPON_ORDER_LIST, map, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i=new Intent();
		// The screen is chosen from the tapped item's own status, not this page's orderStatus.
		if (mDatas.get(position).getOrderStatus()==1) {
			i.setClass(getActivity(), PayWelfareActivity.class);
		}else{
			i.setClass(getActivity(), OrderDetailActivity.class);
		}
		i.putExtra("orderId", mDatas.get(position).getId());
		startActivity(i);
		
	}

	/**
	 * Runs on the main thread. Any exception from starting the reload is printed and goes no
	 * further than this handler.
	 */
	public void onEventMainThread(RefreshCouponOrder event) {
		try {
			callMyCoupon(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
