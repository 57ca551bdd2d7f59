/*
 * Shows each welfare item as one full-width image row whose height is derived from the screen
 * width, loading the picture through the shared xUtils bitmap loader.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ScreenUtils;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.WelfareVo;

import java.util.List;

public class DiscoverWelfareAdapter extends CommonAdapter<WelfareVo> {
    private BitmapDisplayConfig config = new BitmapDisplayConfig();

    public DiscoverWelfareAdapter(Context context, List<WelfareVo> mDatas) {
        super(context, mDatas, R.layout.item_img);
        // Set once in the constructor; the same config, with its failure image, is used for every
        // row.
        config.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.list_fail_bg_big));
    }

    @Override
    public void convert(ViewHolder helper, WelfareVo item, int position) {
        // Height is width times 51/64 using integer division; for a 1080 px screen that is 55080 /
        // 64 = 860 px.
        helper.getView(R.id.item_img).setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenWidth(mContext) * 51 / 64));
        // The item's picture path is appended to the API base, so it is expected to be relative.
        Xutils.getBmpUtilInstance(mContext).display((ImageView) helper.getView(R.id.item_img),"http://api.mall.example/app_admin_v400/"+ item.getWelfareMainPicUrl(), config);
    }
}
