/*
 * Shows a paged, pull-to-refresh list of welfare items for the current city and opens a detail
 * page for the tapped item. callSubject fetches one page of eight items: a refresh resets to page
 * one and replaces the list, while a pull-up appends the next page. The same mDatas list backs the
 * adapter, so every change is followed by notifyDataSetChanged. A "citychanged" broadcast and taps
 * on the empty view both trigger a fresh first-page load.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.haarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.adapter.DiscoverWelfareAdapter;
import com.ixnotix.android.qcgjl.vo.WelfareVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverWelfareFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * Handed to PullHttpAction together with the list, which lets the request callback update the
     * list and empty states.
     */
    View emptyView;


    private PullToRefreshListView listview;
    private DiscoverWelfareAdapter adapter;

    List<WelfareVo> mDatas;

    private Intent intent;

    private BroadcastReceiver receiver;


    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered in initData and removed in onDestroy, both through getActivity().
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callSubject(true);
            }
        };
        getActivity().registerReceiver(receiver,new IntentFilter("citychanged"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Creates a single Intent on first use and reuses it; each tap overwrites its "url" extra
     * before it is started.
     */
    private Intent getMIntent() {
        if (intent == null) {
            intent = new Intent(getActivity().getApplicationContext(), MainDetailsActivity.class);
        }
        return intent;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_discover_hot, null);
        emptyView = v.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);

        listview = (PullToRefreshListView) v.findViewById(R.id.fragment_discover_hot_listview);
        listview.getRefreshableView().setDivider(new ColorDrawable(Color.WHITE));
        listview.getRefreshableView().setDividerHeight((int) getResources().getDimension(R.dimen.y5));
        listview.getRefreshableView().setHeaderDividersEnabled(false);
        listview.getRefreshableView().setFooterDividersEnabled(false);
        // BOTH enables pull-down (refresh from page 1) and pull-up (next page).
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(this);
        mDatas = new ArrayList<>();
        adapter = new DiscoverWelfareAdapter(getActivity(), mDatas);
        // Wraps the adapter for fade-in animation; mDatas stays the data source, so notifying the
        // inner adapter is enough.
        AlphaInAnimationAdapter wAdapter = new AlphaInAnimationAdapter(adapter);
        wAdapter.setAbsListView(listview.getRefreshableView());
        listview.setAdapter(wAdapter);
        listview.setOnItemClickListener(this);

        // Loads the first page as soon as the view is built.
        callSubject(true);

        return v;
    }


    /**
     * Page size and next page number sent to the server; curPage is 1-based.
     */
    private final int pageSize = 8;
    private int curPage = 1;

    /**
     * refresh resets curPage to 1 before building the request, so a refresh always asks for the
     * first page.
     */
    private void callSubject(final boolean refresh) {
        if (refresh) {
            curPage = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", curPage + "");
        map.put("pageSize", pageSize + "");
        // The city comes from CityDistrictUtil each time, so a reload after a city change uses the
        // new city.
        map.put("cityId", CityDistrictUtil.getCityId(getActivity()));

        HttpRequest.HttpAction result = new PullHttpAction(getActivity(), listview, emptyView) {
            @Override
            public void onErrcodeIs0(String response) {
                JSONObject object = JSONObject.parseObject(response);
                List<WelfareVo> array = JSONArray.parseArray(object.getJSONArray("datas").toJSONString(), WelfareVo.class);
                // The list is cleared only once the response arrives, so old rows stay visible
                // until new data replaces them.
                if (refresh) {
                    mDatas.clear();
                }
                mDatas.addAll(array);
                // The page advances only when data came back; e.g. after a refresh of 8 items
                // curPage is 2, and if page 2 is empty it stays 2, so the next pull-up asks for
                // page 2 again.
                if (array.size() > 0) {
                    curPage++;
                }
                adapter.notifyDataSetChanged();
            }
        };
        HttpRequest.getRequest("http://api.mall.example/app_admin_v400/api/welfare/list", map, result);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        callSubject(true);
    }

    @Override

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        callSubject(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mDatas.
        getMIntent().putExtra("url", H5UrlUtil.getWelfareUrl(mDatas.get(position).getWelfareId()));
        startActivity(getMIntent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_view:
                // Tapping the empty view retries a first-page load.
                callSubject(true);
                break;
        }

    }
}
