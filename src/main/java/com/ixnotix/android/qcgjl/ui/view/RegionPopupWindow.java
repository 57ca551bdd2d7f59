/*
 * Full-screen single-choice popup that shows filter entries in a grid through a BaseFiltAdapter.
 * The adapter's selection map marks the chosen index: the constructor marks one position, and
 * setSelectPosition can instead mark entries matching a location's city name. Item taps in the
 * adapter are forwarded to whichever listener was set with setItemClick. A tap on the pup_tag view
 * closes the popup.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.BaseFiltAdapter;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.LbsVo;

import java.util.List;

/**
 * 单选的popuWindow
 */
public class RegionPopupWindow extends PopupWindow {

	private Context context;

	/** 地域筛选的adapter **/
	private BaseFiltAdapter cityDistrictAdaper;

	/** 获取选中的item */
	private BaseFiltAdapter.ItemClickListener itemClick;

	public RegionPopupWindow(final Context context, List<BaseFiltVo> mDatas,
			String title, int selectPosition) {
		this.context = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_region_filt, null);

		this.setContentView(view);
		// Lets the popup fill the parent vertically.
		this.setWindowLayoutMode(-1, ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes key and touch input, including back presses.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// 设置 popwin 的进入和退出动画
		this.setAnimationStyle(R.style.popwin_anim_style);

		GridView gridview = (GridView) view
				.findViewById(R.id.pop_region_filt_gridView);
		cityDistrictAdaper = new BaseFiltAdapter(context, mDatas);

		// Marks the initial choice. Passing an index outside the data still stores a key but
		// highlights nothing.
		cityDistrictAdaper.getSelect().put(selectPosition, true);

		cityDistrictAdaper.setOnitemClick(new BaseFiltAdapter.ItemClickListener() {
			@Override
			public void onItemClick(BaseFiltVo baseFiltVo) {
				// The listener field is read at click time, so setItemClick may be called after
				// construction. When it is null, taps are ignored.
				if (itemClick != null)
					itemClick.onItemClick(baseFiltVo);
			}
		});
		gridview.setAdapter(cityDistrictAdaper);
		view.findViewById(R.id.pup_tag).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RegionPopupWindow.this.dismiss();
					}
				});
	}

	/**
	 * 初始化位置城市的position
	 * 
	 * @param vo
	 */
	public void setSelectPosition(LbsVo vo) {
		// Resets the selection map and then clears index 0 explicitly. Every entry whose base name
		// appears inside the city name is marked, so several entries can end up selected. For
		// example, the city name "Hangzhou City" selects an entry named "Hangzhou". vo and its
		// city name must be non-null.
		cityDistrictAdaper.initSelect();
		cityDistrictAdaper.getSelect().put(0, false);

		for (int i = 0; i < cityDistrictAdaper.getmDatas().size(); i++) {
			if (vo.getCityName().contains(
					cityDistrictAdaper.getmDatas().get(i).getBaseName())) {
				cityDistrictAdaper.getSelect().put(i, true);
			}
		}
	}

	public BaseFiltAdapter.ItemClickListener getItemClick() {
		return itemClick;
	}

	public void setItemClick(BaseFiltAdapter.ItemClickListener itemClick) {
		this.itemClick = itemClick;
	}

	public BaseFiltAdapter getCityDistrictAdaper() {
		return cityDistrictAdaper;
	}

	public void setCityDistrictAdaper(BaseFiltAdapter cityDistrictAdaper) {
		this.cityDistrictAdaper = cityDistrictAdaper;
	}

}
