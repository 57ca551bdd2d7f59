/*
 * Shows the user's coupons in a pull-to-refresh list built on PullToRefreshActivity, which
 * supplies the list, empty view and container; this class supplies the title, adapter and pull
 * listener. afterInitView adds a bottom bar whose button opens MyOrderActivity with orderCategory
 * "1", pushes the list up by the bar's height, makes the first request and registers with
 * EventBus. The first request shows a progress dialog until it fails or finishes; later empty
 * pages show a "reached the bottom" toast when rows already exist. A RefreshCoupon event reloads
 * from page 1.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnotix.android.qcgjl.eventbus.model.RefreshCoupon;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MyCouponAdapter;
import com.ixnotix.android.qcgjl.vo.MyCouponVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券
 * 
 */
public class MyCouponActivity extends PullToRefreshActivity {

	List<MyCouponVo> mDatas;
	private MyCouponAdapter adapter;
	/**
	 * Starts at 0, but the first call is a refresh that sets it to 1 before building the request.
	 */
	private int curPage;// 当前页数
	/**
	 * True until the first request fails or finishes; it selects the progress dialog and
	 * suppresses the end-of-list toast.
	 */
	private boolean firstLoad = true;

	@Override
	public String setTitle() {
		return "我的优惠券";
	}

	@Override
	public void beforeInitView() {

	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; this class handles only the bottom bar's button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.my_coupon_all:
			Intent intent = new Intent(this, MyOrderActivity.class);
			intent.putExtra("orderCategory", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public ListAdapter initAdapter() {
		mDatas = new ArrayList<MyCouponVo>();
		adapter = new MyCouponAdapter(this, mDatas);
		return adapter;
	}

	@Override
	protected void afterInitView() {
		super.afterInitView();
		getListView().getRefreshableView().setDividerHeight(0);
		// The list's bottom margin grows by the bar height so the last rows are not covered, e.g.
		// a margin of 0 plus a 50px bar gives 50px; the cast requires the list to sit in a
		// RelativeLayout.
		int bottomHight = (int) getResources().getDimension(R.dimen.my_coupon_bottom_height);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
		layoutParams.setMargins(
				layoutParams.leftMargin,
				layoutParams.topMargin,
				layoutParams.rightMargin,
				layoutParams.bottomMargin + bottomHight);
		getListView().setLayoutParams(layoutParams);

		View view = getLayoutInflater().inflate(R.layout.view_my_coupon_bottom, null);
		view.findViewById(R.id.my_coupon_all).setOnClickListener(this);
		// The bar is pinned to the bottom of the container with the same height that was added to
		// the list's margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		getLay().addView(view, params);

		// The first load starts before registering, so RefreshCoupon events arrive only after this
		// point.
		callCouponList(true);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public PullToRefreshBase.OnRefreshListener2<ListView> initPullListener() {
		return new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				callCouponList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				callCouponList(false);
			}
		};

	}

	private void callCouponList(final boolean refresh) {
		if (refresh) {
			curPage = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", curPage + "");

		HttpRequest.HttpAction result = new PullHttpAction(MyCouponActivity.this, getListView(), getEmptyView()) {

			@Override
			public void onErrcodeIs0(String result) {
				JSONObject object = JSONObject.parseObject(result);
				JSONArray array = object.getJSONArray("data");
				List<MyCouponVo> vo = JSONArray.parseArray(array.toJSONString(), MyCouponVo.class);
				// A non-empty page advances curPage; an empty one keeps it, so pull-up retries the
				// same page.
				if (array.size() > 0) {
					++curPage;
				} else {
					// The toast appears only after the first load and when rows already exist, so
					// an empty first result shows no toast.
					if (!firstLoad) {
						if (mDatas.size() > 0) {
							showToast("已经到底了");
						}
					}
				}
				// On a refresh the old rows are cleared after the empty-page check, then replaced
				// with this page.
				if (refresh) {
					mDatas.clear();
				}
				mDatas.addAll(vo);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				// The dialog is shown only for the first request; later pulls rely on the list's
				// own refresh indicator.
				if (firstLoad) {
					startProgressDialog("", false);
				}

			}

			@Override
			public void onFailure() {
				super.onFailure();
				// Failure ends the first-load phase as well, so the dialog is closed either way.
				if (firstLoad) {
					stopProgressDialog();
					firstLoad = false;
				}
			}

			@Override
			public void onDataOver() {
				super.onDataOver();
				// Ending the first load here stops later pull requests from showing the dialog.
				if (firstLoad) {
					stopProgressDialog();
					firstLoad = false;
				}
			}

		};
		HttpRequest.getWithToken(Api.MY_COUPON, map, result, this);
	}

	/**
	 * EventBus calls onEventMainThread methods on the main thread, so the list reload runs on the
	 * UI thread.
	 */
	public void onEventMainThread(RefreshCoupon event) {
		callCouponList(true);
	}

}
