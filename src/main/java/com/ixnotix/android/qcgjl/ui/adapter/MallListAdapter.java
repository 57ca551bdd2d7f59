/*
 * Shows malls as rows half the screen width tall, each with its advertising image, name and
 * distance. The constructor builds one xUtils BitmapUtils, with a fade-in load animation, and one
 * display config with a failure drawable; every row binding reuses both.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AnimationUtil;
import com.ixnotix.android.qcgjl.util.ScreenUtils;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.MallVo;

import java.util.List;

@SuppressWarnings("deprecation")
public class MallListAdapter extends CommonAdapter<MallVo> {
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig config ;
	
	public MallListAdapter(Context context,List<MallVo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultImageLoadAnimation(AnimationUtil.getAlphaAnimation());
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_big));
	}

	@Override
	public void convert(ViewHolder helper, MallVo item, int position) {
		RelativeLayout mallLayout =  helper.getView(R.id.mall_item_layout);
		// The row height is recomputed on each bind as half the screen width: a 1080 px wide
		// screen gives 540 px rows.
		mallLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(mContext) / 2));
		// If the image fails to load, the config shows list_fail_bg_big.
		bitmapUtils.display(helper.getView(R.id.mall_image),item.getAdvertising(),config);
		helper.setText(R.id.mall_name,item.getName());
		TextView distance=helper.getView(R.id.mall_lbs);
		// An empty distance hides the label; both branches set visibility, so reused rows are
		// reset.
		if (StringUtil.isEmpty(item.getDistance())) {
			distance.setVisibility(View.GONE);
		}else{
			distance.setVisibility(View.VISIBLE);
			distance.setText(StringUtil.fomateDistance(item.getDistance()));
		}
		
	}

}
