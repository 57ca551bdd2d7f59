/*
 * Binds filter options to check boxes in a multi-select list where position 0 is an exclusive
 * first choice. The select map holds the checked state for each position and starts with only
 * position 0 checked. Row clicks update the map and rebind, and convert copies the map onto each
 * box. Callers read the result with getSelectItem or getSelectPosition, and can reset it with
 * initSelect or setPositionByName; these change the map and leave the list refresh to the caller.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DuoXuanAdapter extends CommonAdapter<BaseFiltVo>{

	 
	/**
	 * Keys must run 0..size-1 without gaps, because every reader walks the map by index up to
	 * select.size().
	 */
	private HashMap<Integer, Boolean>  select = new  HashMap<Integer, Boolean>() ; 
	
	
	
	public DuoXuanAdapter(Context context, List<BaseFiltVo> mDatas  ) {
		super(context, mDatas, R.layout.simple_checkbox2);
		for (int i = 0; i < mDatas.size(); i++) {
			if (i==0) {
				select.put(i, true);
			} else {
				select.put(i, false);
			}
		}
	}

	@Override
	public void convert(ViewHolder helper, final BaseFiltVo item, final int position) {
		final CheckBox view = helper.getView(R.id.simple_checkbox);
		view.setText(item.getBaseName());
		if (position==0) {
			
			view.setBackground(mContext.getResources().getDrawable(R.drawable.selector_brand_filt_backcolor));
			// Only row 0 gets this listener. When its box turns checked, it clears every other
			// entry and refreshes, so choosing the first option deselects the rest.
			view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						
						view.setTextColor(mContext.getResources().getColor(R.color.white));
						for (int i = 0; i < mDatas.size(); i++) {
							select.put(i, false);
						}
						select.put(0, true);
						notifyDataSetChanged();
						
					} else {
						view.setTextColor(mContext.getResources().getColor(R.color.checkbox_unchecked));
					}
				}
			});
		}else {
			view.setBackground(mContext.getResources().getDrawable(R.drawable.selector_filt_checkbox));
			// Other rows drop any listener before setChecked below, so a recycled view that last
			// showed row 0 does not run the clearing logic for them.
			view.setOnCheckedChangeListener(null);
		}
		// A position missing from the map, such as an item added after construction, keeps
		// whatever checked state the recycled box already had.
		if (select.get(position)!=null) {
			view.setChecked(select.get(position));	
		}
		
		
		
		helper.getConvertView().setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking row 0 only marks it in the map. The rebind then checks its box, and the
				// check-change listener clears the others.
				if (position==0) {
					select.put(0, true);
				} else {
					 
					// Any other option clears the first one and toggles itself. For example, with
					// 1 and 2 checked, tapping 2 leaves only 1; tapping 1 then leaves none, and
					// the check below restores 0.
					select.put(0, false);
					select.put(position, !select.get(position));
				}
				if (!checkHasCheckItem()) {
					select.put(0, true);
					
				}
				notifyDataSetChanged();
				
			}
		});
		
	}
	
	public List<BaseFiltVo> getSelectItem(){
		List<BaseFiltVo> data = new ArrayList<BaseFiltVo>();
		for (int i = 0; i < select.size(); i++) {
			if (select.get(i)) {
				data.add(mDatas.get(i)); 
			}
		}
		
		return data;
		
	}
	
	public List<Integer> getSelectPosition(){
		List<Integer> data = new ArrayList<Integer>();
		for (int i = 0; i < select.size(); i++) {
			if (select.get(i)) {
				data.add(i); 
			}
		}
		
		return data;
		
	}

	public HashMap<Integer, Boolean> getSelect() {
		return select;
	}

	public void setSelect(HashMap<Integer, Boolean> select) {
		this.select = select;
	}
	
	public static interface ItemClickListener{
		void onItemClick(BaseFiltVo item);
	}
	
	
	private boolean checkHasCheckItem(){
		boolean isChecked = false;
		for (int i = 0; i < select.size(); i++) {
			if (select.get(i)) {
				return true;
			}
		}
		return isChecked;
	}
	
	/**
	 * 根据名字设置选中的
	 * @param name
	 */
	public int setPositionByName(String name){
		// If no name matches, every entry ends up false and 0 is returned. With duplicate names,
		// every match is checked and the last matching index is returned.
		int position = 0;
		for (int i = 0; i < select.size(); i++) {
			
			if (mDatas.get(i).getBaseName().equals(name)) {
				select.put(i, true);
				position = i;
			} else {
				select.put(i, false);
			}
		}
		return position;
	}
	
	/**
	 * 选中第一个
	 */
	public void initSelect() {
		// Leaves only the first option selected; the caller must refresh the list to show it.
		for (int i = 0; i < select.size(); i++) {
			select.put(i, false);
		}
   		select.put(0, true);
		
	}


}
