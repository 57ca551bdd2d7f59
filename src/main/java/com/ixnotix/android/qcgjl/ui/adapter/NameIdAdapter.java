/*
 * Shows a single-select list of BaseFiltVo names in which the selected row's text and underline
 * turn pink and the rest stay gray. selectTag maps each position to its selected flag. The
 * constructor marks position 0, and setSelectPosition moves the mark.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameIdAdapter extends CommonAdapter<BaseFiltVo> {

	/**
	 * Keys cover positions 0 to size minus 1 of the data at construction or at the last
	 * setSelectPosition; a missing key counts as unselected in convert.
	 */
	Map<Integer, Boolean> selectTag = new HashMap<Integer, Boolean>();

	public NameIdAdapter(Context context, List<BaseFiltVo> mDatas) {
		super(context, mDatas, R.layout.simple_textview);
		for (int i = 0; i < mDatas.size(); i++) {
			if (i == 0) {
				selectTag.put(i, true);
			} else {
				selectTag.put(i, false);
			}
		}
	}

	@Override
	public void convert(ViewHolder helper, BaseFiltVo item, int position) {
		TextView tv = (TextView) helper.getView(R.id.simple_textview);
		View line = helper.getView(R.id.simple_textview_line);
		tv.setText(item.getBaseName());

		if (selectTag.get(position) != null && selectTag.get(position)) {
			line.setBackgroundColor(mContext.getResources().getColor(R.color.pink));
			tv.setTextColor(mContext.getResources().getColor(R.color.pink));
		} else {
			line.setBackgroundColor(mContext.getResources().getColor(
					R.color.common_line_color));
			tv.setTextColor(mContext.getResources().getColor(
					R.color.activity_search_main_search_history_item));
		}
	
	}
	
	public void setSelectPosition(int position){
		
		// Every position is rewritten, so at most one stays true; a position outside the list
		// leaves none selected. The new colours show only after the list redraws, as this method
		// doesn't notify the adapter.
		for(int i=0;i<getmDatas().size();i++){
			if(i==position){
				selectTag.put(i, true);
			}else{
				selectTag.put(i, false);
			}
		}
	}

}
