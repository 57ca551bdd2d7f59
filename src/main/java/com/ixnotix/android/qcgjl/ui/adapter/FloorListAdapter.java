/*
 * Binds floors to radio buttons as a single-choice list, with the checked state stored on each
 * FloorVo. Tapping a floor unchecks every item, checks the tapped one and rebinds. On rebind,
 * convert makes the checked button and its text larger.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.FloorVo;

import java.util.List;

/**
 * 楼层适配器
 */
public class FloorListAdapter extends CommonAdapter<FloorVo> {

	public FloorListAdapter(Context context, List<FloorVo> mDatas,
			int itemLayoutId) {
		// The caller supplies the row layout, which must contain a RadioButton with id floor_name.
		super(context, mDatas, itemLayoutId);
	}
	
	@Override
	public void convert(ViewHolder helper, final FloorVo item, int position) {
		RadioButton radioButton = helper.getView(R.id.floor_name);
		radioButton.setChecked(item.isChecked());
		radioButton.setText(item.getName());
		//字体大小改变
		if(item.isChecked()){
			// Checked floors use the x33 dimension for width and height with 16 sp text; unchecked
			// floors use x22 with 14 sp.
			radioButton.setLayoutParams(new FrameLayout.LayoutParams(
					mContext.getResources().getDimensionPixelSize(R.dimen.x33),
					mContext.getResources().getDimensionPixelSize(R.dimen.x33),1));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}else{
			radioButton.setLayoutParams(new FrameLayout.LayoutParams(
					mContext.getResources().getDimensionPixelSize(R.dimen.x22),
					mContext.getResources().getDimensionPixelSize(R.dimen.x22),1));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		
		helper.getView(R.id.floor_name).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state lives on the items, so the choice survives scrolling and rebinding,
				// and exactly one floor is checked after any tap.
				for(FloorVo vo : mDatas){
					vo.setChecked(false);
				}
				item.setChecked(true);
				notifyDataSetChanged();
			}
		});
		
	}


}
