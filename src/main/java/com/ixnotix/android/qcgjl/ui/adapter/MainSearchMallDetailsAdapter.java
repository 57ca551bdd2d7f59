/*
 * Mall adapter whose convert sets nothing, so every row shows the caller's layout exactly as
 * inflated.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.MallVo;

import java.util.List;

/**
 * 商家详情中的商场适配器
 */
public class MainSearchMallDetailsAdapter extends CommonAdapter<MallVo> {


	public MainSearchMallDetailsAdapter(Context context,
			List<MallVo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, MallVo item, int position) {

	}

}
