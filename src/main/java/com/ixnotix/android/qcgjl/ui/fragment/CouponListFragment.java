/*
 * Shows a pull-to-refresh list of coupons for one category given through newInstance, fetching
 * pages of PAGE_SIZE rows with Volley GET requests and showing them through CouponListAdapter.
 * initData wires the views and sends the first request. Pulling down, scrolling to the bottom and
 * flushCouponList all go through getCouponList, which builds the query in the shared parmas map
 * and passes the URL to getCouponsTask. The response callback either replaces couponList (after a
 * refresh) or appends to it (next page), then pushes both the list and its size into the adapter.
 * pageNumber, isRefresh and isLast carry the paging state between these calls.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.CouponVO;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：优惠券列表展示
 */
public class CouponListFragment extends BaseFragment {


	/** 用于打印的TAG */
	protected static final String TAG = "CouponListFragment";
	/** 视图 */
	private RTPullListView lvCoupon;
	private View view;
	private ImageView unLoginIv, nullCouponIv;
	private TextView nullCouponTv;
	private MyApplication app;
	private RequestQueue requestQueue;

	/**
	 * Set true before a first-page request so the next successful response replaces couponList
	 * instead of appending to it; the response handler sets it back to false.
	 */
	private boolean isRefresh = true;// 是否刷新列表
	private boolean isRefeshFinish = true;// 刷新是否完成
	/**
	 * Set once the list comes to rest at its top row; from then on a pull-down reloads even if the
	 * first visible position is no longer 0.
	 */
	private boolean isFlush = false;//是否刷新列表
	private int category = 0;// 根据类型不同分别取不同的数据

	/**
	 * A beginDate of 0 means no date range, and setBegainAndEndTime then sends empty strings for
	 * both bounds.
	 */
	private Long beginDate = Long.valueOf(0);// 开始时间
	private Long endDate = Long.valueOf(0);// 结束时间

	/** 适配器 */
	private CouponListAdapter couponListAdapter = null;
	/** 优惠券信息集合 */
	private List<CouponVO> couponList = new ArrayList<CouponVO>();

	/** 请求参数 */
	private Map<String, Object> parmas = new HashMap<String, Object>();
	/** 请求的JSON url */
	private String json_url = "";

	/**
	 * True once a page came back with fewer than PAGE_SIZE rows; it stops the bottom-of-list
	 * scroll from asking for more pages until a refresh clears it.
	 */
	private boolean isLast = false;
	/** 用户信息 */

	/** 页码 */
	private int pageNumber = 1;
	/** 页大小 */
	private static final int PAGE_SIZE = 10;

	/** 商圈ID */
	private String tradeAreaId = "";


	/**
	 * 类型
	 * 1020010: 获取全部优惠券
	 * 102001101: 获取我抢购的优惠券
	 * 102001102: 获取我已消费的优惠券
	 * 102001103: 获取我过期的优惠券
     */
	public static final CouponListFragment newInstance(int category) {
		// The category travels in the arguments bundle so initData can read it back through
		// getArguments().
		CouponListFragment f = new CouponListFragment();
		Bundle bundle = new Bundle(2);
		bundle.putInt("category", category);
		f.setArguments(bundle);
		return f;

	}

	/**
	 * Order matters: app, category and requestQueue must be set before initListView, because
	 * initListView sends the first request at once; initFragmentView searches view, so initView
	 * must already have inflated it.
	 */
	public void initData(Bundle savedInstanceState) {

		app = (MyApplication) getActivity().getApplication();
		category = getArguments().getInt("category");
		requestQueue = Volley.newRequestQueue(getActivity());
		initFragmentView();
		initListView();

	}

	/**
	* 初始化布局
	 */
	private void initFragmentView() {

		lvCoupon = (RTPullListView) view.findViewById(R.id.couponlist_lv);
		unLoginIv = (ImageView) view.findViewById(R.id.couponlist_unlogin_iv);
		nullCouponIv = (ImageView) view.findViewById(R.id.couponlist_null_iv);
		nullCouponTv  = (TextView)view.findViewById(R.id.couponlist_null_tv);
	}

	/**
	 * 初始化列表方法
	 */
	private void initListView() {

		// The adapter keeps a reference to couponList and its own row count taken from the list's
		// size here, so later changes must go through setList and setCount.
		couponList.clear();
		couponListAdapter = new CouponListAdapter(getActivity(), couponList);
		lvCoupon.setAdapter(couponListAdapter);
		// First page with the indicator shown; isRefresh starts true, so the reply replaces the
		// list.
		getCouponList(category, 1, true);
		lvCoupon.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				// Resetting the paging state makes the reply replace the list and lets later pages
				// load again.
				if(isFlush||lvCoupon.getFirstVisiblePosition()== 0){
					isRefresh = true;
					isLast = false;
					pageNumber = 1;
					getCouponList(category, pageNumber, false);
				}

			}
		});
		// PauseOnScrollListener gets pauseOnScroll true and pauseOnFling false and passes scroll
		// events on to the inner listener.
		lvCoupon.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止
					// Example: with 10 rows loaded and isLast false, when scrolling stops with the
					// last position visible, pageNumber becomes 2 and that page's rows are
					// appended by the response handler.
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& !isLast) {// 滚动到底部
						pageNumber = pageNumber + 1;
						getCouponList(category, pageNumber, false);
					}
					if(view.getFirstVisiblePosition()== 0){
						isFlush = true;
					}
					break;
				default: // 滚动开始、拖动
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		}));


		unLoginIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the login screen by its action string; this image is shown only when
				// getCouponList found no logged-in user.
				Intent intent = new Intent(
						"com.ixnotix.android.qcgjl.ui.LoginRegisterActivity");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		});
	}

	/**
	 * 说明：在销毁Activity或者Fragment时， 取消图片显示动画
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// displayedImages is static and shared by every list, so clearing it lets images fade in
		// again the next time a list shows them.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	/**
	 * Reloads the first page limited to the last days days, or with no limit for 0. Example: days
	 * 7 gives 7*24*60*60*1000 = 604800000 ms, so beginDate is now minus seven days and endDate is
	 * now. The range is only sent for the userCoupon categories.
	 */
	public void flushCouponList(int days) {

		if (days != 0) {
			long cha = days * 24 * 60 * 60 * 1000L;
			beginDate = new Date().getTime() - cha;
			endDate = new Date().getTime();
		} else {
			beginDate = Long.valueOf(0);
			endDate = Long.valueOf(0);
		}

		// Empties the visible list at once and resets paging so the reply replaces it; the
		// adapter's count must be set to 0 by hand because getCount does not read the list's size.
		couponList.clear();
		couponListAdapter.setCount(couponList.size());
		couponListAdapter.notifyDataSetChanged();
		isRefresh = true;
		isLast = false;
		pageNumber = 1;
		getCouponList(category,1,true);
		Log.i(TAG,new StringBuilder(String.valueOf(endDate - beginDate)).toString());

	}
	/**
	 * 获取要展示的数据
	 *
	 * @param category
	 * @param page_num
	 * @param isShow
	 */
	private void getCouponList(int category, int page_num, boolean isShow) {
		// Without a logged-in user, categories 102001100 and 102001101 show the login image and
		// stop the refresh indicator without sending a request; other categories still load.
		isRefeshFinish = false;
		if (!Utility.checkUserLogin(app)) {
			if (category == 102001100||category==102001101) {
				unLoginIv.setVisibility(View.VISIBLE);
				lvCoupon.onRefreshComplete();
				return;
			}
		} else {
			unLoginIv.setVisibility(View.GONE);
		}
		if (isShow) {
			lvCoupon.clickToRefresh();
		}
		// Each category picks its endpoint, and the three userCoupon categories add couponStatus
		// 1, 2 or 3 plus the date range; any other category leaves the prefix empty. parmas is
		// shared, so it is cleared first to keep keys from an earlier call out of this query.
		String front_url = "";
		parmas.clear();
		if (category == 1020010) {
			front_url = "coupon/list?";//全部未抢购的优惠券
		}
		if (category == 102001101) {
			parmas.put("couponStatus", 1);
			setBegainAndEndTime();
			front_url = "userCoupon/list?";//已抢购的优惠券
		}
		if (category == 102001102) {
			parmas.put("couponStatus", 2);
			setBegainAndEndTime();
			front_url = "userCoupon/list?";//已消费的优惠券
		}
		if (category == 102001103) {
			parmas.put("couponStatus", 3);
			setBegainAndEndTime();
			front_url = "userCoupon/list?";//已过期的优惠券
		}

		// A missing user is sent as an empty userId rather than left out.
		parmas.put("userId", app.getUserInfo() == null ? "" : app.getUserInfo().getUserId());
		parmas.put("pageNum", page_num);
		parmas.put("pageSize", PAGE_SIZE);
		parmas.put("tradeAreaId", tradeAreaId);
		json_url = Utility.getUrl(front_url, parmas);
		Log.i("json_url",json_url);
		getCouponsTask(json_url);
	}

	public void  setBegainAndEndTime(){
		if (beginDate==0) {
			parmas.put("beginDate", "");
			parmas.put("endDate", "");
		} else {
			parmas.put("beginDate", beginDate);
			parmas.put("endDate", endDate);
		}
	}

	/**
	 * Inflates the layout without a parent and keeps it in view, which initFragmentView searches
	 * afterwards.
	 */
	public View initView(LayoutInflater inflater) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.coupon_list_fragment, null);
		return view;
	}

	/**
	 * 优惠券列表展示请求接口
	 * @param url
     */
	private void getCouponsTask(String url) {

		// Only errCode "0" updates the list; another code shows the server's message, and a null
		// parse result shows the network message. Every path ends in onRefreshComplete.
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				ApiResultVO resultVO = JSON.parseObject(response,
						ApiResultVO.class);
				if (resultVO != null) {
					if ("0".equals(resultVO.getErrCode())) {
						Log.i("CouponListFragment", response);
						try {
							String data = Utility.getJsonDatas(resultVO);
							List<CouponVO> list = JSON.parseArray(data,
									CouponVO.class);
							// Example: a page of 10 rows leaves isLast false so scrolling can
							// fetch the next page; 7 rows mark this as the last page.
							isLast = list.size() < PAGE_SIZE;
							if (isRefresh) {
								isRefresh = false;
								// The refresh case swaps couponList for the new list, so setList
								// below is what points the adapter at it.
								couponList = list;
							} else {
								couponList.addAll(list);
								lvCoupon.setSelectionfoot();
							}

						} catch (Exception e) {
							// A parse failure keeps the previous rows, and the adapter is still
							// updated below.
							e.printStackTrace();
						}
						boolean isNearByFragment = false;
						// The empty state depends on the host: category 102001101 inside a parent
						// whose toString text starts with NearByFragment shows the image, anything
						// else shows the text.
						Fragment f = CouponListFragment.this.getParentFragment();
						if (f != null){
							isNearByFragment = f.toString().startsWith("NearByFragment");

						}
						if (couponList.size() <= 0) {
							if(category==102001101&&isNearByFragment){
								nullCouponIv.setVisibility(View.VISIBLE);
							}else {
								nullCouponTv.setVisibility(View.VISIBLE);
							}

						}else {
							nullCouponIv.setVisibility(View.GONE);
							nullCouponTv.setVisibility(View.GONE);
						}
						// Count and list are set together because getCount returns the stored
						// count, not list.size().
						couponListAdapter.setCount(couponList.size());
						couponListAdapter.setList(couponList);
						couponListAdapter.notifyDataSetChanged();
					} else {
						showToast(resultVO.getErrMsg());
					}
				} else {
					showToast(R.string.net_unconnected_str);
				}
				lvCoupon.onRefreshComplete();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request only stops the refresh indicator; couponList and the adapter
				// are left unchanged.
				lvCoupon.onRefreshComplete();
			}
		};
		StringRequest request = new StringRequest(Request.Method.GET, url,
				listener, errorListener);
		requestQueue.add(request);
	}

	/**
	 * This list using for prevent showing images repeatly after refresh
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance, one per bound row, shares the set of URIs that have
		 * already faded in.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI fades in over 500 ms; rows bound again
				// after a refresh or scroll show the image directly.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * The coupon rows: brand logo, coupon and brand name, the valid dates; a row opens the
	 * coupon's detail.
	 */
	class CouponListAdapter extends BaseAdapter {
		private Context context;
		private List<CouponVO> list;
		/**
		 * Row count reported to the ListView, kept apart from list and changed only through
		 * setCount.
		 */
		private int count;

		public CouponListAdapter(Context context, List<CouponVO> list) {
			this.context = context;
			this.list = list;
			this.count = list.size();
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setList(List<CouponVO> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows keep their old views, so every field and the click listener are
				// set again here to keep a reused row from showing the previous coupon.
				convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item, null);
			}
			final CouponVO vo = list.get(position);
			ImageLoader.getInstance().displayImage(vo.getBrandLogoUrl(),
					(ImageView) convertView.findViewById(R.id.coupon_item_logo), new AnimateFirstDisplayListener());
			((TextView) convertView.findViewById(R.id.coupon_item_name)).setText(vo.getCouponName());
			((TextView) convertView.findViewById(R.id.coupon_item_brand)).setText(vo.getBrandNameZh());
			((TextView) convertView.findViewById(R.id.coupon_item_date)).setText(
					Utility.SimpleFormatTime(vo.getBeginDate()) + "-" + Utility.SimpleFormatTime(vo.getEndDate()));
			// The listener captures this row's vo, so the detail screen gets the couponId of the
			// row tapped.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.CouponDetailActivity");
					intent.putExtra("couponId", vo.getCouponId());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
