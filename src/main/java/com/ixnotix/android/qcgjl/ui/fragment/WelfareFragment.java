/*
 * Shows a paged, pull-to-refresh list of whole-city items fetched for the current city. initView
 * wires the list, the empty view and the title, and initData must follow it because it attaches
 * the adapter and refresh listener to mListview. onFirstLoad, pull-down and pull-up all go through
 * callWelfare, which shares page and mDatas with its success callback: page is the next page to
 * request, and mDatas is the list the adapter was built on.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.WelfareAdapter;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.vo.WelfareListvo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页全城购
 */
public class WelfareFragment extends BaseFragment  implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mListview;
    private WelfareAdapter adapter;
    private List<WelfareListvo> mDatas;
    /**
     * Next page number to request; reset to 1 on pull-down and advanced only after a non-empty
     * page arrives.
     */
    private int page=1;
    private View empty_view;
    private TextView title_mid;
    private SharedPreferencesUtil  util;
    @Override
    public View initView(LayoutInflater inflater) {
        View v=inflater.inflate(R.layout.fragment_welfare,null);
        mListview=(PullToRefreshListView)v.findViewById(R.id.view_welfare_listview);
        // 供listview 进行设置(默认为空时)
        empty_view=v.findViewById(R.id.empty_view);
        // BOTH enables pull-down for refresh and pull-up for the next page.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);

        mListview.getRefreshableView().setDividerHeight(0);

        title_mid= (TextView)v.findViewById(R.id.title_mid);
        title_mid.setText("全城购");
        util=new SharedPreferencesUtil(getActivity(),"firstLoad");
        return v;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        mDatas=new ArrayList<>();
        adapter=new WelfareAdapter(getActivity().getApplicationContext(),mDatas);
        mListview.setAdapter(adapter);
        mListview.setOnRefreshListener(this);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        callWelfare(true,false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        callWelfare(false,false);
    }
    /**
     * refresh restarts from page 1 and replaces the data on success; showDialog shows a progress
     * dialog for the request and is true only for the first load.
     */
    private void callWelfare(final boolean refresh,final boolean showDialog){
        Map<String,String> map=new HashMap<>();
        if(refresh){
            page=1;
        }
        map.put("page",page+"");
        map.put("city", CityDistrictUtil.getCityCode(getActivity().getApplicationContext()));
        HttpRequest.HttpAction action=new PullHttpAction(getActivity().getApplicationContext(), mListview,empty_view) {


            @Override
            public void onErrcodeIs0(String response) {
                // Example: page is 1 and the first load returns 10 items, so they are appended and
                // page becomes 2. A pull-up then asks for page 2; if that returns an empty array,
                // the end-of-list toast shows and page stays at 2. On refresh the old items stay
                // on screen until this callback clears them.
                JSONArray ja=JSONObject.parseObject(response).getJSONArray("data");
                if(refresh){
                mDatas.clear();
                }else{
                   if(ja==null||ja.size()==0){
                       showShortToast("已经到底了");
                   }
                }
                // A missing data array still refreshes the adapter, so a refresh with no data
                // shows an empty list.
                if(ja==null){
                    adapter.notifyDataSetChanged();
                    return;
                }
                List<WelfareListvo> array=JSONArray.parseArray(ja.toJSONString(),WelfareListvo.class);
                mDatas.addAll(array);
                // 记录页码
                if(array.size()>0){
                    page++;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                if(showDialog) {
                    startProgressDialog("", false);
                }
            }

            @Override
            public void onDataOver() {
                super.onDataOver();
               // The dialog is closed from both onDataOver and onFailure, so a failed request does
               // not leave it open.
               stopProgressDialog();
            }

            @Override
            public void onFailure() {
                super.onFailure();
               stopProgressDialog();
            }
        };
        HttpRequest.getWithToken(Api.WHOLES,map,action,getActivity());
    }


    /**
     * 第一次加载，调用全城购接口
     */
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        callWelfare(false,true);

    }
}
