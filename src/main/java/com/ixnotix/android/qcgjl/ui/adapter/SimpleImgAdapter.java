/*
 * Shows each item as a local drawable in item_img; the list holds resource ids rather than URLs.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;

import java.util.List;

public class SimpleImgAdapter extends CommonAdapter<Integer> {


	public SimpleImgAdapter(Context context, List<Integer> mDatas) {
		super(context, mDatas, R.layout.item_img);
	}

	@Override
	public void convert(ViewHolder helper, Integer item, int position) {
		helper.setImageResource(R.id.item_img, item);
	}
}
