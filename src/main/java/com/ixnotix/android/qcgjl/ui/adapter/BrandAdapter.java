/*
 * Binds BrandVo records to rows of a caller-supplied layout. Each row shows the brand's English
 * name beside the same fixed app icon drawable, not a per-brand logo.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.BrandVo;

import java.util.List;

public class BrandAdapter extends CommonAdapter<BrandVo>{
	BitmapUtils bitmapUtils;
	public BrandAdapter(Context context, List<BrandVo> mDatas,int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		bitmapUtils=new BitmapUtils(context);
	}
	@Override
	public void convert(ViewHolder helper, BrandVo item, int position) {
		helper.setImageResource(R.id.brand_icon, R.drawable.app_icon);
		helper.setText(R.id.brand_name, item.getBrandNameEn());
	}

}
