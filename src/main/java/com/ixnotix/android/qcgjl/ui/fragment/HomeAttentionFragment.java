/*
 * Shows the brands the logged-in user follows, paged by 20 and filtered to those with coupons or
 * discounts, in a pull-to-refresh list. initFragment decides the flow: when logged in it reloads
 * the first page, otherwise it clears the list. Broadcasts for login, logout, city change and
 * brand-attention changes all re-run initFragment, and refreshList lets the host re-run it once a
 * brand-attention broadcast has been seen. The array list is shared with the adapter, so every
 * change to it is followed by notifyDataSetChanged.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.eventbus.model.MainSwitch;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.AttentionRightAdapter;
import com.ixnotix.android.qcgjl.vo.AttentionBrandVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAttentionFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private AttentionRightAdapter attentionRightAdapter;

    private View empty;

    /**
     * Set true only by a "refreshBrandAttention" broadcast and never reset, so refreshList does
     * nothing until that broadcast has arrived at least once.
     */
    private boolean refreshPage = false;


    @Override
    public void initData(Bundle savedInstanceState) {
        initFragment();
    }

    public void refreshList() {
        if (refreshPage) {
            initFragment();
        }
    }

    /**
     * Uses attentionRightAdapter, so it relies on initView having created the adapter before
     * initData runs.
     */
    private void initFragment() {
        if (app.checkLogin()) {
            callBrandAttention(true);
        } else {
            // When logged out the list is emptied locally with no request.
            array.clear();
            attentionRightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * All four actions go to the same receiver; only "refreshBrandAttention" behaves differently,
     * by setting refreshPage.
     */
    private void registerBrocast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginOk");
        filter.addAction("unregister");
        filter.addAction("citychanged");
        filter.addAction("refreshBrandAttention");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_homeattention, null);
        empty = view.findViewById(R.id.fragment_homeattention_empty);

        // Registered while the view is built and unregistered in onDestroy.
        registerBrocast();
        view.findViewById(R.id.att_tv2).setOnClickListener(this);

        right = (PullToRefreshListView) view.findViewById(R.id.fragment_homeattention_right);
        right.setMode(PullToRefreshBase.Mode.BOTH);
        right.setOnRefreshListener(this);

        attentionRightAdapter = new AttentionRightAdapter(getActivity(), array);
        right.setAdapter(attentionRightAdapter);

        return view;
    }

    private PullToRefreshListView right;

    /**
     * 1-based page number, reset on refresh and advanced only after a non-empty page.
     */
    private final int pageSize = 20;
    private int pageNum = 1;

    /**
     * refresh resets pageNum to 1 and makes the response replace the list; otherwise results are
     * appended.
     */
    private void callBrandAttention(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        }
        HttpRequest.HttpAction result = new PullHttpAction(getActivity().getApplicationContext(), right, empty) {
            @Override
            public void onErrcodeIs0(String response) {
                JSONObject object = JSONObject.parseObject(response);
                // A null parse result leaves the list and pageNum unchanged.
                if (object != null) {
                    List<AttentionBrandVo> tem = JSONArray.parseArray(object.getJSONArray("datas").toJSONString(), AttentionBrandVo.class);
                    if (refresh) {
                        array.clear();
                    }
                    // only brands that currently have coupons or discounts are listed
                    for (AttentionBrandVo brandVo : tem) {
                        if (brandVo.getCouponOrDiscounts() != null && brandVo.getCouponOrDiscounts().size() != 0) {
                            array.add(brandVo);
                        }
                    }

                    // Based on the unfiltered page size; e.g. 20 brands with none carrying coupons
                    // add no rows but still advance pageNum, so the next pull-up moves on to the
                    // following page.
                    if (tem.size() > 0) {
                        pageNum++;
                    }
                    setListView();
                }
            }
        };
        Map<String, String> map = new HashMap<>();
        // The user id comes from app, so this request is only made after initFragment's login
        // check.
        map.put("userId", app.getUserId_2());
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("cityId", CityDistrictUtil.getCityId(getActivity().getApplicationContext()));
        HttpRequest.getRequest("http://api.mall.example/app_admin_v400/api/userBrand/userBrandList", map, result);
    }


    public void setListView() {
        attentionRightAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.att_tv2:
                // Posts a MainSwitch event through EventBus instead of starting anything here.
                EventBus.getDefault().post(MainSwitch.Neayby_Brand);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Backing list shared with attentionRightAdapter; only filtered brands are added to it.
     */
    List<AttentionBrandVo> array = new ArrayList<AttentionBrandVo>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action reloads or clears through initFragment; "refreshBrandAttention" also
            // enables refreshList.
            switch (intent.getAction()) {
                case "refreshBrandAttention":
                    refreshPage = true;
                    initFragment();
                    break;
                default:
                    initFragment();
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        callBrandAttention(true);
    }

    @Override

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        callBrandAttention(false);
    }

}
