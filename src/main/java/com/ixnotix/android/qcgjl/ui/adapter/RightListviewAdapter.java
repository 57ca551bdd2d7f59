/*
 * Right-hand list rows showing each item's value, with text colour and side tag colour taken from
 * the item's own selected flag. Selection state lives in the data items, so a change to the flag
 * shows on the next bind.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.TestVo;

import java.util.List;

public class RightListviewAdapter extends CommonAdapter<TestVo> {

	public RightListviewAdapter(Context context, List<TestVo> mDatas) {
		super(context, mDatas, R.layout.view_listview_right);
	}

	@Override
	public void convert(ViewHolder helper, TestVo item, int position) {
		TextView tv = (TextView) helper.getView(R.id.item_tv);
		View tag = helper.getView(R.id.tag);
		tv.setText(item.getValue());
		// Both branches set the text and tag colours, so a recycled row never keeps the other
		// state.
		if(item.isSelected()){
			tv.setTextColor(mContext.getResources().getColor(R.color.pink));
			tag.setBackgroundColor(mContext.getResources().getColor(R.color.view_linecolor_select));
		}else{
			tv.setTextColor(mContext.getResources().getColor(R.color.black));
			tag.setBackgroundColor(mContext.getResources().getColor(R.color.view_linecolor_unselect));
		}
	}

}
