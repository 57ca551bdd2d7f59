/*
 * Full-width image list loaded from complete URLs with an alpha animation and a fallback image.
 * Each row is forced to screen width and a 250:199 aspect ratio.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AnimationUtil;
import com.ixnotix.android.qcgjl.util.ScreenUtils;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;

import java.util.List;

public class SimpleUrlImgAdapter extends CommonAdapter<String> {

    /**
     * One config per adapter, set up in the constructor and shared by every row.
     */
    private BitmapDisplayConfig config = new BitmapDisplayConfig();

    public SimpleUrlImgAdapter(Context context, List<String> mDatas) {
        super(context, mDatas, R.layout.item_img);
        config.setAnimation(AnimationUtil.getAlphaAnimation());
        config.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.list_fail_bg_big));
    }

    @Override
    public void convert(ViewHolder helper, String item, int position) {

        // The height uses integer arithmetic: a 1080px-wide screen gives 1080*199/250 = 859px.
        // AbsListView params fit a list or grid parent.
        helper.getView(R.id.item_img).setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(mContext),
                ScreenUtils.getScreenWidth(mContext) * 199 / 250));

        Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.item_img), item, config);
    }
}
