/*
 * Shows districts as checkbox rows where only the last clicked row stays checked. The checked
 * state lives in a map keyed by position, not in the recycled views. A row click clears every
 * entry, marks the clicked position, redraws the list and then passes that district to the
 * optional listener.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.DistrictVo;

import java.util.HashMap;
import java.util.List;

public class CityDistrictAdaper extends CommonAdapter<DistrictVo> {
	private ItemClickListener onitemClick;
	/**
	 * Checked state by list position. convert reads it, so a recycled CheckBox is reset to the
	 * state of the position it now shows.
	 */
	private HashMap<Integer, Boolean> select = new HashMap<Integer, Boolean>();

	public CityDistrictAdaper(Context context, List<DistrictVo> mDatas) {
		super(context, mDatas, R.layout.simple_checkbox);
		initMap();
	}

	/**
	 * Seeds every current position with false. A position with no entry leaves the box unchanged
	 * in convert.
	 */
	public void initMap() {
		for (int i = 0; i < getmDatas().size(); i++) {
			select.put(i, false);
		}
	}

	@Override
	public void convert(ViewHolder helper, final DistrictVo item,
			final int position) {
		 
		CheckBox view = helper.getView(R.id.simple_checkbox);
		view.setText(item.getBaseName());
		
		if (select.get(position) != null) {
			view.setChecked(select.get(position));
		}
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the row that is already selected skips the reset and redraw, but it
				// still reaches the listener below.
				if (!Boolean.TRUE.equals(select.get(position))) {
					for (int i = 0; i < mDatas.size(); i++) {
						select.put(i, false);
					}
					select.put(position, true);
					notifyDataSetChanged();
				}
				if (onitemClick != null) {
					onitemClick.onItemClick(mDatas.get(position));
				}

			}
		});

	}

	public ItemClickListener getOnitemClick() {
		return onitemClick;
	}

	public void setOnitemClick(ItemClickListener onitemClick) {
		this.onitemClick = onitemClick;
	}

	public interface ItemClickListener {
		public void onItemClick(DistrictVo item);
	}

}
