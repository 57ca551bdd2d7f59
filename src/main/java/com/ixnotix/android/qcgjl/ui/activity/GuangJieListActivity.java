/*
 * Shows a paged list from the shopping endpoint inside the pull-to-refresh frame supplied by
 * PullToRefreshActivity. The base class takes the adapter from initAdapter and the pull listener
 * from initPullListener, and afterInitView starts the first load. Every load goes through
 * callShoppingList. It sends location, city code and curPage, appends the results to the mDatas
 * list that the adapter shares, and moves curPage forward only when a non-empty page comes back.
 * The firstLoad flag makes only the first request show a blocking progress dialog.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.adapter.GuangjieListAdapter;
import com.ixnotix.android.qcgjl.vo.GuangjieVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 逛街清单
 *
 */
public class GuangJieListActivity extends PullToRefreshActivity {

    /**
     * Same list instance that is handed to the adapter. Changing it and then calling
     * notifyDataSetChanged is how rows appear, so it must not be replaced with a new list.
     */
    private List<GuangjieVo> mDatas;
    private GuangjieListAdapter adapter;
    /**
     * One-based number of the next page to request.
     */
    private int curPage = 1;
    /**
     * Stays true until the first request either fails or finishes. It controls the progress dialog
     * and suppresses the end-of-list toast on that first load.
     */
    private boolean firstLoad = true;


    @Override
    public String setTitle() {
        return "逛街清单";
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The first load starts from page 1 and replaces the list contents.
        callShoppingList(true, true);
    }

    @Override
    public ListAdapter initAdapter() {
        mDatas = new ArrayList<>();
        adapter = new GuangjieListAdapter(this, mDatas);
        return adapter;
    }

    @Override
    public PullToRefreshBase.OnRefreshListener2<ListView> initPullListener() {

        // Pulling down reloads from page 1 and replaces the rows. Pulling up requests curPage and
        // appends the results.
        return new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                callShoppingList(true, false);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                callShoppingList(false, false);
            }
        };
    }

    /**
     * refresh is final because the response callback below captures it.
     */
    private void callShoppingList(final boolean refresh, boolean showDialog) {
        if (refresh)
            curPage = 1;

        Map<String, String> map = new HashMap<String, String>();
        map.put("latitude", LocationUtil.getLat(this));
        map.put("longitude", LocationUtil.getLong(this));
        map.put("city", CityDistrictUtil.getCityCode(this));
        map.put("page", curPage + "");

        HttpRequest.HttpAction result = new PullHttpAction(this, getListView(), getEmptyView()) {
            @Override
            public void onErrcodeIs0(String response) {
                JSONObject obj = JSONObject.parseObject(response);
                List<GuangjieVo> array = JSONArray.parseArray(obj.getString("data"),
                        GuangjieVo.class);
                // The old rows are cleared only when a response arrives, so they stay visible
                // while the request runs and remain if it fails.
                if (refresh)
                    mDatas.clear();

                for (GuangjieVo couponOrderVo : array) {
                    mDatas.add(couponOrderVo);
                }
                // Example: when page 1 returns items, curPage becomes 2. If a later pull-up
                // returns an empty array, curPage stays at 2, so the next pull-up asks for page 2
                // again. The toast appears only after the first load and only when the list
                // already has rows.
                if (array.size() > 0)
                    curPage++;
                else {
                    if (!firstLoad && mDatas.size() != 0)
                        showShortToast("已经到底了");
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // Only the very first request blocks the screen with a dialog. Later pulls rely on
                // the pull view's own indicator.
                if (firstLoad)
                    startProgressDialog("", false);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (firstLoad) {
                    stopProgressDialog();
                    firstLoad = false;
                }

            }

            // Both the failure path and this completion path close the dialog and clear firstLoad,
            // so whichever comes first ends first-load mode.
            @Override
            public void onDataOver() {
                super.onDataOver();
                if (firstLoad) {
                    stopProgressDialog();
                    firstLoad = false;
                }
            }
        };
        HttpRequest.getWithToken(Api.SHOPPING, map, result, this);
    }

}
