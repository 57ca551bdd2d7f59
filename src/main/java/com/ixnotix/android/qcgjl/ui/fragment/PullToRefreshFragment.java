/*
 * Gives BaseFragment.initView a shared pull-to-refresh list layout and leaves the content to
 * subclasses through three hooks, always called in the same order: beforeInitView, initAdapter,
 * initPullListener.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.R;

/**
 * 加载更多附带刷新的fragment, the fragment form of PullToRefreshActivity. initView calls
 * beforeInitView first, then finds the list and the empty view, so initAdapter and initData can
 * use getListView and getEmptyView. The list pulls both ways; the dividers are left to the
 * subclasses.
 */
public abstract class PullToRefreshFragment extends BaseFragment {
	private PullToRefreshListView mListView;

	/**
	 * 空布局
	 */
	private View emptyView;

	@Override
	public View initView(LayoutInflater inflater) {
		// Runs before anything is inflated, so a subclass can set the fields that initAdapter
		// needs. getListView and getEmptyView still return null at this point.
		beforeInitView();
		View view = inflater.inflate(R.layout.view_pulltorefresh_listview, null);
		// The empty view is only found here and is not attached to the list, so showing or hiding
		// it is up to the subclass.
		emptyView = view.findViewById(R.id.empty_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.view_pulltorefresh_listview);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// initAdapter is called once for each view creation, so a subclass should return the
		// adapter it keeps in a field.
		mListView.setAdapter(initAdapter());
		mListView.setOnRefreshListener(initPullListener());
		return view;
	}

	public PullToRefreshListView getListView() {
		return mListView;
	}

	public View getEmptyView() {
		return emptyView;
	}

	public abstract ListAdapter initAdapter();

	public abstract PullToRefreshBase.OnRefreshListener2<ListView> initPullListener();

	public abstract void beforeInitView();

}
