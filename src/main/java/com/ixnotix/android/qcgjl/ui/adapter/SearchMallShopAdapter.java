/*
 * Binds mall or store search results: a Picasso-loaded thumbnail with rounded corners, the name,
 * the address and a distance formatted by StringUtil.fomateDistance. The layout id is supplied by
 * the caller but must contain the four view ids used here.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.RoundedTransformationBuilder;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.SearchMallOrStoreVo;

import java.util.List;

public class SearchMallShopAdapter extends CommonAdapter<SearchMallOrStoreVo> {

    /**
     * Built once per adapter and reused for every row, with 6dp corners and oval off.
     */
    private Transformation transformation =
            new RoundedTransformationBuilder().cornerRadiusDp(6).oval(false).build();

    public SearchMallShopAdapter(Context context, List<SearchMallOrStoreVo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, SearchMallOrStoreVo item, int position) {
        ImageView brand_icon = (ImageView) helper.getView(R.id.mall_image);
        // The thumbnail URL is loaded as given, with no base prefix. The brand fallback image
        // serves both while loading and on failure.
        Picasso.with(mContext)
                .load(item.getMallOrStoreThumbUrl())
                .transform(transformation)
                .placeholder(R.drawable.brand_fail_image)
                .error(R.drawable.brand_fail_image)
                .into(brand_icon);
        helper.setText(R.id.mall_name, item.getMallOrStoreName());
        helper.setText(R.id.mall_address, item.getMallOrStoreAddress());
        helper.setText(R.id.lbs_distance, StringUtil.fomateDistance(item.getDistance()));


    }
}
