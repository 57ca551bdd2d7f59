/*
 * Shows paged search results for a keyword, either brands or malls, in two pull-to-refresh lists,
 * of which only one is visible at a time. loadPage builds the shared request parameters and sends
 * them to getSearchResult or getMallResult according to searchType. Each response handler appends
 * into its own list, shows its list and hides the other. curPage is shared by both paths: a
 * refresh resets it to 1, and each non-empty page moves it forward. New searches typed here are
 * saved to the same history database that MainSearchActivity reloads on resume.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.db.util.MainSearchDb;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.HttpRequest.HttpAction;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MainSearchBrandDetailsAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SearchMallShopAdapter;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.BrandSerchVo;
import com.ixnotix.android.qcgjl.vo.SearchMallOrStoreVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页搜索结果详情页面
 * 
 */
public class MainSearchDetailsActivity extends BaseFragmentActivity implements OnClickListener, OnKeyListener,
		OnRefreshListener2<ListView>, OnItemClickListener, OnCheckedChangeListener {
	private TextView cancelBtn;
	private EditText search;
	private PullToRefreshListView brandList, mallList;
	/**
	 * Brand results backing brandAdapter; cleared on every refresh, even a mall refresh.
	 */
	private List<BrandSerchVo> brandSearchs = new ArrayList<BrandSerchVo>();
	/**
	 * Mall results backing mallShopListAdapter; item clicks index into this list.
	 */
	private List<SearchMallOrStoreVo> mallOrStores = new ArrayList<SearchMallOrStoreVo>();
	private MainSearchBrandDetailsAdapter brandAdapter;
	private SearchMallShopAdapter mallShopListAdapter;
	private String keyword;
	private MainSearchDb db;
	private final int pageSize = 10;
	/**
	 * Next page to request; shared by both types and reset to 1 whenever loadPage(true) runs.
	 */
	private int curPage = 1;
	View empty;
	public static final int SEARCH_TYPE_BRAND = 1;
	public static final int SEARCH_TYPE_MALL = 2;
	private int searchType = SEARCH_TYPE_BRAND;;
	RadioGroup typeChoose;
	RadioButton searchBrand, searchMall, searchShop;
	/**
	 * Set on each type switch and cleared after the next successful response.
	 */
	boolean typeChange = true;

	/**
	 * keyword, searchType and db are set before initView because initView immediately issues the
	 * first request with them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_search_details);
		keyword = getIntent().getStringExtra("keyword");
		searchType = getIntent().getIntExtra("search_type", 1);
		db = new MainSearchDb(getApplicationContext());
		initView();
	}

	private void initView() {
		cancelBtn = (TextView) findViewById(R.id.cancel);
		search = (EditText) findViewById(R.id.search);
		search.setText(keyword);
		search.clearFocus();
		search.requestFocusFromTouch();
		brandList = (PullToRefreshListView) findViewById(R.id.search_brand_details_list);
		mallList = (PullToRefreshListView) findViewById(R.id.search_brand_details_list_mall);
		empty = findViewById(R.id.search_empty);
		brandList.setMode(Mode.BOTH);
		mallList.setMode(Mode.BOTH);
		search.setOnKeyListener(this);
		brandList.setShowIndicator(false);
		mallList.setShowIndicator(false);
		cancelBtn.setOnClickListener(this);
		// First request for the keyword and type received from the intent.
		loadPage(true);
		brandList.setOnRefreshListener(this);
		mallList.setOnRefreshListener(this);
		brandAdapter = new MainSearchBrandDetailsAdapter(getApplicationContext(), brandSearchs);
		mallShopListAdapter = new SearchMallShopAdapter(getApplicationContext(), mallOrStores, R.layout.item_search_mall_shop);
		brandList.setAdapter(brandAdapter);
		mallList.setAdapter(mallShopListAdapter);
		brandList.setOnItemClickListener(this);
		mallList.setOnItemClickListener(this);
		setTypeChoose();
	}

	/**
	 * Checks the button that matches the incoming type before registering the listener, so the
	 * starting state does not trigger a second load.
	 */
	private void setTypeChoose() {
		typeChoose = (RadioGroup) findViewById(R.id.search_group);
		searchBrand = (RadioButton) findViewById(R.id.search_brand);
		searchMall = (RadioButton) findViewById(R.id.search_mall);
		switch (searchType) {
		case SEARCH_TYPE_BRAND:
			searchBrand.setChecked(true);
			break;
		case SEARCH_TYPE_MALL:
			searchMall.setChecked(true);
			break;

		default:
			break;
		}
		typeChoose.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the query from keyword, page, city, type and location; true starts over from page 1,
	 * and false requests the next page for pull-up loading.
	 */
	private void loadPage(final boolean refreshListview) {
		if (refreshListview)
			curPage = 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("keywords", keyword);
		// The page size is sent as the literal "10".
		map.put("pageSize", "10");
		map.put("page", curPage + "");
		map.put("cityId", CityDistrictUtil.getCityId(getApplicationContext()));
		map.put("searchType", searchType + "");
		map.put("longitude", LocationUtil.getLong(getApplicationContext()));
		map.put("latitude", LocationUtil.getLat(getApplicationContext()));
		// Only types 1 and 2 send a request; any other value leaves both lists unchanged.
		switch (searchType) {
		case SEARCH_TYPE_BRAND:
			// 品牌
			getSearchResult(map, refreshListview);
			break;
		case SEARCH_TYPE_MALL:
			// 商城
			getMallResult(map, refreshListview);
			break;
		default:
			break;
		}
	}

	private void getMallResult(final Map<String, String> map, final boolean refreshListview) {
		// PullHttpAction receives the mall list and the empty view; each override keeps the base
		// behaviour and adds showing or hiding the progress dialog.
		HttpAction mallRe = new PullHttpAction(this, mallList, empty) {

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				startProgressDialog("", false);
			}

			@Override
			public void onRequestOver() {
				super.onRequestOver();
				stopProgressDialog();
			}

			@Override
			public void onFailure() {
				super.onFailure();
				stopProgressDialog();
			}

			@Override
			public void onDataOver() {
				super.onDataOver();
				stopProgressDialog();
			}

			@Override
			public void onErrcodeIs0(String response) {
				// Ends the pull animation, then shows the mall list and hides the brand list.
				mallList.onRefreshComplete();
				brandList.setVisibility(View.GONE);
				mallList.setVisibility(View.VISIBLE);
				JSONObject object = JSONObject.parseObject(response);
				JSONArray ja = object.getJSONArray("data");
				// A refresh clears both result lists; a load-more with no data shows a "reached
				// the bottom" toast and keeps the existing rows.
				if (refreshListview) {
					brandSearchs.clear();
					mallOrStores.clear();
				} else {
					// 加载更多
					if (ja == null || ja.size() == 0) {
						showShortToast("已经到底了");
					}
				}
				// A missing "data" array becomes an empty list, so the code that follows needs no
				// null check.
				List<SearchMallOrStoreVo> jsonResultList = ja == null ? new ArrayList<SearchMallOrStoreVo>()
						: JSONObject.parseArray(ja.toJSONString(), SearchMallOrStoreVo.class);
				mallOrStores.addAll(jsonResultList);
				// The page advances only when rows arrive: page 1 returning 10 rows sets curPage
				// to 2, and an empty page 2 leaves it at 2 so the next pull retries it.
				if (jsonResultList.size() > 0) {
					curPage++;
				}
				if (typeChange) {
					typeChange = false;
				}
				mallShopListAdapter.notifyDataSetChanged();
			}
		};
		HttpRequest.getWithToken(Api.SEARCH, map, mallRe, this);
	}

	/**
	 * Brand counterpart of getMallResult: same paging and clearing rules, but it fills
	 * brandSearchs and shows brandList.
	 */
	private void getSearchResult(final Map<String, String> map, final boolean refreshListview) {
		HttpAction brandRe = new PullHttpAction(this, brandList, empty) {

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				startProgressDialog("", false);
			}

			@Override
			public void onRequestOver() {
				super.onRequestOver();
				stopProgressDialog();
			}

			@Override
			public void onFailure() {
				super.onFailure();
				stopProgressDialog();
			}

			@Override
			public void onDataOver() {
				super.onDataOver();
				stopProgressDialog();
			}

			@Override
			public void onErrcodeIs0(String response) {
				brandList.onRefreshComplete();
				brandList.setVisibility(View.VISIBLE);
				mallList.setVisibility(View.GONE);
				JSONObject object = JSONObject.parseObject(response);
				JSONArray ja = object.getJSONArray("data");
				if (refreshListview) {
					brandSearchs.clear();
					mallOrStores.clear();
				} else {
					// 加载更多
					if (ja == null || ja.size() == 0) {
						showShortToast("已经到底了");
					}
				}
				List<BrandSerchVo> jsonResultList = ja == null ? new ArrayList<BrandSerchVo>()
						: JSONObject.parseArray(ja.toJSONString(), BrandSerchVo.class);
				brandSearchs.addAll(jsonResultList);
				if (jsonResultList.size() > 0) {
					curPage++;
				}
				if (typeChange) {
					typeChange = false;
				}
				brandAdapter.notifyDataSetChanged();
			}
		};
		HttpRequest.getWithToken(Api.SEARCH, map, brandRe, this);
	}

	/**
	 * Pull-down reloads from page 1; pull-up asks for curPage.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPage(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPage(false);
	}

	/**
	 * Same key rule as the entry screen: Enter or Search on key-down only, and the key is not
	 * consumed.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_SEARCH:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				search(search.getText().toString());
			}
			break;

		default:
			break;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null)
			db.close();
	}

	/**
	 * Rejects an empty keyword with a toast; otherwise saves it to history, makes it the current
	 * keyword and reloads from page 1 with the current type.
	 */
	private void search(String key) {
		closeInputMethod();
		// 保存数据
		if (!StringUtil.isEmpty(key)) {
			db.insert(key);
			keyword = key;
			loadPage(true);
		} else {
			showLongToast(getTextString(R.string.activity_search_main_erro));
		}

	}

	/**
	 * Only mall rows open a detail page, built from that row's mall-or-store id; brand rows do
	 * nothing on click.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表点击
		Intent intent = new Intent(getApplicationContext(), MainDetailsActivity.class);
		switch (searchType) {
		case SEARCH_TYPE_MALL:
			intent.putExtra("url", H5UrlUtil.getMallDetailsUrl(mallOrStores.get(position).getMallOrStoreId()));
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Any switch sets typeChange and reloads page 1 for the new type; an unknown id keeps the old
	 * type but still reloads.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		typeChange = true;
		switch (checkedId) {
		case R.id.search_mall:
			searchType = SEARCH_TYPE_MALL;
			break;
		case R.id.search_brand:
			searchType = SEARCH_TYPE_BRAND;
			break;

		default:
			break;
		}
		loadPage(true);
	}
}
