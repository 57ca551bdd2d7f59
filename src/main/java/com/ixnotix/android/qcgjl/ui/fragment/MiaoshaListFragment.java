/*
 * Shows a paged, pull-to-refresh list of orders for the current user, filtered by an order status
 * and an order category taken from the fragment arguments. initData reads those arguments and
 * starts the first load. callFormList builds the URL for the current page and, on a response with
 * a zero errcode, parses its "datas" array into the shared datas list that the adapter shows. A
 * pull resets to page one and replaces the rows, while scrolling to the bottom appends the next
 * page until a short page arrives. Tapping a row opens a screen chosen from category and status
 * and passes the order id.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.util.JsonRequestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.entity.FormVO;
import com.ixnotix.android.qcgjl.ui.GiftOrderDetialsActivity;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.activity.PayOrderActivity;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.SecKillDetailsActivity;
import com.ixnotix.android.qcgjl.ui.SubmitGiftOrderActivity;
import com.ixnotix.android.qcgjl.ui.SubmitOrderActivity;
import com.ixnotix.android.qcgjl.ui.adapter.MiaoshaListAdapter;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.ArrayList;
import java.util.List;

public class MiaoshaListFragment extends BaseFragment {

	RTPullListView list;

	MiaoshaListAdapter adapter;

	private String userId;
	private int pageNum = 1;
	private static final int PAGESIZE = 20;
	private int orderStatus = 0;
	private MyApplication app;
	private List<FormVO> datas = new ArrayList<FormVO>();
	/**
	 * Recomputed on every successful page; while true, bottom-of-list scrolling requests nothing
	 * more.
	 */
	private boolean isLast = false;

	public static boolean REFRESH_MIAOSHA = false;
	public static boolean REFRESH_GIFT = false;

	/**
	 * Category 2 is set by getInstance and category 3 by getGiftInstance; it also selects the
	 * target screens on item click.
	 */
	private int orderCategory = 2;

	/**
	 * 加载数据
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		app = (MyApplication) getActivity().getApplication();
		Bundle bundle = getArguments();
		// Without arguments the defaults stay, status 0 and category 2.
		if (bundle != null) {
			orderStatus = bundle.getInt("orderStatus");

			orderCategory = bundle.getInt("orderCategory");
		}

		// Falls back to an empty user id when no user info is stored, so the request is still
		// sent.
		userId = app.getUserInfo() == null ? "" : app.getUserInfo().getUserId();
		callFormList(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void refreshList() {
		callFormList(true);
	}

	/**
	 * 初始化view视图
	 * 
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_miaosha_list, null);
		list = (RTPullListView) view.findViewById(R.id.miaosha_list);

		initListView();

		return view;
	}

	/**
	 * 取得秒杀信息
	 * 
	 * @param isRefresh
	 */
	private void callFormList(final boolean isRefresh) {
		list.clickToRefresh();
		// On a paged load, pageNum was already incremented by the scroll listener before this
		// call.
		if (isRefresh)
			pageNum = 1;
		String url = UrlUtility.getMiaoshaListUrl(userId, orderStatus, pageNum,
				PAGESIZE, orderCategory);

		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				// The "datas" array is serialized back to text and then parsed into FormVO
				// objects.
				String jsondata = JSONObject.parseObject(response)
						.getJSONArray("datas").toJSONString();
				if (TextUtils.isEmpty(jsondata))
					return;

				List<FormVO> array = JSONObject.parseArray(jsondata,
						FormVO.class);
				// Old rows are cleared only once a refresh response arrives, so they stay visible
				// while it loads.
				if (isRefresh) {
					MiaoshaListFragment.this.datas.clear();
				}
				if (array != null) {
					MiaoshaListFragment.this.datas.addAll(array);
					adapter.notifyList(datas);
					// A page of 13 rows against PAGESIZE 20 marks the end, while exactly 20 still
					// allows one more request.
					isLast = array.size() < PAGESIZE;

				}
			}
		};

		JsonRequestUtil.pullViewStringRequest(this, list, url,
				successListener);
	}

	/**
	 * 初始化ListView设定
	 */
	private void initListView() {

		adapter = new MiaoshaListAdapter(getActivity(), datas);

		list.setAdapter(adapter);

		list.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				callFormList(true);

			}
		});

		// Pauses image loading during touch scrolling but not during flings, and forwards scroll
		// events to the listener below.
		list.setOnScrollListener(new PauseOnScrollListener(ImageLoader
						.getInstance(), true, false, new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						// 当不滚动时
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// 判断滚动到底部
							if (view.getLastVisiblePosition() == view.getCount() - 1) {
								if (!isLast) {
									pageNum++;
									callFormList(false);
								}
							}
							break;

						default:
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				}));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The click position is shifted down by one before indexing datas, so position 1
				// reads the first order.
				FormVO formVO = datas.get(position - 1);

				// Status 1 goes to the pay screen when the order is direct-pay and to a submit
				// screen otherwise, and statuses 2 and 6 go to a details screen. Any other status
				// leaves the intent without a target.
				switch (orderCategory) {
					case 2: {
						switch (orderStatus) {
							case 1:
								if (formVO.getIsDirectPay() == 1) {
									intent.setClass(getActivity(), PayOrderActivity.class);
								} else {
									intent.setClass(getActivity(), SubmitOrderActivity.class);
								}
								break;
							case 2:
							case 6:
								intent.setClass(getActivity(), SecKillDetailsActivity.class);
								break;
						}
					}
					// Ends category 2 so it does not fall through into the gift branch.
					break;
					case 3: {
						switch (orderStatus) {
							case 1:
								if (formVO.getIsDirectPay() == 1) {
									intent.setClass(getActivity(), PayOrderActivity.class);
								} else {
									intent.setClass(getActivity(), SubmitGiftOrderActivity.class);
								}
								break;
							case 2:
							case 6:
								intent.setClass(getActivity(), GiftOrderDetialsActivity.class);
								break;
						}
					}
				}

				// The same id goes under both keys so whichever screen is chosen finds it.
				intent.putExtra("order_id", formVO.getId());
				// The pay screen reads the id as "orderId".
				intent.putExtra("orderId", formVO.getId());

				// 仅在已设定目标页面时跳转
				if (intent.getComponent() != null){
					startActivity(intent);
				}
			}

		});

	}

	/**
	 * Builds a fragment listing category-2 orders with the given status.
	 */
	static public MiaoshaListFragment getInstance(int orderStatus) {
		MiaoshaListFragment f = new MiaoshaListFragment();
		Bundle args = new Bundle();
		args.putInt("orderStatus", orderStatus);
		args.putInt("orderCategory", 2);

		f.setArguments(args);

		return f;
	}

	/**
	 * Builds a fragment listing category-3 gift orders with the given status.
	 */
	static public MiaoshaListFragment getGiftInstance(int orderStatus) {
		MiaoshaListFragment f = new MiaoshaListFragment();
		Bundle args = new Bundle();
		args.putInt("orderStatus", orderStatus);
		args.putBoolean("fromInvite", true);
		args.putInt("orderCategory", 3);

		f.setArguments(args);

		return f;
	}
}
