/*
 * Lists the stores of one brand page by page in a pull-to-refresh list, and opens a store's detail
 * page on tap. getData reads "brandId" and loads page 1. Pulling down reloads from page 1, and
 * pulling up appends the next page. Each request sends the city id, brand id, location and paging
 * values. The success callback replaces or extends the shared shops list that backs the adapter.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.BrandShopAdapter;
import com.ixnotix.android.qcgjl.vo.ShopVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌门店列表
 *
 */
public class BrandShopListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	private BrandShopAdapter adapter;
	private String brandId = "";
	/**
	 * Next page to request. It is reset to 1 on refresh and advanced only when a page returns
	 * items. Example: after pages 1 and 2 load it is 3, and if page 3 comes back empty it stays 3,
	 * so the next pull-up asks for page 3 again.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Shared by the adapter and the item click listener, which looks up the tapped store by
	 * position.
	 */
	private List<ShopVo> shops = new ArrayList<>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_brand_shop_list);
		listView = (PullToRefreshListView) findViewById(R.id.shop_list);
		adapter = new BrandShopAdapter(getApplicationContext(), shops,
				R.layout.item_search_mall_shop);
		// BOTH turns on pull-down (refresh) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setShowIndicator(false);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						MainDetailsActivity.class);
				// The detail URL is built from the tapped store's store id and brand id, then
				// opened in MainDetailsActivity.
				intent.putExtra("url", H5UrlUtil.getShopDetailsUrl(shops.get(position).getStoreId(),shops.get(position).getBrandId()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid))
				.setText("全部门店");
	}

	@Override
	protected void getData() {
		if (getIntent() != null) {
			// getStringExtra returns null when the extra is absent, and that null is then sent as
			// the brandId parameter.
			brandId = getIntent().getStringExtra("brandId");
		}
		getShopList(true);
	}

	private void getShopList(final boolean refresh) {
		if (refresh) {
			pageNum = 1;
		}
		String url = UrlUtil.BRAND_STORE_LIST;
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityId", CityDistrictUtil.getCityId(getApplicationContext()));
		map.put("brandId", brandId);
		map.put("longitude", LocationUtil.getLong(getApplicationContext()));
		map.put("latitude", LocationUtil.getLat(getApplicationContext()));
		map.put("pageNum", pageNum + "");
		map.put("pageSize", pageSize + "");
		HttpRequest.getRequest(url, map, new PullHttpAction(
				getApplicationContext(), listView) {

			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jo = JSONObject.parseObject(response);
				JSONArray jo1 = jo.getJSONArray("datas");
				List<ShopVo> datas = JSONArray.parseArray(jo1.toJSONString(),
						ShopVo.class);
				// The list is cleared only once a refresh response arrives, so the old rows stay
				// visible while the request is in flight.
				if (refresh) {
					shops.clear();
				}
				// Only a non-empty page advances pageNum.
				if (datas.size() > 0) {
					pageNum++;
				}
				shops.addAll(datas);
				adapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getShopList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getShopList(false);
	}
}
