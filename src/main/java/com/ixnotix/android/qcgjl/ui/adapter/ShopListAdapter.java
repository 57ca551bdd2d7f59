/*
 * Binds store rows: address, name, distance when the item has one, and a thumbnail. The thumbnail
 * is loaded through the shared xUtils bitmap helper from the API base joined with the relative
 * thumb URL.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.ShopVo;

import java.util.List;

public class ShopListAdapter extends CommonAdapter<ShopVo> {

    /**
     * One display config per adapter, given its failure image in the constructor and reused by
     * every row.
     */
    private BitmapDisplayConfig config = new BitmapDisplayConfig();

    public ShopListAdapter(Context context, List<ShopVo> mDatas) {
        super(context, mDatas, R.layout.item_shop_list);
        config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_small));
    }

    @Override
    public void convert(ViewHolder helper, ShopVo item, int position) {
        helper.setText(R.id.mall_address, item.getStoreAddress());
        // An empty distance hides the view. Otherwise the view is shown again, since a recycled
        // row may have hidden it.
        if (StringUtil.isEmpty(item.getDistance())) {
            helper.setViewVisible(R.id.mall_distance, View.GONE);
        } else {
            helper.setViewVisible(R.id.mall_distance, View.VISIBLE);
            helper.setText(R.id.mall_distance, StringUtil.fomateDistance(item.getDistance()));
        }
        helper.setText(R.id.mall_name, item.getStoreName());
        Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.mall_image), UrlUtil.API_BASE + item.getStoreThumbUrl(), config);
    }
}
