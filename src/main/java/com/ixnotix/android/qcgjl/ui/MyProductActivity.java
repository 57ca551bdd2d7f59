/*
 * Shows the signed-in user's products in a pull-to-refresh list, loaded from the server ten at a
 * time. initProductData sends a request with the user id, page and page size. Its success callback
 * either replaces the list (refresh) or appends to it (load more), updating current_page and
 * isLast, which together with isRefeshFinish decide whether scrolling to the bottom fetches the
 * next page. Each row's support and collect buttons store the row index and the intended new state
 * in activity fields, then submit an async operation whose reply reaches myHandler, which writes
 * that state into the row. Returning from the detail screen for a row whose product id still
 * matches reloads the list from page 1.
 */
package com.ixnotix.android.qcgjl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.task.ProductAsyncTask;
import com.ixneria.android.util.JsonRequestUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.ProductVO;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我发布的单品
 * 
 */
public class MyProductActivity extends BaseActivity {

	// 刷新和加载更多标识
	private boolean isRefesh = true;

	/**
	 * Cleared when a request starts and set again only after a successful load, so the
	 * scroll-to-bottom listener cannot start a second page request while one is pending.
	 */
	private boolean isRefeshFinish = true;

	/**
	 * Last page loaded; reset to 1 on refresh and used as current_page + 1 when loading more.
	 */
	private int current_page = 1;

	/**
	 * Page size sent to the server; a reply with fewer items than this marks the last page.
	 */
	private int num = 10;

	// 要显示列表
	private List<ProductVO> productList = new ArrayList<ProductVO>();
	private String clickProductId;
	// 存储全局对象
	private MyApplication app = null;
	private RTPullListView lvSkus;
	private ProductListAdapter adapter;
	/**
	 * Set when the latest page held fewer than num items; it stops further load-more requests.
	 */
	private boolean isLast = false;
	/**
	 * Target support state of the clicked row, read by myHandler when the operation reply arrives.
	 */
	private boolean isSupport = false;
	private boolean isCollect = false;
	private ImageView button;
	private int index = 0; // 标识点击的项
	private View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_product_activity);
		setActivity(this);
		// 应用程序加入Activity管理
		app = (MyApplication) getApplication();
		app.addActivity(this);
		initTitle();
		initView();
		initListView();
		onClick();
	}

	private void initTitle() {
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_simple_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		title_mid.setText(getResources().getString(R.string.myproduct_title_str));
	}

	/**
	 * The adapter is bound to productList itself, so later clear and addAll calls on that list
	 * only need notifyDataSetChanged to redraw.
	 */
	private void initListView() {
		adapter = new ProductListAdapter(this, productList);
		lvSkus.setAdapter(adapter);
		// 初始化化单品列表
		initProductData(1, num, true);
		
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1133 matches the request code passed to startActivityForResult in the item click
		// listener.
		if (requestCode == 1133 && resultCode == RESULT_OK) {
			int position = data.getIntExtra("position", -1);
			String _productId = data.getStringExtra("productid");
			// Reloads only when the returned position still holds the same product id; a position
			// of -1 means no result and is ignored.
			if (position > -1 && productList.get(position).getProductId().equals(_productId)) {
				productList.clear();
				adapter.notifyDataSetChanged();
				isRefesh = true;
				initProductData(1, num, true);

			}

		}
	}

	private void initView() {
		lvSkus = (RTPullListView) findViewById(R.id.promotion_lv_promotions);
	}

	/**
	 * ListView上推加载更多 下拉刷新
	 */
	private void onClick() {
		
		lvSkus.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefesh = true;
				// Passing page 1 with isRefesh true makes the success callback clear the list and
				// reset current_page to 1.
				initProductData(1, num, true);
			}

		});
		
		lvSkus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.ProductDetailActivity");
				// List positions are one ahead of productList, so clicked position 1 opens entry
				// 0; the index goes back in the intent so onActivityResult can check it.
				intent.putExtra("productid", productList.get(position - 1).getProductId());
				intent.putExtra("position", position - 1);
				startActivityForResult(intent, 1133);
			}
		});
		lvSkus.setScrollToBottomListener(new RTPullListView.ScrollToBottomListener() {

			@Override
			public void toBottom() {
				// Example: after one full page current_page is 1, so this asks for page 2; if that
				// page has 7 items, isLast becomes true and no further page is requested.
				if (isRefeshFinish && !isLast) {
					isRefesh = false;
					initProductData(current_page + 1, num, false);
				}

			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	// ListView数据
	private class ProductListAdapter extends BaseAdapter {

		private boolean isLast = false;

		private LayoutInflater inflater = null;

		/* 所有数据 */
		private List<ProductVO> productList = null;

		private ViewHolder holder = null;

		private ImageLoader imageLoader = ImageLoader.getInstance();

		private DisplayImageOptions options = null;

		/**
		 * Keeps a reference to the activity's productList rather than a copy, so getCount always
		 * reflects its current size.
		 */
		public ProductListAdapter(Activity activity, List<ProductVO> productList) {
			this.productList = productList;
			inflater = LayoutInflater.from(activity);
			// 图片下载参数设置
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.app_icon) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.app_icon) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0)).build();
			// 初始化ImageLoader
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}

		public int getCount() {
			return productList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows reuse the ViewHolder stored in the view's tag; every widget is then
		 * rebound for the current position, including fresh click listeners.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.product_list_item, null);
				holder.mainImageView = (ImageView) convertView.findViewById(R.id.product_item_imageview);
				holder.collectBtn = (TextView) convertView.findViewById(R.id.product_item_btn_collect);
				holder.supportBtn = (TextView) convertView.findViewById(R.id.product_item_btn_support);
				holder.titleTextView = (TextView) convertView.findViewById(R.id.product_item_textview_title);
				holder.priceTextView = (TextView) convertView.findViewById(R.id.product_item_textview_price);
				holder.endTextView = (TextView) convertView.findViewById(R.id.listview_end);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductVO productVO = productList.get(position);
			// The image address is a fixed server prefix followed by the product's relative main
			// picture path.
			imageLoader.displayImage("http://api.shop.example/app_admin_v330/" + productVO.getMainPicUrl(), holder.mainImageView,
					options);
			// Renders the brand in brackets in one colour, then a non-breaking space and the
			// product name in another.
			holder.titleTextView.setText(Html.fromHtml("<font color=\"#F38594\">【" + productVO.getBrandName()
					+ "】</font>&nbsp;<font color=\"#383F45\">" + productVO.getProductName() + "</font>"));
			holder.priceTextView.setText("¥" + TextUtil.formatPrice(productVO.getPrice()));
			
			final boolean _isSupport = (productVO.getIsSupport() == 1 ? true : false); // 已支持
			holder.supportBtn.setBackgroundResource(_isSupport ? R.drawable.supported : R.drawable.unsupport);
			// The state shown when the row was bound decides whether a click sends the cancel type
			// 106004 or the support type 106003.
			final boolean supportedState = _isSupport;
			holder.supportBtn.setOnClickListener((new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Constant.product_fragment_flush = true;
					index = position;
					// When the user is not logged in, only a toast is shown and nothing is sent; a
					// missing user info object is sent as an empty user id.
					if (Utility.checkUserLogin(app)) {
						if (supportedState) { // 取消
							submitOperateByType(app.getUserInfo() == null ? "" : app.getUserInfo().getUserId(),
									productVO.getProductId(), 106004);
						} else {
							submitOperateByType(app.getUserInfo() == null ? "" : app.getUserInfo().getUserId(),
									productVO.getProductId(), 106003);
						}
						// Records the state to apply once the server confirms; the row itself
						// changes only in myHandler.
						isSupport = !supportedState;

					} else {
						Toast.makeText(MyProductActivity.this, "先请登录哦～", Toast.LENGTH_SHORT).show();
					}

				}
			}));

			final boolean _isCollect = (productVO.getIsCollected() == 1 ? true : false); // 已收藏
			holder.collectBtn.setBackgroundResource(_isCollect ? R.drawable.collected : R.drawable.uncollect);
			// Same pattern as support: 106006 when already collected, 106005 otherwise, with
			// isCollect holding the target state.
			final boolean collectedState = _isCollect;
			holder.collectBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Constant.product_fragment_flush = true;
					index = position;
					if (Utility.checkUserLogin(app)) {
						if (collectedState) { // 取消
							submitOperateByType(app.getUserInfo() == null ? "" : app.getUserInfo().getUserId(),
									productVO.getProductId(), 106006);
						} else {
							submitOperateByType(app.getUserInfo() == null ? "" : app.getUserInfo().getUserId(),
									productVO.getProductId(), 106005);
						}
						isCollect = !collectedState;
					} else {
						Toast.makeText(MyProductActivity.this, "先请登录哦～", Toast.LENGTH_SHORT).show();
					}

				}
			});
			if (isLast && position == (productList.size() - 1)) {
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
		}
	}
	
	
	/*
	 * ------------------------------------------初始化单品列表数据-----------
	 */
	private void initProductData(int page, int pageSize, boolean isShow) {
		isRefeshFinish = false;
		// isShow triggers the list's refresh display before the request is sent.
		if (isShow) {
			lvSkus.clickToRefresh();
		}
		Map<String, Object> parmas = new HashMap<String, Object>();
		// Reads the user id without a null check, unlike the button handlers.
		parmas.put("userId", app.getUserInfo().getUserId());// userId
		parmas.put("pageNum", page); // pageNum
		parmas.put("pageSize", pageSize); // pageSize
		String url = UrlUtility.getMyProductListUrl(parmas);
		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {

				// Ends the refresh display as soon as an error-code-0 reply arrives, before the
				// payload is parsed.
				lvSkus.onRefreshComplete();
				try {
					JSONObject jsonObject = JSONObject.parseObject(response);
					String datas = jsonObject.getString("datas");
					if (!TextUtil.isEmpty(datas)) {
						List<ProductVO> productVOs = JSONArray.parseArray(datas, ProductVO.class);
						// Counts the page as loaded first; a refresh then overrides this by
						// clearing the list and setting the page back to 1.
						current_page = current_page + 1;
						if (isRefesh) {
							productList.clear();
							current_page = 1;
						}
						if (productVOs != null) {
							isLast = productVOs.size() < num ? true : false;
							productList.addAll(productVOs);
						} else {
							// A null parse result undoes the earlier increment, so the same page
							// is asked for next time.
							current_page = current_page - 1;
						}
						adapter.notifyDataSetChanged();
						// Reached only when datas is non-empty and parsing succeeds; an empty
						// datas or an exception leaves isRefeshFinish false.
						isRefeshFinish = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		JsonRequestUtil.volleyStringRequest(this, url, "", successListener);
	}
	/*
	 * ------------------------------------------支持取消支持 -----------
	 */
	Handler myHandler = new Handler() {
		// Receives ProductAsyncTask replies; msg.what carries the operation type that
		// submitOperateByType passed in.
		public void handleMessage(Message msg) {
			cancelProgress();
			ApiResultVO resultVO = (ApiResultVO) msg.obj;
			if (resultVO != null) {
				if (resultVO.getErrCode().equals("0")) {
					// 请求成功更新列表
					switch (msg.what) {

					case 106003:
					case 106004:
						Constant.product_fragment_flush = true;
						// Applies the target state to the row saved in index at click time, so the
						// reply updates the row that was tapped last.
						productList.get(index).setIsSupport(isSupport == true ? 1 : 0);
						adapter.notifyDataSetChanged();
						break;
					case 106005:
					case 106006:
						Constant.product_fragment_flush = true;
						productList.get(index).setIsCollected(isCollect == true ? 1 : 0);
						adapter.notifyDataSetChanged();
						break;

					}
				} else {
					showToast(resultVO.getErrMsg());
				}
			} else {
				// A null result object is reported as a network problem.
				showToast("现在网络不佳，请稍候再试......");
			}
			super.handleMessage(msg);

		}
	};
	/**
	 * type selects the operation (106003 to 106006) and comes back as msg.what in myHandler.
	 */
	private void submitOperateByType(String userId, String id, int type ) {
		ProductAsyncTask task = new ProductAsyncTask(userId, id, myHandler, type,
				"http://api.shop.example/app_admin_v330/api/");
		task.execute();
	}
	/*
	 * -------------单品-列表数据-------------------------
	 */
	Handler mHandler = new Handler() {
		// Handles list results with what 101008 using the same paging rules as the request
		// callback in initProductData.
		public void handleMessage(Message msg) {
			ApiResultVO resultVO = (ApiResultVO) msg.obj;
			if (resultVO != null) {
				if (resultVO.getErrCode().equals("0")) {
					// 请求成功更新列表
					switch (msg.what) {
					case 101008:
						current_page = current_page + 1;
						if (isRefesh) {
							productList.clear();
							current_page = 1;
						}
						if (resultVO.getContent() != null) {
							List<ProductVO> productVOs = (List<ProductVO>) resultVO.getContent();
							isLast = productVOs.size() < num ? true : false;
							productList.addAll(productVOs);
						} else {
							current_page = current_page - 1;
						}
						break;

					}

				} else {
					showToast(resultVO.getErrMsg());
				}
			} else {
				showToast("现在网络不佳，请稍候再试......");
			}

			// Runs for every message, success or not, so the refresh display ends and load-more is
			// allowed again even after an error.
			lvSkus.onRefreshComplete();
			adapter.notifyDataSetChanged();
			isRefeshFinish = true;
			super.handleMessage(msg);

		}
	};
	
	
}
