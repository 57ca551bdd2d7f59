/*
 * Shows a paged grid of gift goods together with the user's points total, using a pull-to-refresh
 * grid. A pull-down reloads page 1 and replaces the list, and a pull-up requests the next page and
 * appends it. The static NEEDREFRESH flag is checked in onResume and triggers one reload when the
 * user returns. Tapping an item opens the detail screen with that item and the current points. The
 * invite and gift-record screens are reached from the header buttons.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixneria.android.util.JsonRequestUtil;
import com.ixneria.android.util.VolleyUtil;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.entity.GoodsItem;
import com.ixnotix.android.qcgjl.entity.GoodsList;
import com.ixnotix.android.qcgjl.ui.adapter.InviteGiftAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请拿礼品首页
 */
public class InviteGiftActivity extends BaseActivity implements View.OnClickListener{

	private RequestQueue requestQueue;
	private List<GoodsItem> data = new ArrayList<GoodsItem>();
	private InviteGiftAdapter adapter;
	/**
	 * Sent as the page size and also used as the end-of-data test: a load-more page with fewer
	 * items than this means there are no further pages.
	 */
	private final int PAGESIZE = 20;
	private TextView fenshu;
	/**
	 * Points from the latest list response; it is shown in fenshu and passed on to the detail
	 * screen.
	 */
	private int myFenshu;
	/**是否需要重新加载页面*/
	public static boolean NEEDREFRESH = false;
	/**页码，刷新页面时置1*/
	private int pageNum=1;
	private String userId="";
	private PullToRefreshGridView list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = ((MyApplication)getApplication()).getUserInfo().getUserId();
		requestQueue = VolleyUtil.getRequestQueue(this);
		setContentView(R.layout.activity_invite_gift);
		initTitle();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		requestQueue = VolleyUtil.getRequestQueue(this);
		// The flag is cleared right after the reload is queued, so a refresh requested while this
		// screen was paused runs once on return.
		if(NEEDREFRESH){
			callGoodsList(true);
			NEEDREFRESH = false;
		}
		
	}
	private void initView(){
		findViewById(R.id.yaoqing).setOnClickListener(this);
		fenshu = (TextView) findViewById(R.id.fenshu_num);
		list = (PullToRefreshGridView) findViewById(R.id.list);
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		// The last-updated label is set only here, from the time the screen was created.
		list.getLoadingLayoutProxy(true,false).setLastUpdatedLabel("上次更新时间"+label);
		adapter = new InviteGiftAdapter(this, data);
		list.setAdapter(adapter);
		// Shows the indicator for the first load; both response handlers call onRefreshComplete to
		// hide it.
		list.setRefreshing();
		callGoodsList(true);
		list.setMode(PullToRefreshBase.Mode.BOTH);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data directly, because the adapter is built over this same
				// list.
				GoodsItem vo = data.get(position);
				gotoGiftDetail(vo);
			}
		});
		PullToRefreshBase.OnRefreshListener2<GridView> listener = new PullToRefreshBase.OnRefreshListener2<GridView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				callGoodsList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				callGoodsList(false);
			}
		};
		list.setOnRefreshListener(listener);
	}
	
	private void initTitle(){
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("邀请拿壕礼");
		findViewById(R.id.title_simple_right).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.yaoqing:
				gotoInvite();
				break;
			case R.id.title_simple_left:
				finish();
				break;
			case R.id.title_simple_right:
				gotoGiftRecord();
				break;
		}
		
	}
	
	/**跳转到邀请页面*/
	private void gotoInvite(){
		startActivity(new Intent(this,InviteActivity.class));
	}
	private void gotoGiftRecord(){
		Intent i = new Intent();
		i.setClass(InviteGiftActivity.this, GiftRecordActivity.class);
		startActivity(i);
	}
	/**跳转到商品详情*/
	private void gotoGiftDetail(GoodsItem vo){
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("data",vo);
		// The points as of the last list response go along under the "fenshu" key.
		b.putInt("fenshu", myFenshu);
		i.putExtras(b);
		i.setClass(InviteGiftActivity.this, GiftDetailActivity.class);
		startActivity(i);
	}
	
	/**请求商品列表*/
	private void callGoodsList(final boolean isRefresh){
		// Example: on page 2, a pull-up makes it 3 before the request is sent; if that request
		// fails, the error handler steps it back to 2, so the next pull-up asks for 3 again.
		if(isRefresh)
			pageNum = 1;
		else
			pageNum++;
		String url = UrlUtility.getGoodsListUrl(userId, pageNum, PAGESIZE);
		Response.Listener<String> listener = new Response.Listener<String>(){
			@Override
			public void onResponse(String r) {
				// Completing first stops the indicator even when the body carries an error code or
				// fails to parse.
				list.onRefreshComplete();
				final JSONObject object = JSONObject.parseObject(r);
				JsonRequestUtil.onResponseSuccess responseListener = new JsonRequestUtil.onResponseSuccess(){
					@Override
					public void onErrcodeIs0() {
						GoodsList goodsList = object.getObject("datas", GoodsList.class);
						List<GoodsItem> list2 = goodsList.getGoodsList();
						// Example with PAGESIZE 20: a load-more that returns 12 items turns off
						// pull-up and shows the end toast. A refresh always re-enables both
						// directions, even when its page is short.
						if(list2.size()<PAGESIZE && !isRefresh){
							list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							showToast("已经到底了");
						}else{
							list.setMode(PullToRefreshBase.Mode.BOTH);
						}
						myFenshu = goodsList.getIntegral();
						fenshu.setText(myFenshu+"");
						// A refresh replaces the shown items, while a load-more appends the new
						// page after them.
						if(isRefresh)
							data.clear();
						data.addAll(list2);
						adapter.notifyData(data);
					}
				};
				JsonRequestUtil.onResponseSuccess(r, InviteGiftActivity.this, responseListener);
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				list.onRefreshComplete();
				showToast("网络连接失败");
				// Only a load-more undoes its increment; a failed refresh leaves pageNum at 1.
				if(!isRefresh)
					pageNum--;
			}
		};
		// Uses the queue that onResume fetches again each time the screen resumes.
		requestQueue.add(new StringRequest(url, listener, errorListener));
		
	}
}
