/*
 * Shows the user's followed brands in a pull-to-refresh list loaded page by page. Pull-down resets
 * curPage to 1 and replaces the rows when the response arrives; pull-up requests curPage and
 * appends. curPage moves forward only when a page returns items. Long-pressing a row asks for
 * confirmation and posts to that brand's attention endpoint, removing the row on success; tapping
 * opens the brand's detail page. A receiver registered in initView and unregistered in onDestroy
 * removes a brand when a "refreshBrandAttention" broadcast reports status 0.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.CareAdapter;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.vo.BrandVo;

import java.util.ArrayList;
import java.util.List;

public class MyCareActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView listview;
	private List<BrandVo> mDatas;
	private CareAdapter adapter;
	private View emptyView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_care);
		emptyView = findViewById(R.id.empty_view);
		listview = (PullToRefreshListView) findViewById(R.id.activity_mycare_list);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// Registered here and unregistered in onDestroy, so the pair stays balanced for the
		// activity's lifetime.
		registerBrocast();
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.title_mid)).setText("我关注的品牌");
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void getData() {
		// The list and adapter are created before the first request so the success callback always
		// has mDatas to fill.
		mDatas = new ArrayList<BrandVo>();
		adapter = new CareAdapter(this, mDatas);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		callCareList(true);
		listview.getRefreshableView().setOnItemLongClickListener(this);
		listview.getRefreshableView().setOnItemClickListener(this);
	}

	private void registerBrocast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refreshBrandAttention");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Next page to request, starting at 1; reset by refreshes and advanced by non-empty responses.
	 */
	private int curPage = 1;

	private void callCareList(final boolean refresh) {
		if (refresh) {
			curPage = 1;
		}

		HttpRequest.HttpAction result = new PullHttpAction(getApplicationContext(), listview, emptyView) {
			@Override
			public void onErrcodeIs0(String result) {
				List<BrandVo> array;
				JSONObject object = JSONObject.parseObject(result);
				array = JSONArray.parseArray(object.getJSONArray("data").toJSONString(), BrandVo.class);

				// Rows are cleared only once the new page has arrived, so the old list stays
				// visible while a refresh is in flight.
				if (refresh) {
					mDatas.clear();
				}

				// An empty page leaves curPage unchanged, so the next pull-up asks for the same
				// page again, e.g. page 3 stays 3 until it returns items.
				if (array.size() > 0) {
					++curPage;
				}

				mDatas.addAll(array);

				adapter.notifyDataSetChanged();

			}
		};

		// The page goes in the query string, e.g. USER_ATTENTION + "/brands?page=2".
		HttpRequest.getWithToken(Api.USER_ATTENTION + "/brands?page=" + curPage, null, result, this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		callCareList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		callCareList(false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Returning true consumes the long press; position is captured final so the confirm
		// callback removes the row that was pressed.
		PopUI.showBaseDialog(this, "是否取消关注?", new PopUI.ICTwoBtnDialogCallback() {

			@Override
			public void onRight() {
				callConcern(position);
			}

			@Override
			public void onLeft() {
			}
		});
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, MainDetailsActivity.class);
		// The row position is used directly as the index into mDatas, and the brand's getId builds
		// the detail URL.
		i.putExtra("url", H5UrlUtil.getBrandDetailsUrl(mDatas.get(position).getId()));
		startActivity(i);
	}

	private void callConcern(final int position) {
		HttpRequest.HttpAction result = new DialogHttpAction(this) {
			@Override
			public void onErrcodeIs0(String result) {
				// Removal uses the position captured when the dialog was opened.
				mDatas.remove(position);
				adapter.notifyDataSetChanged();
			}
		};
		// POST with no parameters to the brand's attention path; this screen treats a zero errcode
		// as the brand being unfollowed.
		HttpRequest.requestWithToken(Api.USER_ATTENTION + "/brand/" + mDatas.get(position).getId(), null, result, this,
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent i) {

			switch (i.getAction()) {
			case "refreshBrandAttention":
				String brandId = i.getStringExtra("brandId");
				// A missing status extra defaults to 0, which is handled the same as an explicit
				// 0.
				int status = i.getIntExtra("status", 0);
				if (status == 0) {

					// Matches on getBrandId rather than getId and removes only the first match.
					for (int j = 0; j < mDatas.size(); j++) {
						if (mDatas.get(j).getBrandId().equals(brandId)) {
							mDatas.remove(j);
							break;
						}
					}
					// The adapter is notified even when no row matched.
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
}
