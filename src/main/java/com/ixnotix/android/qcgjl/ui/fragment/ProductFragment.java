/*
 * Shows a paged product list fetched over HTTP with Volley, with pull-to-refresh, automatic
 * loading of the next page when scrolling stops at the bottom, and a popup holding three filter
 * panels (trade area by city, category, sort order). Filter choices and the page number live in
 * fields that getProductsTask copies into the query each time; the response replaces the list on a
 * refresh and appends to it otherwise. Support and collect buttons in each row start a
 * ProductAsyncTask that reports back through myHandler, which updates the row recorded in index.
 * initView must run before initData, because initData looks up its views inside viewProduct.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixneria.android.task.ProductAsyncTask;
import com.ixneria.android.util.VoListUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.CategoryVO;
import com.ixnotix.android.qcgjl.entity.ProductVO;
import com.ixnotix.android.qcgjl.entity.TradeAreaVO;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.LeftOrderAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SimpleListViewAdapter;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 特卖列表
 * 
 */
@SuppressLint("HandlerLeak")
public class ProductFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root view inflated in initView; initData, initTitle and initShaixuanLab all find their child
	 * views in it.
	 */
	private View viewProduct;
	private MyApplication app;
	// 排序布局
	private PopupWindow popWindow;
	/**
	 * Filter labels above the list; tapping one opens the shared popup with its panel, and
	 * choosing an item writes that item's name back into the label.
	 */
	private TextView mallTextview, orderTextview, sortTextview;
	/**
	 * All four panels live in one popup layout; setPopWindowsetVisibility shows only the panels
	 * that belong to the tapped label.
	 */
	private ListView cityListView, areaListView, orderLeftListView,
			sortListView;
	// 城市商圈数据
	private List cityData, areaData;
	private SimpleListViewAdapter areaAdapter;
	private SimpleListViewAdapter sortAdapter;
	/**
	 * Highlight colors handed to the filter adapters; initData loads both from resources before
	 * initPopWindow builds those adapters, replacing the default below.
	 */
	private int selectColor;
	private int unselectColor = 0xff000000;
	private List orderLeftData;
	private SimpleListViewAdapter orderLeftAdapter;
	// "0智能排序，1人气最高，2离我最近"
	private int sortType;

	// 刷新position
	private int index = 0;
	// 用户Id
	/** 条列表数据及相关事件 */
	// 当前页，非0从1截取
	private int currentPage = 1;
	// 品牌ID集合
	private String brandId;
	// 分类ID集合
	private String categoryId;
	// 商圈ID
	private String tradeAreaId = "";
	// 是否是列表最后一页
	private boolean isLast = false;
	// 避免执行多次异步刷新
	private boolean isRefresh = true;
	/**
	 * New support state requested by the last tapped support button; myHandler writes it into
	 * productList at index when a 106003 or 106004 result succeeds.
	 */
	private boolean isSupport = false;
	/**
	 * New collect state requested by the last tapped collect button, applied by myHandler on a
	 * 106005 or 106006 result.
	 */
	private boolean isCollect = false;
	/**
	 * Sent as pageSize and used to detect the last page: a page of 7 items is below 10, so isLast
	 * becomes true and the bottom-scroll load stops.
	 */
	private final int PAGE_SIZE = 10;

	/**
	 * Set when scrolling comes to rest at the top, so the next pull-down refresh proceeds; each
	 * refresh clears it again.
	 */
	private boolean isFlush = false;

	/**
	 * Item clicks subtract one from the position, so product rows start at list position 1 in this
	 * list.
	 */
	private RTPullListView listView = null;
	private ProductListAdapter adapter = null;

	/**
	 * One map reused for every request; getProductsTask clears it first so no parameter carries
	 * over from the previous query.
	 */
	private Map<String, Object> parms = new HashMap<String, Object>();

	/**
	 * Replaced outright on a refresh, not only mutated, so the adapter has to be re-pointed with
	 * setProductList after each load.
	 */
	private List<ProductVO> productList = new ArrayList<ProductVO>();

	private RequestQueue requestQueue;

	/**
	 * Receives ProductAsyncTask results on the main thread; msg.what is matched against the same
	 * codes the row buttons pass to submitOperateByType.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message without an ApiResultVO falls to the network-error toast below.
			ApiResultVO resultVO = (ApiResultVO) msg.obj;
			if (resultVO != null && resultVO.getErrCode().equals("0")) {
				switch (msg.what) {
				// A page of products, handled with the same replace-or-append rule as the Volley
				// listener in getProductsTask.
				case 106001:
					List<ProductVO> list = (List<ProductVO>) resultVO
							.getContent();
					if (list != null && list.size() > 0) {
						if (list.size() < PAGE_SIZE) {
							isLast = true;
						} else {
							isLast = false;
						}
						// After a refresh the first page replaces the list and clears the flag, so
						// later pages append to it.
						if (isRefresh) {
							isRefresh = false;
							productList = list;
						} else {
							productList.addAll(list);
							adapter.setLast(isLast);
						}
						// Needed because productList may just have been replaced by a new list
						// object that the adapter does not yet hold.
						adapter.setProductList(productList);
						adapter.notifyDataSetChanged();
					}
					break;
				case 106003:
				case 106004:
					// index is the row whose button was tapped; the stored flag is the state that
					// button asked for.
					productList.get(index).setIsSupport(isSupport ? 1 : 0);
					adapter.notifyDataSetChanged();
					break;
				case 106005:
				case 106006:
					productList.get(index).setIsCollected(isCollect ? 1 : 0);
					adapter.notifyDataSetChanged();
					break;
				}
			} else {
				if (resultVO != null) {
					try {
						"".equals(resultVO.getErrMsg());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToast(R.string.net_unconnected_str);
				}
			}
			// Runs for every message, success or failure, so the refresh indicator is always
			// hidden.
			listView.onRefreshComplete();
			super.handleMessage(msg);
		}
	};

	/**
	 * Fragments need a public no-argument constructor so Android can re-create them.
	 */
	public ProductFragment() {
	}

	/**
	 * Order matters: colors are read before the popup adapters use them, the request queue exists
	 * before initListView sends the first request, and listView is found before listeners are
	 * attached.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		app = (MyApplication) getActivity().getApplication();
		selectColor = getResources().getColor(R.color.pink);
		unselectColor = getResources().getColor(R.color.black);

		isRefresh = true;
		requestQueue = Volley.newRequestQueue(getActivity());

		listView = (RTPullListView) viewProduct.findViewById(R.id.product_listview);
		listViewListener();
		initListView();
		initPopWindow();
		initShaixuanLab();
		// 查询商品分类
		VoListUtility.updateProductCategory(requestQueue);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// displayedImages is static and outlives this fragment; clearing it lets images fade in
		// again when the fragment is next created.
		MyImageLoadListener.displayedImages.clear();
	}

	/**
	 * 初始化List视图
	 */
	private void initListView() {
		// Empties the list, binds the adapter and loads page currentPage with the refresh
		// indicator shown.
		productList.clear();
		adapter = new ProductListAdapter(getActivity(), productList);
		listView.setAdapter(adapter);
		getProductList(currentPage, true);
	}

	/**
	 * 处理list相关事件
	 * 
	 */
	private void listViewListener() {
		// 刷新触发事件
		listView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新模式下,到顶后继续滑动,则触发刷新动作
				if (isFlush || listView.getFirstVisiblePosition() == 0) {
					// Resets to page 1 and sets isRefresh, so the response replaces the list
					// instead of appending to it.
					isLast = false;
					isFlush = false;
					isRefresh = true;
					currentPage = 1;
					getProductList(currentPage, true);
				}
			}
		});

		// PauseOnScrollListener pauses image loading during touch scrolling but not during flings,
		// and passes scroll events on to the listener given here.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滑动到最后一个，则自动刷新
					if (listView.getLastVisiblePosition() == listView.getCount() - 1 && !isLast) {
						// The page number is advanced before the request; the error listener in
						// getProductsTask steps it back if the request fails.
						currentPage++;
						getProductList(currentPage, false);
					}

					// Records that the list came to rest at its top, which onRefresh accepts as
					// permission to refresh.
					if (listView.getFirstVisiblePosition() == 0) {
						isFlush = true;
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		}));

		// 列表项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen by action string; the product id and list index are sent
				// along so onActivityResult can match the result to this row.
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.ProductDetailActivity");
				intent.putExtra("productid", productList.get(position - 1)
						.getProductId());
				intent.putExtra("position", position - 1);
				startActivityForResult(intent, 1133);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1133 is the request code used when opening the detail screen from a row.
		if (requestCode == 1133) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				int position = data.getIntExtra("position", -1);
				String _productId = data.getStringExtra("productid");
				boolean _isSupport = data.getBooleanExtra("issupport", false);
				boolean _isCollect = data.getBooleanExtra("iscollect", false);
				// The position must be in range and still hold the same product id, so the result
				// is ignored if the list has been refreshed or filtered since the detail screen
				// was opened.
				if (position > -1 && position < productList.size()
						&& productList.get(position).getProductId()
								.equals(_productId)) {
					productList.get(position).setIsCollected(
							_isCollect ? 1 : 0);
					productList.get(position).setIsSupport(_isSupport ? 1 : 0);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取当前条列表数据
	 */
	private void getProductList(int pageNum, boolean isShow) {
		// Only page-1 loads pass true and show the list's refresh indicator; loading the next page
		// at the bottom passes false.
		if (isShow) {
			listView.clickToRefresh();
		}
		getProductsTask(pageNum);
	}

	/**
	 * Builds a GET request from the current page and filter fields; the response and error
	 * listeners run on the main thread through Volley and update the shared list state.
	 */
	private void getProductsTask(int curPage) {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ApiResultVO resultVO = JSON.parseObject(response.toString(),
						ApiResultVO.class);
				if (resultVO != null) {
					if ("0".equals(resultVO.getErrCode())) {
						List<ProductVO> list;
						try {
							// An empty data string is taken as no more items: isLast is set and
							// the method returns before the adapter is touched.
							String data = Utility.getJsonDatas(resultVO);
							if (!"".equals(data)) {
								list = JSON.parseArray(data, ProductVO.class);
								// With PAGE_SIZE 10, a full page of 10 leaves isLast false, so one
								// more page may be requested.
								if (list.size() < PAGE_SIZE) {
									isLast = true;
								} else {
									isLast = false;
								}
								if (isRefresh) {
									isRefresh = false;
									productList = list;
								} else {
									productList.addAll(list);
									adapter.setLast(isLast);
								}
							} else {
								isLast = true;
								listView.onRefreshComplete();
								return;
							}
						} catch (Exception e) {
							// A parse failure is only printed; the code below still re-binds the
							// adapter to the existing list.
							e.printStackTrace();
						}
						adapter.setProductList(productList);
						if (adapter != null){
							adapter.notifyDataSetChanged();
						}
					} else {
						showToast(resultVO.getErrMsg());
					}
				} else {
					showToast(R.string.net_unconnected_str);
				}
				listView.onRefreshComplete();
			}
		};
		// Steps currentPage back after a failed load so the same page is requested again: a
		// failure on page 3 resets it to 2, and the next bottom scroll asks for 3 again; page 1 is
		// never decremented.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (curPage > 1)
					currentPage--;
				listView.onRefreshComplete();
			}
		};

		parms.clear();
		// An empty userId is sent when no user is logged in.
		parms.put("userId", app.getUserInfo() == null ? "" : app.getUserInfo().getUserId());
		parms.put("pageNum", curPage);
		parms.put("brandId", brandId);
		parms.put("sortType", sortType);
		parms.put("pageSize", PAGE_SIZE);
		parms.put("categoryId", categoryId);
		parms.put("tradeAreaId", tradeAreaId);
		parms.put("latitude", util.getLatitude());
		parms.put("longitude", util.getLongitude());

		// Utility.getUrl appends the parameters to the product list path.
		String url = Utility.getUrl("product/list?", parms);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, (JSONObject) null, listener, errorListener);

		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * <p>
	 * 点赞和收藏操作提交
	 * <p>
	 */
	private void submitOperateByType(String userId, String id, int operationType) {

		// The task reports its outcome to myHandler; operationType is one of the codes that
		// handler's switch acts on.
		ProductAsyncTask pat = new ProductAsyncTask(userId, id, myHandler,
				operationType, "http://api.shop.example/app_admin_v330/api/");

		pat.execute();
	}

	
	@Override
	public View initView(LayoutInflater inflater) {
		viewProduct = LayoutInflater.from(getActivity()).inflate(R.layout.product_fragment, null);
		initTitle();
		return viewProduct;
	}

	/**
	 * 标题栏处理
	 * 
	 */
	private void initTitle() {
		// 左侧按钮
		viewProduct.findViewById(R.id.title_simple_left).setVisibility(View.INVISIBLE);
		// 右侧按钮
		viewProduct.findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
		// 标题
		TextView title_mid = (TextView) viewProduct.findViewById(R.id.title_simple_mid);
		title_mid.setText(getResources().getString(R.string.main_rb_button05));

	}

	/**
	 * A single PopupWindow hosts all filter panels; dismiss is overridden so the label backgrounds
	 * are reset however the popup closes.
	 */
	private void initPopWindow() {
		View pop = LayoutInflater.from(getActivity()).inflate(R.layout.promotion_popupwindow, null);
		popWindow = new PopupWindow(pop,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT) {
			@Override
			public void dismiss() {
				super.dismiss();
				// 重新设置为原字体
				initTextViewDrawable();
			}
		};
		// Tapping this view closes the popup.
		pop.findViewById(R.id.pup_tag).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							popWindow.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// 找到各个ListView，为其添加adapter
		sortListView = (ListView) pop.findViewById(R.id.shaixuan_listview_sort);
		areaListView = (ListView) pop.findViewById(R.id.shaixuan_location_listview_area);
		cityListView = (ListView) pop.findViewById(R.id.shaixuan_location_listview_city);
		orderLeftListView = (ListView) pop.findViewById(R.id.shaixuan_order_listview_left);
		// 开始加载adapter
		initPopWindow_mall();
		initPopWindow_order();
		initPopWindow_sort();

		// Focus lets the popup take key and touch input, so it can be dismissed with back or an
		// outside tap.
		popWindow.setFocusable(true);// 获得焦点
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		popWindow.setBackgroundDrawable(dw);
	}

	private void initPopWindow_order() {
		orderLeftData = VoListUtility.getProductCategoryList(getActivity(), true);
		orderLeftAdapter = new SimpleListViewAdapter(getActivity(), orderLeftData,
				R.layout.shaixuan_city_list_item, R.id.main_location_city_list_item_textview);
		orderLeftAdapter.setSelectColor(selectColor, unselectColor);
		orderLeftListView.setAdapter(orderLeftAdapter);
		// 点击事件
		orderLeftListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Selecting a category stores its id for the query, relabels the tab and
						// reloads from page 1.
						CategoryVO vo = (CategoryVO) orderLeftData.get(position);
						categoryId = vo.getCategoryId();
						popWindow.dismiss();
						orderTextview.setText(vo.getCategoryName());
						orderLeftAdapter.setSelectItem(position);
						popWindow.dismiss();
						// isRefresh is not set here, but the list has just been cleared, so the
						// appended first page ends up as the whole list.
						currentPage = 1;
						productList.clear();
						adapter.notifyDataSetChanged();
						getProductList(currentPage, true);
					}
				});
	}

	/**
	 * 排序的左侧ListView
	 */
	private void initPopWindow_sort() {
		// Display order differs from the sortType codes: position 1 sends sortType 2 and position
		// 2 sends sortType 1, while position 0 sends 0.
		final ArrayList<String> sortData = new ArrayList<String>();
		sortData.add("智能排序");
		sortData.add("离我最近");
		sortData.add("人气最高");
		// 设置排序左边菜单数据及视图
		sortAdapter = new SimpleListViewAdapter(getActivity(), sortData,
				R.layout.shaixuan_city_list_item,
				R.id.main_location_city_list_item_textview);
		sortAdapter.setSelectColor(selectColor, unselectColor);
		sortListView.setAdapter(sortAdapter);
		// 点击事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String object = sortData.get(position);
						sortAdapter.setSelectItem(position);
						popWindow.dismiss();
						sortTextview.setText(object);
						if (position == 1) {
							sortType = 2;
						} else if (position == 2) {
							sortType = 1;
						} else {
							sortType = position;
						}
						currentPage = 1;
						productList.clear();
						adapter.notifyDataSetChanged();
						getProductList(currentPage, true);
					}
				});
	}

	/**
	 * 商场区域筛选
	 * 
	 */
	private void initPopWindow_mall() {
		// The same city array feeds the left panel and looks up the trade areas for a tapped city.
		final String[] cities = getResources().getStringArray(R.array.search_location_city_list_array);
		cityData = Arrays.asList(cities);
		areaData = VoListUtility.getTradeList("全部商圈", getActivity());

		// 实例化adapter
		final LeftOrderAdapter cityAdapter = new LeftOrderAdapter(cityData, getActivity());
		areaAdapter = new SimpleListViewAdapter(getActivity(), areaData, R.layout.shaixuan_area_item, R.id.textview);
		// 填入数据
		cityListView.setAdapter(cityAdapter);
		areaAdapter.setSelectColor(selectColor, unselectColor);
		areaListView.setAdapter(areaAdapter);
		// 左侧城市菜单数据变更事件
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped city, then builds a new area adapter for it; the
				// areaAdapter and areaData fields are replaced so the area click listener reads
				// the new ones.
				setAdapterItemColor(parent, view);
				cityAdapter.setSelectItem(position);
				areaData = VoListUtility.getTradeList(cities[position], ProductFragment.this.getActivity());
				// 重新设置adapter
				areaAdapter = new SimpleListViewAdapter(ProductFragment.this.getActivity(), areaData, R.layout.shaixuan_area_item, R.id.textview);
				areaAdapter.setSelectColor(selectColor, unselectColor);
				areaListView.setAdapter(areaAdapter);

			}
		});
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaAdapter.setSelectItem(position);
				// Area entries are TradeAreaVO items; their id becomes tradeAreaId and the list
				// reloads from page 1.
				TradeAreaVO vo = (TradeAreaVO) areaData.get(position);
				popWindow.dismiss();
				mallTextview.setText(vo.getTradeAreaName());
				tradeAreaId = vo.getTradeAreaId();
				currentPage = 1;
				productList.clear();
				adapter.notifyDataSetChanged();
				getProductList(currentPage, true);

			}
		});
	}

	/**
	 * 绑定各个商品类型数据源
	 * 
	 */
	private void initShaixuanLab() {
		// The fragment itself handles clicks on the three labels, through onClick.
		mallTextview = (TextView) viewProduct.findViewById(R.id.promotion_text_mall);
		orderTextview = (TextView) viewProduct.findViewById(R.id.promotion_text_order);
		sortTextview = (TextView) viewProduct.findViewById(R.id.promotion_text_sort);
		mallTextview.setOnClickListener(this);
		orderTextview.setOnClickListener(this);
		sortTextview.setOnClickListener(this);
	}

	/**
	 * 设置pop窗的可见性
	 * 
	 * @param isMall
	 *            商场区域
	 * @param isOrder
	 *            订单
	 * @param isSort
	 *            排序
	 */
	private void setPopWindowsetVisibility(boolean isMall, boolean isOrder,
			boolean isSort) {
		// Shows the panels for the chosen filter and hides all the others, since every panel
		// shares one popup layout.
		if (isMall) {
			cityListView.setVisibility(View.VISIBLE);
			areaListView.setVisibility(View.VISIBLE);
		} else {
			cityListView.setVisibility(View.GONE);
			areaListView.setVisibility(View.GONE);
		}
		if (isOrder) {
			orderLeftListView.setVisibility(View.VISIBLE);
		} else {
			orderLeftListView.setVisibility(View.GONE);
		}
		if (isSort) {
			sortListView.setVisibility(View.VISIBLE);
		} else {
			sortListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each of the three labels opens the popup; any other id is ignored.
		switch (v.getId()) {
		case R.id.promotion_text_mall:
		case R.id.promotion_text_order:
		case R.id.promotion_text_sort:
			showPopWindow(v.getId());
			break;
		default:
			break;
		}
	}

	/**
	 * 显示相应的商品菜单，并变化背景
	 * 
	 * @param id
	 */
	 private void showPopWindow(int id) {
		// Each case resets all labels, shows its own panel and highlights the tapped label; the
		// popup is anchored under mallTextview in every case, so it always opens in the same
		// place.
		switch (id) {
		case R.id.promotion_text_mall:
			initTextViewDrawable();
			setPopWindowsetVisibility(true, false, false);
			mallTextview.setBackgroundResource(R.drawable.shaixuan02);
			popWindow.showAsDropDown(mallTextview);
			break;
		case R.id.promotion_text_order:
			initTextViewDrawable();
			setPopWindowsetVisibility(false, true, false);
			orderTextview.setBackgroundResource(R.drawable.shaixuan02);
			popWindow.showAsDropDown(mallTextview);
			break;
		case R.id.promotion_text_sort:
			initTextViewDrawable();
			setPopWindowsetVisibility(false, false, true);
			sortTextview.setBackgroundResource(R.drawable.shaixuan02);
			popWindow.showAsDropDown(mallTextview);
			break;
		default:
			break;

		}

	}

	/**
	 * 设置TextView背景为默认
	 */
	private void initTextViewDrawable() {
		// Puts all three labels back to the unselected background; also called whenever the popup
		// is dismissed.
		mallTextview.setBackgroundResource(R.drawable.shaixuan01);
		orderTextview.setBackgroundResource(R.drawable.shaixuan01);
		sortTextview.setBackgroundResource(R.drawable.shaixuan01);
	}

	/**
	 * 设置选中项目
	 * 
	 * @param parent
	 * @param view
	 */
	public void setAdapterItemColor(AdapterView<?> parent, View view) {
		// getChildAt only covers the children that exist on screen and returns null beyond them,
		// so those indexes are skipped; the tapped row gets list_right and the other rows
		// list_left.
		for (int i = 0; i < parent.getCount(); i++) {
			if (parent.getChildAt(i) == view) {
				view.setBackgroundResource(R.color.list_right);
			} else if (parent.getChildAt(i) != null) {
				parent.getChildAt(i).setBackgroundResource(R.color.list_left);
			}
		}
	}

	// 商品列表适配器
	private class ProductListAdapter extends BaseAdapter {
		/**
		 * Separate from the fragment's isLast; it changes only through setLast.
		 */
		private boolean isLast = false;
		private LayoutInflater inflater = null;
		private List<ProductVO> productList = null;
		/**
		 * Reassigned on every getView call from the recycled row's tag.
		 */
		private ViewHolder holder = null;
		/**
		 * Uses the same placeholder while loading, for an empty URI and on failure; caches in
		 * memory and on disk; a corner radius of 0 leaves images square.
		 */
		private DisplayImageOptions options = null;

		public ProductListAdapter(FragmentActivity fragmentActivity, List<ProductVO> productList) {
			this.productList = productList;
			inflater = LayoutInflater.from(fragmentActivity);
			// 初始化异步显示图片类
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.shuaxin720x720).showImageOnFail(R.drawable.shuaxin720x720)
					.cacheInMemory(true).showImageOnLoading(R.drawable.shuaxin720x720).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
		}

		/**
		 * 是否是最后1页
		 * 
		 * @param isLast
		 */
		public void setLast(boolean isLast) {
			this.isLast = isLast;
		}

		/**
		 * 
		 * @param productList
		 */
		public void setProductList(List<ProductVO> productList) {
			this.productList = productList;
		}

		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// New rows are inflated and their views stored in a tag; recycled rows reuse the
			// stored views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.product_list_item, null);
				holder.mainImageView = (ImageView) convertView.findViewById(R.id.product_item_imageview);
				holder.collectBtn = (TextView) convertView.findViewById(R.id.product_item_btn_collect);
				holder.supportBtn = (TextView) convertView.findViewById(R.id.product_item_btn_support);
				holder.titleTextView = (TextView) convertView.findViewById(R.id.product_item_textview_title);
				holder.priceTextView = (TextView) convertView.findViewById(R.id.product_item_textview_price);
				holder.endTextView = (TextView) convertView.findViewById(R.id.listview_end);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_products);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ProductVO productVO = productList.get(position);

			// The row's picture path is appended to a fixed server base; MyImageLoadListener fades
			// the image in the first time it loads.
			ImageLoader.getInstance().displayImage("http://api.shop.example/app_admin_v330/" +
					productVO.getMainPicUrl(), holder.mainImageView, options, new MyImageLoadListener());

			// The English brand name is shown in brackets ahead of the product name, each wrapped
			// in its own font color.
			holder.titleTextView.setText(Html.fromHtml("<font color=\"#F38594\">【"
					+ productVO.getBrandNameEn() + "】</font>&nbsp;<font color=\"#383F45\">"
					+ productVO.getProductName() + "</font>"));
			holder.priceTextView.setText("¥" + TextUtil.formatPrice(productVO.getPrice()));

			// State captured when the row is bound; a tap sends the opposite operation and records
			// the opposite state in isSupport for myHandler.
			final boolean supported = (productVO.getIsSupport() == 1) ? true : false;
			holder.supportBtn.setBackgroundResource(supported ? R.drawable.supported : R.drawable.unsupport);
			holder.supportBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tells myHandler which row to update when the result arrives.
					index = position;
					if (Utility.checkUserLogin(app)) {
						if (supported) {
							submitOperateByType(app.getUserInfo().getUserId(), productVO.getProductId(), 106004);
						} else {
							submitOperateByType(app.getUserInfo().getUserId(), productVO.getProductId(), 106003);
						}
						isSupport = !supported ? true : false;
					} else {
						Toast.makeText(getActivity(), "先请登录哦～", Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Same pattern as support: the captured state decides the operation sent and the new
			// value of isCollect.
			final boolean collected = (productVO.getIsCollected() == 1) ? true : false;
			holder.collectBtn.setBackgroundResource(collected ? R.drawable.collected : R.drawable.uncollect);
			holder.collectBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = position;
					if (Utility.checkUserLogin(app)) {
						if (collected) {
							submitOperateByType(app.getUserInfo().getUserId(), productVO.getProductId(), 106006);
						} else {
							submitOperateByType(app.getUserInfo().getUserId(), productVO.getProductId(), 106005);
						}
						isCollect = !collected ? true : false;
					} else {
						Toast.makeText(getActivity(), "先请登录哦～", Toast.LENGTH_SHORT).show();
					}
				}
			});

			// The end marker appears only on the final row, and only after the last page is known.
			if (isLast && position == productList.size() - 1) {
				holder.endTextView.setVisibility(View.VISIBLE);
			} else {
				holder.endTextView.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView mainImageView;
			TextView collectBtn;
			TextView supportBtn;
			TextView titleTextView;
			TextView priceTextView;
			TextView endTextView;
			ProgressBar progressBar;
		}
	}

	// 加载商品图片，首次显示时淡入
	private static class MyImageLoadListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares one record of URIs already
		 * shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI is recorded after its first fade, so each URI animates once until
				// onDestroy clears the list.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 700);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
