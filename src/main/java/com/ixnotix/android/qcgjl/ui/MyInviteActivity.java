/*
 * Lists the people the signed-in user has invited, twenty per page, in a pull-to-refresh list
 * under an invite-count header. callMyInvite is the only loader: a refresh resets curPageNum to 1
 * and rebuilds the adapter around the new rows, while a bottom scroll moves to the next page and
 * appends. The Volley response's datas object is parsed and passed with a callback to
 * JsonRequestUtil.onResponseSuccess. The error listener only closes the refresh header and undoes
 * a failed page step.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixneria.android.util.JsonRequestUtil;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.vo.MyInviteVo;
import com.ixnotix.android.qcgjl.ui.adapter.MyInviteAdapter;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.ArrayList;
import java.util.List;

public class MyInviteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Rows per request; a load-more page shorter than this triggers the last-page toast.
	 */
	private final int pageSize = 20;

	private int curPageNum = 1;
	RTPullListView listView;
	/**
	 * Replaced as a whole on each refresh; load-more appends to whichever list is current.
	 */
	List<MyInviteVo> datas = new ArrayList<MyInviteVo>();
	private RequestQueue queue;
	private MyApplication app;
	private TextView inviteCount;
	MyInviteAdapter adapter;
	/**
	 * Total invites reported by the server; it is read only on a refresh.
	 */
	private int headCount;
	View emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivity(this);
		app = (MyApplication) getApplication();
		queue = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_myinvite);
		inittitle();
		initView();
	}

	private void initView() {
		inviteCount = (TextView) findViewById(R.id.myinvite_num);
		listView = (RTPullListView) findViewById(R.id.myinvite_list);
		emptyView=findViewById(R.id.myinvite_null_tv);
		adapter = new MyInviteAdapter(this, datas);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				callMyInvite(true);

			}
		});

		// 滚动到底监听
		listView.setScrollToBottomListener(new RTPullListView.ScrollToBottomListener() {
			public void toBottom() {
				callMyInvite(false);
			}
		});

		// The first load runs after both listeners are attached.
		callMyInvite(true);

	}

	private void inittitle() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView)findViewById(R.id.title_simple_mid)).setText("我的邀请");
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
		
	}

	private void callMyInvite(final boolean refresh) {
		// Example: on page 2, a bottom scroll requests page 3; if that request fails, the error
		// listener sets the page back to 2.
		if (!refresh) {
			curPageNum++;
		} else {
			listView.clickToRefresh();
			curPageNum = 1;
		}

		// The query carries the inviter's user id, the page number and the page size.
		final String url = "http://api.coupons.example/app_admin_v330/api/userInvite/list?inviterId="
				+ app.getUserInfo().getUserId()
				+ "&pageNum="
				+ curPageNum
				+ "&pageSize=" + pageSize;
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				// The refresh header is closed before parsing, whatever the outcome.
				listView.onRefreshComplete();

				// The datas object is captured by the callback below, which reads the list and the
				// headCount from it.
				JSONObject object = JSONObject.parseObject(result)
						.getJSONObject("datas");
				JsonRequestUtil.onResponseSuccess responseListener = new JsonRequestUtil.onResponseSuccess() {

					@Override
					public void onErrcodeIs0() {
						List<MyInviteVo> tempList = JSONArray.parseArray(
								object.getJSONArray("userInviteList")
										.toJSONString(), MyInviteVo.class);

						// A refresh takes the new rows as the list, shows the count and binds a
						// fresh adapter built with the application context; the empty view is
						// toggled only here.
						if (refresh) {
							datas = tempList;
							headCount = object.getIntValue("headCount");
							inviteCount.setText("您已邀请" + headCount + "人");
							adapter = new MyInviteAdapter(
									getApplicationContext(), datas);
							listView.setAdapter(adapter);
							if(datas.size()==0){
								emptyView.setVisibility(View.VISIBLE);
							}else{
								emptyView.setVisibility(View.GONE);
							}
						} else {
							// Load-more keeps the current adapter and notifies it after appending.
							datas.addAll(tempList);
							adapter.notifyDataSetChanged();
							if (tempList.size() < pageSize) {
								showToast("已经到最后一页");
							}
						}

					}
				};

				// The raw response and the callback are passed on together; the callback only
				// reads the already-parsed object.
				JsonRequestUtil.onResponseSuccess(result, MyInviteActivity.this,
						responseListener);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listView.onRefreshComplete();
				// Only a page step is undone; a failed refresh leaves the page at 1.
				if (!refresh) {
					curPageNum--;
				}

			}
		};
		StringRequest stringRequest = new StringRequest(url, listener,
				errorListener);

		queue.add(stringRequest);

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
	protected void onDestroy() {
		super.onDestroy();
		// Stops this activity's queue when it is destroyed.
		queue.stop();
	}
}
