/*
 * Shows the user's favourite discounts or malls in one pull-to-refresh list, loaded page by page
 * from the user-attention endpoint. A radio group picks the type held in searchType.
 * getSearchResult builds the request for that type, and its callback parses the "data" array into
 * the matching list, advances curPage and notifies the matching adapter. Pull down reloads from
 * page 1 and pull up appends the next page. Switching type sets typeChange, so the callback swaps
 * the list's adapter when the new data arrives, and item clicks open MainDetailsActivity with the
 * detail URL of the tapped entry.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FavorDiscountAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.FavorMallAdapter;
import com.ixnotix.android.qcgjl.vo.DiscountVo;
import com.ixnotix.android.qcgjl.vo.MallVo;

import java.util.ArrayList;
import java.util.List;

public class MyFavorActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private View cancelBtn;
	private PullToRefreshListView brandList;
	private FavorDiscountAdapter discountAdapter;
	private FavorMallAdapter mallAdapter;
	private View emptyView;
	/**
	 * Backing lists shared with the two adapters; the request callback fills them and onItemClick
	 * reads them by position.
	 */
	private List<DiscountVo> discounts = new ArrayList<DiscountVo>();
	private List<MallVo> malls = new ArrayList<MallVo>();
	/**
	 * Next page to request; it is reset to 1 on a refresh and raised only after a page that
	 * returned items.
	 */
	private int curPage = 1;
	private RadioButton searchDiscount;
	private RadioButton searchMall;
	private RadioGroup typeChoose;
	/**
	 * Chooses both the endpoint path segment and which list and adapter a response goes to; only
	 * "discounts" and "malls" are handled by the switches.
	 */
	private String searchType = "discounts";// 搜索类型
	/**
	 * Set when the user switches type and cleared by the next successful response, which is where
	 * the list's adapter is actually swapped.
	 */
	private boolean typeChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favor);
		initView();
	}

	private void initView(){
		cancelBtn = findViewById(R.id.title_simple_left);
		brandList = (PullToRefreshListView) findViewById(R.id.favor_list);
		((TextView) findViewById(R.id.title_simple_mid))
				.setText(getTextString(R.string.activity_my_favor_title));

		emptyView = findViewById(R.id.empty_view);
		brandList.setMode(PullToRefreshBase.Mode.BOTH);
		brandList.setShowIndicator(false);

		cancelBtn.setOnClickListener(this);
		getSearchResult(true);
		brandList.setOnRefreshListener(this);

		discountAdapter = new FavorDiscountAdapter(getApplicationContext(),
				discounts);
		mallAdapter = new FavorMallAdapter(getApplicationContext(), malls);

		brandList.setAdapter(discountAdapter);
		brandList.setOnItemClickListener(this);

		setTypeChoose();
	}
	private void setTypeChoose() {
		typeChoose = (RadioGroup) findViewById(R.id.search_group);
		searchDiscount = (RadioButton) findViewById(R.id.search_discount);
		searchMall = (RadioButton) findViewById(R.id.search_mall);
		// The button is checked before the listener is attached below, so this initial check does
		// not fire onCheckedChanged and start a second request.
		switch (searchType) {
		case "malls":
			searchMall.setChecked(true);
			break;
		case "discounts":
			searchDiscount.setChecked(true);
			break;
		}
		typeChoose.setOnCheckedChangeListener(this);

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

	private void getSearchResult(final boolean refreshListview) {
		if (refreshListview) {
			// A refresh starts over at page 1; a load-more keeps the current page number.
			curPage = 1;
		}
		HttpRequest.HttpAction result = new PullHttpAction(getApplicationContext(),
				brandList, emptyView) {

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				startProgressDialog("", false);
			}

			@Override
			public void onFailure() {
				super.onFailure();
				stopProgressDialog();
			}

			@Override
			public void onRequestOver() {
				super.onRequestOver();
				stopProgressDialog();
			}

			@Override
			public void onErrcodeIs0(String response) {

				brandList.onRefreshComplete();
				JSONObject jo = JSONObject.parseObject(response);
				JSONArray ja = jo.getJSONArray("data");
				// On a refresh both lists are emptied, not only the current type's, so no rows of
				// the other type are kept.
				if (refreshListview) {
					discounts.clear();
					malls.clear();
				}
				switch (searchType) {
				case "discounts":
					List<DiscountVo> discount = JSONObject.parseArray(
							ja.toJSONString(), DiscountVo.class);
					discounts.addAll(discount);
					// Only a non-empty page advances curPage: after pages 1 and 2 return items
					// curPage is 3, and if page 3 comes back empty the next pull up asks for page
					// 3 again.
					if (discount.size() > 0) {
						curPage++;
					}
					// The adapter is swapped only once the new type's data is in, so the list
					// keeps the old adapter while the request is pending.
					if (typeChange) {
						typeChange = false;
						brandList.setAdapter(discountAdapter);
					}
					discountAdapter.notifyDataSetChanged();
					break;
				case "malls":
					List<MallVo> mall = JSONObject.parseArray(ja.toJSONString(),
							MallVo.class);
					malls.addAll(mall);
					if (mall.size() > 0) {
						curPage++;
					}
					if (typeChange) {
						typeChange = false;
						brandList.setAdapter(mallAdapter);
					}
					mallAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
		// The type is a path segment and the page a query parameter, giving Api.USER_ATTENTION +
		// "/discounts?page=1" for the first load.
		HttpRequest.getWithToken(Api.USER_ATTENTION + "/"+searchType+"?page="+curPage, null, result,this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getSearchResult(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getSearchResult(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes the list of the current type; both branches open the same activity
		// and differ only in which helper builds the "url" extra.
		switch (searchType) {
		case "discounts":
			intent.putExtra("url", H5UrlUtil.getDisountDetailsUrl(discounts.get(position).getId()));
			intent.setClass(getApplicationContext(),
					MainDetailsActivity.class);
			startActivity(intent);
			break;
		case "malls":
			intent.setClass(getApplicationContext(),
					MainDetailsActivity.class);
			intent.putExtra("url", H5UrlUtil.getMallDetailsUrl(malls.get(position).getId()));
			startActivity(intent);
			break;
		}

	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Marks the switch so the coming response installs the other adapter, then reloads the new
		// type from page 1.
		typeChange = true;
		switch (checkedId) {
		case R.id.search_discount:
			searchType = "discounts";
			break;
		case R.id.search_mall:
			searchType = "malls";
			break;
		}
		getSearchResult(true);
	}
}
