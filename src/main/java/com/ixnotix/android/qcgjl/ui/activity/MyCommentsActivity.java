/*
 * Lists the user's own comments in a pull-to-refresh list that reuses the followed-brands layout.
 * Paging works as in the followed-brands screen: pull-down resets curPage to 1 and replaces the
 * rows when the response arrives, pull-up appends, and curPage advances only when a page returns
 * items. The page number is sent as a request parameter rather than in the URL.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.graphics.drawable.ColorDrawable;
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
import com.ixnotix.android.qcgjl.ui.adapter.MyCommentAdapter;
import com.ixnotix.android.qcgjl.vo.CommentVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommentsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listview;
	private List<CommentVo> mDatas;
	private MyCommentAdapter adapter;

	private View emptyView;

	@Override
	protected void initView() {
		// Reusing activity_my_care is why the list and empty view are looked up by the mycare ids.
		setContentView(R.layout.activity_my_care);
		listview = (PullToRefreshListView) findViewById(R.id.activity_mycare_list);
		emptyView = findViewById(R.id.empty_view);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// A 1-pixel divider in line_title_color separates the comment rows.
		listview.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.line_title_color)));
		listview.getRefreshableView().setDividerHeight(1);
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.title_mid)).setText("我的评论");
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void getData() {
		mDatas = new ArrayList<CommentVo>();
		adapter = new MyCommentAdapter(this, mDatas);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		callCommentsList(true);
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
	 * Next page to request, starting at 1.
	 */
	private int curPage = 1;

	private void callCommentsList(final boolean refresh) {
		if (refresh) {
			curPage = 1; 
		}

		Map<String, String> map = new HashMap<String, String>();
		// The page number goes into the "page" parameter as a string, e.g. "2".
		map.put("page", curPage + "");

		HttpRequest.HttpAction result = new PullHttpAction(getApplicationContext(), listview, emptyView) {
			@Override
			public void onErrcodeIs0(String result) {
				List<CommentVo> array;
				JSONObject object = JSONObject.parseObject(result);
				array = JSONArray.parseArray(object.getJSONArray("data").toJSONString(), CommentVo.class);
				// Clearing happens on arrival of the response, so a failed refresh keeps the old
				// rows.
				if (refresh) {
					mDatas.clear();
				}

				// An empty page leaves curPage unchanged, so pull-up retries the same page.
				if (array.size() > 0) {
					++curPage;
				}

				mDatas.addAll(array);

				adapter.notifyDataSetChanged();

			}
		};

		HttpRequest.getWithToken(Api.USER_COMMENT, map, result, this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		callCommentsList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		callCommentsList(false);
	}

}
