/*
 * Shows each TestVo's value as a row. Selected rows get the right-list background colour and all
 * others the left-list colour. Both branches set a colour, so a recycled row never keeps a stale
 * highlight.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.TestVo;

import java.util.List;

public class LeftListviewAdapter extends CommonAdapter<TestVo> {

	public LeftListviewAdapter(Context context, List<TestVo> mDatas) {
		super(context, mDatas, R.layout.view_listview_left);
	}

	@Override
	public void convert(ViewHolder helper, TestVo item, int position) {
		TextView tv = (TextView) helper.getView(R.id.item_tv);
		tv.setText(item.getValue());
		if (item.isSelected())
			tv.setBackgroundColor(mContext.getResources().getColor(
					R.color.view_rightlist));
		else
			tv.setBackgroundColor(mContext.getResources().getColor(
					R.color.view_leftlist));
	}

}
