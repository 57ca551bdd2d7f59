/*
 * Hot business-district list that shows each string as is in the single text view of
 * item_shangqu_hot.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;

import java.util.List;

public class ShangQuanHotAdapter extends CommonAdapter<String> {

	public ShangQuanHotAdapter(Context context, List<String> mDatas) {
		super(context, mDatas, R.layout.item_shangqu_hot);
	}
	@Override
	public void convert(ViewHolder helper, String item, int position) {
		helper.setText(R.id.simple_textview, item);
	}
}
