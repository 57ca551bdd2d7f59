/*
 * Shows each Integer in the list as a drawable resource id in the image view of item_img.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;

import java.util.List;

public class HomePageDaliySelectedAdapter extends CommonAdapter<Integer> {

	/**
	 * The itemLayoutId argument is ignored, and R.layout.item_img is always passed to the base
	 * class.
	 */
	public HomePageDaliySelectedAdapter(Context context, List<Integer> mDatas, int itemLayoutId) {
		super(context, mDatas, R.layout.item_img);
	}

	@Override
	public void convert(ViewHolder helper, Integer item, int position) {
		helper.setImageResource(R.id.item_img, item.intValue());
	}

}
