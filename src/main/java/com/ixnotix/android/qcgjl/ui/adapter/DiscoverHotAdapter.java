/*
 * Shows each subject as a full-width banner: it sizes the item_img view, then loads the subject's
 * main picture through the shared xUtils bitmap loader with list_fail_bg_big as the failure image.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ScreenUtils;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.SubjectVo;

import java.util.List;

public class DiscoverHotAdapter extends CommonAdapter<SubjectVo> {

	private BitmapDisplayConfig config;
	
	public DiscoverHotAdapter(Context context, List<SubjectVo> mDatas) {
		super(context, mDatas, R.layout.item_img_hot);
		
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.list_fail_bg_big));
		
	}

	@Override
	public void convert(ViewHolder helper, SubjectVo item, int position) {
		//深度定制 LayoutParams
		helper.getView(R.id.item_img).setLayoutParams(new AbsListView.LayoutParams((ScreenUtils.getScreenWidth(mContext)), (ScreenUtils.getScreenWidth(mContext))*199/250));
		// The line above sizes the view to screen width by width*199/250 high. It multiplies
		// before dividing so that integer division loses less: a 1080 px width gives 214920/250 =
		// 859 px.
		Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.item_img), item.getSubjectMainPicUrl(),config);
	}

}
