/*
 * Shows brand search results in a pull-to-refresh list that its owner fills through setBrandlist;
 * the fragment loads nothing itself. The adapter is built in initView over the same mDatas list,
 * so setBrandlist must come after initView and swaps the contents in place before notifying the
 * adapter.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MainSearchBrandDetailsAdapter;
import com.ixnotix.android.qcgjl.vo.BrandSearchVo;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandDetailsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	PullToRefreshListView brandList;
	private MainSearchBrandDetailsAdapter adapter;
	/**
	 * Shared with the adapter, so it is cleared and refilled rather than reassigned.
	 */
	List<BrandSearchVo> mDatas = new ArrayList<BrandSearchVo>();
	private final int pageSize = 10;
	private int curPage = 1;

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_search_brand_details, null);
		brandList = (PullToRefreshListView) view.findViewById(R.id.search_brand_details_list);
		// Pull-down and pull-up gestures both call back into this fragment.
		brandList.setOnRefreshListener(SearchBrandDetailsFragment.this);
		adapter = new MainSearchBrandDetailsAdapter(getActivity().getApplicationContext(), mDatas, R.layout.item_brand);
		brandList.setAdapter(adapter);
		return view;
	}
	
	/**
	 * An empty input leaves an empty list.
	 */
	public void setBrandlist(List<BrandSearchVo> brandSearchs){
		mDatas.clear();
		mDatas.addAll(brandSearchs);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

}
