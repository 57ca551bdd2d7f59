/*
 * Lists the user's gift applications for one status, given as the "giftStatus" argument, using the
 * pull-to-refresh list and empty view from PullToRefreshFragment. initAdapter creates the data
 * list and starts the first load. The listener from initPullListener reloads page 1 on pull-down
 * and fetches the next page on pull-up. A progress dialog appears only for the first request and
 * is dismissed when it fails or finishes. Tapping a row opens its activity URL if it has one.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.adapter.MyGiftAdapter;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.MyGiftVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGiftFragment extends PullToRefreshFragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Sent as the "status" parameter; if the argument is missing, concatenating with "" sends the
	 * text "null".
	 */
	private String giftStatus;
	
	/**
	 * Starts at 0 and is set to 1 by the refresh in initAdapter's first load before any request is
	 * built.
	 */
	private int curPage;
	
	private MyGiftAdapter adapter;
	private List<MyGiftVo> mDatas;
	
	/**
	 * True until the first request ends; it limits the progress dialog to the initial load.
	 */
	private boolean firstLoad=true;
	
	@Override
	public void beforeInitView() {
		giftStatus = getArguments().getString("giftStatus");
	}
	
	public static final MyGiftFragment newInstance(String giftStatus) {
		MyGiftFragment f = new MyGiftFragment();
		Bundle args = new Bundle();
		args.putString("giftStatus", giftStatus);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		
	}
	
	@Override
	public ListAdapter initAdapter() {
		// mDatas is created here, so callMyGift must not run before initAdapter.
		mDatas = new ArrayList<>();
		adapter = new MyGiftAdapter(getActivity(), mDatas);
		getListView().getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.line_title_color)));
		getListView().getRefreshableView().setDividerHeight(1);
		callMyGift(true);
		getListView().setOnItemClickListener(this);
		return adapter;
	}

	@Override
	public PullToRefreshBase.OnRefreshListener2<ListView> initPullListener() {
		PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				callMyGift(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				callMyGift(false);
			}
		};
		return listener;
	}

	public void callMyGift(final boolean refresh) {
		if (refresh) {
			curPage=1;
		}
		Map<String,String> map=new HashMap<>();
		map.put("status", giftStatus+"");
		map.put("page", curPage+"");
		HttpRequest.HttpAction result=new PullHttpAction(getActivity(),getListView(),getEmptyView()){
			@Override
			public void onErrcodeIs0(String response) {
				List<MyGiftVo> array = JSONArray.parseArray(JSONObject.parseObject(response).getJSONArray("data").toJSONString(), MyGiftVo.class);
				// The page counter advances only when items came back, so an empty page means the
				// next pull-up repeats the same page number.
				if (array.size()>0) {
					curPage++;
				}
				if (refresh) {
					mDatas.clear();
				}
				for (MyGiftVo couponOrderVo : array) {
					mDatas.add(couponOrderVo);
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onRequestStart() {
				super.onRequestStart();
				// Later pulls rely on the list's own refresh indicator rather than the dialog.
				if (firstLoad) {
					startProgressDialog("", false);
				}
			}
			
			@Override
			public void onFailure() {
				super.onFailure();
				if (firstLoad) {
					stopProgressDialog();
					firstLoad=false;
				}
			}
			
			@Override
			public void onRequestOver() {
				super.onRequestOver();
				// Whichever of onFailure and onRequestOver runs first clears firstLoad, so the
				// dialog is dismissed only once.
				if (firstLoad) {
					stopProgressDialog();
					firstLoad=false;
				}
			}
		};
		HttpRequest.getWithToken(Api.USER_APPLY, map, result, getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyGiftVo giftVo = mDatas.get(position);
		// Rows without an activity URL ignore taps.
		if (!StringUtil.isEmpty(giftVo.getActivityUrl())) {
			Intent intent = new Intent(getActivity(), MainDetailsActivity.class);
			intent.putExtra("url", giftVo.getActivityUrl());
			startActivity(intent);
		}
	}
	
}
