/*
 * Lists the people the user has invited, loaded page by page from the invitations endpoint into a
 * pull-to-refresh list. It fills in the initView, initTitleBar and getData hooks of BaseActivity.
 * getData loads page 1, pulling down reloads from page 1, and pulling up fetches the next page.
 * The title bar's right button opens InviteActivity and the left one closes this screen.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MyInviteAdapter;
import com.ixnotix.android.qcgjl.vo.MyInviteVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInviteActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private View lay_count;
	private MyInviteAdapter adapter;
	private PullToRefreshListView inviteList;
	private View emptyView;
	/**
	 * Shared with the adapter; the request callback adds rows to it and then notifies the adapter.
	 */
	private List<MyInviteVo> invites = new ArrayList<MyInviteVo>();
	private int pageSize = 20;
	/**
	 * Next page to request; it is reset to 1 on a refresh and raised only when a page returns
	 * items.
	 */
	private int pageNum = 1;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_invite);
		emptyView = findViewById(R.id.empty_view);
		lay_count = findViewById(R.id.lay_count);
		adapter = new MyInviteAdapter(getApplicationContext(), invites, R.layout.item_my_invite);
		inviteList = (PullToRefreshListView) findViewById(R.id.invite_list);
		inviteList.setMode(PullToRefreshBase.Mode.BOTH);
		inviteList.setShowIndicator(false);
		inviteList.setOnRefreshListener(this);
		inviteList.setAdapter(adapter);
		inviteList.setEmptyView(null);
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.title_simple_mid))
		.setText(getTextString(R.string.activity_my_invite_title));
		findViewById(R.id.title_simple_left)
		.setOnClickListener(this);
		// The right title button is made visible here and routed to onClick, where it opens
		// InviteActivity.
		TextView add = (TextView) findViewById(R.id.title_simple_right);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		getInviteData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.title_simple_right:
			startActivity(new Intent(getApplicationContext(), InviteActivity.class));
			break;
		}
	}
	private void getInviteData(final boolean refresh) {
		if (refresh) {
			pageNum = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The page is sent as the "page" parameter. After pages 1 and 2 returned items pageNum is
		// 3, while an empty page leaves it unchanged, so the next pull up asks for the same page.
		map.put("page", pageNum + "");
		HttpRequest.HttpAction result = new PullHttpAction(getApplicationContext(), inviteList,
				emptyView) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject jo = JSONObject.parseObject(response);
				// Each successful response hides the count section.
				lay_count.setVisibility(View.GONE);
				List<MyInviteVo> datas = JSONArray.parseArray(jo
						.getJSONArray("data").toJSONString(), MyInviteVo.class);
				// The list is cleared only inside the success callback, so a failed refresh leaves
				// the old rows on screen.
				if (refresh) {
					invites.clear();
				}
				if (datas.size() > 0) {
					pageNum++;
				}
				invites.addAll(datas);
				adapter.notifyDataSetChanged();
			}
		};
		HttpRequest.getWithToken(Api.USER_INVITATIONS, map, result, this);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getInviteData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getInviteData(false);
	}

}
