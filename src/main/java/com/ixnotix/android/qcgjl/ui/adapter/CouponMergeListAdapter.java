/*
 * Lists coupons with a checkbox each so several can be picked for merging. The ticks are kept in a
 * map keyed by position. A row click flips that position, redraws the list and tells the
 * NotingChecked listener whether anything is still ticked: onChange if so, and onNoting when none
 * are. getCheckList returns the ticked coupons.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CouponIndividualVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponMergeListAdapter extends CommonAdapter<CouponIndividualVo> {

	private NotingChecked onNothing;
	private HashMap<Integer, Boolean> select = new HashMap<Integer, Boolean>();

	public CouponMergeListAdapter(Context context, List<CouponIndividualVo> mDatas) {
		super(context, mDatas, R.layout.item_coupon_list_merge);
		// The map holds only the positions present at construction, and convert needs an entry for
		// every position it binds.
		for (int i = 0; i < mDatas.size(); i++) {
			select.put(i, false);
		}
	}

	@Override
	public void convert(ViewHolder helper, CouponIndividualVo item,
			final int position) {
		TextView code = helper.getView(R.id.coupon_individuals);
		code.setText(item.getCouponNo());
		final CheckBox box = helper.getView(R.id.coupon_use_checkbox);
		box.setChecked(select.get(position));

		helper.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new value is the opposite of what the box shows, and convert set the box
				// from the map, so each click toggles the stored state.
				select.put(position, !box.isChecked());
				notifyDataSetChanged();
				if (onNothing != null) {
					if (hasChecked()) {
						onNothing.onChange();
					} else {
						onNothing.onNoting();
					}
				}

			}
		});

	}

	public ArrayList<CouponIndividualVo> getCheckList() {
		ArrayList<CouponIndividualVo> list = new ArrayList<CouponIndividualVo>();
		// HashMap key order is not defined, so the returned list need not follow the list order.
		for (int pos : select.keySet()) {
			if (select.get(pos)) {
				list.add(mDatas.get(pos));
			}
		}
		return list;

	}
	
	/**
	 * Stops at the first ticked position and returns false for an empty map.
	 */
	private boolean hasChecked(){
		for (int pos : select.keySet()) {
			if (select.get(pos)) {
				return true;
			}
		}
		return false;
	}

	public NotingChecked getOnNothing() {
		return onNothing;
	}

	public void setOnNothing(NotingChecked onNothing) {
		this.onNothing = onNothing;
	}

	public interface NotingChecked {
		public void onChange();

		public void onNoting();
	}

}
