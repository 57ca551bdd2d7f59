/*
 * Base screen for pull-to-refresh lists. Subclasses supply the title, adapter, refresh listener
 * and a hook that runs before the layout is set. initView calls these in a fixed order, and
 * subclasses reach the list, root layout and empty view through getters.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.R;

/**
 * 加载更多附带刷新，布局特殊的子activity
 */

public abstract class PullToRefreshActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView mListView;
	private TextView title_mid;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		// Runs before setContentView, so the subclass can prepare state that the adapter or
		// listener will need.
		beforeInitView();
		setContentView(R.layout.activity_pull);

		lay = (RelativeLayout) findViewById(R.id.lay);
		emptyView = findViewById(R.id.empty_view);
		mListView = (PullToRefreshListView) findViewById(R.id.view_pulltorefresh_listview);
		// BOTH lets the user pull down to refresh and pull up to load more; subclasses can narrow
		// this through setMode.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(initAdapter());
		mListView.setOnRefreshListener(initPullListener());
		// getRefreshableView returns the inner ListView, whose divider is hidden here.
		mListView.getRefreshableView().setDividerHeight(0);
		afterInitView();
	}

	/**
	 * 界面初始化完成后调用
	 */
	protected void afterInitView() {
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		mListView.setMode(mode);
	}

	public PullToRefreshListView getListView() {
		return mListView;
	}

	public void onRefreshComplete() {
		mListView.onRefreshComplete();
	}

	/**
	 * 标题栏
	 */
	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		title_mid = (TextView) findViewById(R.id.title_simple_mid);
		title_mid.setText(setTitle());
	}

	@Override
	protected void getData() {
	}

	/**
	 * 主布局
	 */
	private RelativeLayout lay;

	public RelativeLayout getLay() {
		return lay;
	}

	/**
	 * 空布局
	 */
	private View emptyView;

	public View getEmptyView() {
		return emptyView;
	}

	/**
	 * Only replaces the field; the list itself is not told about the new view.
	 */
	public void setEmptyView(View view) {
		emptyView = view;
	}

	public abstract String setTitle();

	public abstract ListAdapter initAdapter();

	
	public abstract PullToRefreshBase.OnRefreshListener2<ListView> initPullListener();

	public abstract void beforeInitView();

}
