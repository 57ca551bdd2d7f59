/*
 * Renders one row per brand: a header, a nested ListView of that brand's goods and an optional
 * distance bar. Tapping the header opens the brand detail page, and tapping a goods item opens its
 * welfare web page. A long press asks for confirmation and then sends a DELETE for that goods
 * number. On success it removes the goods locally, drops the whole brand row once it has no goods,
 * and stores the shop-list count from the response. Tapping the distance bar opens the map with
 * the shop's name, address and coordinates. The context must be a BaseActivity for the delete
 * path's casts.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.BDMapActivity;
import com.ixnotix.android.qcgjl.ui.activity.BaseActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.GuangjieVo;

import java.util.List;

public class GuangjieListAdapter extends CommonAdapter<GuangjieVo>{


    public GuangjieListAdapter(Context context, List<GuangjieVo> mDatas) {
        super(context, mDatas, R.layout.item_guangjie_list);
    }

    @Override
    public void convert(ViewHolder helper, final GuangjieVo item, final int position) {
        // The divider is hidden only on the last row. With 3 rows, position 2 gets no bottom line.
        helper.setViewVisible(R.id.line_bottom,(position != mDatas.size()-1));
        helper.setImageUrl(R.id.brand_icon,item.getBrand_logo());
        helper.setText(R.id.brand_name,item.getBrand_name());
        helper.getView(R.id.brand_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainDetailsActivity.class);
                intent.putExtra("addTime", true);
                intent.putExtra("url", H5UrlUtil.getBrandDetailsUrl(item.getBrand_id()));
                mContext.startActivity(intent);
            }
        });
        final ListView listView = (ListView) helper.getView(R.id.goods_list);
        // A new nested adapter is built on each bind over the item's own goods list. The removal
        // in the delete callback therefore changes the same list this adapter displays.
        final GuangJieListGoodsAdapter goodsAdapter = new GuangJieListGoodsAdapter(mContext,item.getGoods());
        listView.setAdapter(goodsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, WelfareWebActivity.class);
                intent.putExtra("url", H5UrlUtil.getWelfareUrl(item.getGoods().get(position).getNo()));
                intent.putExtra("wareId",item.getGoods().get(position).getNo());
                intent.putExtra("isAdd", 1);
                intent.putExtra("isWelfare",false);
                mContext.startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int insidePosition, long id) {
                PopUI.ICTwoBtnDialogCallback listener = new PopUI.ICTwoBtnDialogCallback() {
                    @Override
                    public void onRight() {
                        // This cast requires mContext to be a BaseActivity, and the request call
                        // below also casts it to Activity.
                        HttpRequest.HttpAction result = new DialogHttpAction((BaseActivity)mContext) {
                            @Override
                            public void onErrcodeIs0(String obj) {
                                // The local removal runs only after the server's success reply,
                                // never when the dialog is just confirmed.
                                item.getGoods().remove(insidePosition);
                                // Once a brand's last goods item is removed, the whole brand row
                                // is dropped and the outer list refreshed. Otherwise only the
                                // nested list is redrawn.
                                if(item.getGoods().size() == 0) {
                                    mDatas.remove(position);
                                    notifyDataSetChanged();
                                }else{
                                    goodsAdapter.notifyDataSetChanged();
                                }
                                // The response must contain data.count. For example,
                                // {"data":{"count":3}} saves "3" as the stored shop-list number.
                                JSONObject jsonObject = JSONObject.parseObject(obj);
                                JSONObject data = jsonObject.getJSONObject("data");
                                int count = data.getInteger("count");
                                SharedPreferencesUtil.saveShopListNum(mContext, count + "");
                            }
                        };
                        // The goods number is appended to the shopping endpoint as a path segment.
                        // The request carries the token, no parameters and the DELETE method.
                        HttpRequest.requestWithToken(Api.SHOPPING + "/" + item.getGoods().get(insidePosition).getNo(), null, result, (Activity) mContext, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.DELETE);
                    }

                    // The left button only closes the dialog, and nothing is deleted.
                    @Override
                    public void onLeft() {

                    }
                };
                PopUI.showBaseDialog(mContext, "确认删除", listener);
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

        // With no distance, the bar and its line are hidden. The else branch shows them again and
        // re-attaches the map listener for recycled rows.
        if(StringUtil.isEmpty(item.getDistance())){
            helper.setViewVisible(R.id.guangjie_distance_lay,View.GONE);
            helper.setViewVisible(R.id.line_lay, View.GONE);
        }else{
            helper.getView(R.id.guangjie_distance_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BDMapActivity.class);
                    // The shop object is read only when tapped, and only on rows that have a
                    // distance.
                    intent.putExtra("mall_name", item.getShop().getName());
                    intent.putExtra("mall_address", item.getShop().getAddress());
                    intent.putExtra("mall_latitude", item.getShop().getLatitude());
                    intent.putExtra("mall_longitude", item.getShop().getLongitude());
                    mContext.startActivity(intent);
                }
            });
            helper.setViewVisible(R.id.guangjie_distance_lay,View.VISIBLE);
            helper.setViewVisible(R.id.line_lay,View.VISIBLE);
            helper.setText(R.id.guangjie_item_distance, StringUtil.fomateDistance(item.getDistance()));
        }
    }
}
