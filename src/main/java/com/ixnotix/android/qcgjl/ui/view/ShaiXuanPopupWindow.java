/*
 * Dropdown filter popup with three grids under a tab title view: two multi-select grids that are
 * confirmed by a bottom button, and one single-select grid that confirms on tap. Tab changes in
 * the title view show the matching grid via showPopByPosition. firstSelect and secSelect keep the
 * last committed positions, and the recover flag decides whether a reopened grid rolls back
 * unconfirmed changes. initTitleView must run before setGriViedData, because setGriViedData calls
 * initAdapterMap, which writes to the title view. Results reach the caller through onItemSelect.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.BaseFiltAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.DuoXuanAdapter;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;

import java.util.ArrayList;
import java.util.List;

public class ShaiXuanPopupWindow extends PopupWindow {

	private GridView firstView, secondView, lastView;

	private TextView bottom;
	private onItemSelect onSelectOk;

	private DuoXuanAdapter firstAdapter, secAdapter;
	private BaseFiltAdapter lastAdapter;
	private Context context;
	/**
	 * Index of the grid currently shown (0, 1 or 2). The bottom button reads it to choose which
	 * confirm callback to fire.
	 */
	private int position;
	private ShaiXuanTitleView titleView;
	/**
	 * Committed positions for grids 0 and 1. They are restored when a grid reopens while recover
	 * is true.
	 */
	private List<Integer> secSelect = new ArrayList<Integer>();
	private List<Integer> firstSelect = new ArrayList<Integer>();

	/**
	 * True means that reopening a grid restores its committed positions. Confirming sets it to
	 * false for one show, and showPopByPosition sets it back to true afterwards.
	 */
	private boolean recover = true;

	public ShaiXuanPopupWindow(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_duoxuan_pop, null);
		/** 设置View **/
		this.setContentView(v);
		firstView = (GridView) v.findViewById(R.id.view_shaixuan_pop_first);
		bottom = (TextView) v.findViewById(R.id.bottom_tv);
		bottom.setText("确定");
		secondView = (GridView) v.findViewById(R.id.view_shaixuan_pop_mid);
		lastView = (GridView) v.findViewById(R.id.view_shaixuan_pop_left);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.popwin_anim_style);
		v.findViewById(R.id.pup_tag).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	/**
	 * 列表初始化
	 */
	public void initAdapterMap() {
		// Resets both committed lists to position 0, resets all three adapters, and shows the
		// first entry of the last grid in the title. It needs the adapters and titleView to be
		// set. An empty last-grid list throws IndexOutOfBoundsException.
		firstSelect.clear();
		secSelect.clear();
		firstSelect.add(0);
		secSelect.add(0);
		firstAdapter.initSelect();
		secAdapter.initSelect();
		lastAdapter.initSelect();
		titleView.setLastStr(lastAdapter.getmDatas().get(0).getBaseName());

	}

	/**
	 * 绑定标题栏并监听其切换
	 * 
	 * @param titleView
	 */
	public void initTitleView(ShaiXuanTitleView titleView) {
		this.titleView = titleView;
		this.titleView
				.setOnCheckChanged(new ShaiXuanTitleView.TitleCheckChangListener() {
					@Override
					public void onCheckChanged(int position) {
						showPopByPosition(position);
					}
				});
	}

	/**
	 * 初始化从title显示Pop
	 * 
	 * @param position
	 */
	private void showPopByPosition(int position) {
		// For grids 0 and 1, when recover is true, the code clears every index up to the map size
		// and re-marks the committed positions, which discards toggles the user made without
		// confirming. Grid 2 hides the bottom button because its item taps confirm directly.
		switch (position) {
		case 0:
			if (recover) {
				if (firstAdapter != null) {
					for (int i = 0; i < firstAdapter.getSelect().size(); i++) {
						firstAdapter.getSelect().put(i, false);
					}

					for (Integer integer : firstSelect) {
						firstAdapter.getSelect().put(integer, true);
					}
				}
			}
			firstView.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			secondView.setVisibility(View.GONE);
			lastView.setVisibility(View.GONE);
			break;
		case 1:
			if (recover) {
				if (secAdapter != null) {
					for (int i = 0; i < secAdapter.getSelect().size(); i++) {
						secAdapter.getSelect().put(i, false);
					}

					for (Integer integer : secSelect) {
						secAdapter.getSelect().put(integer, true);
					}
				}
			}
			firstView.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
			secondView.setVisibility(View.VISIBLE);
			lastView.setVisibility(View.GONE);

			// Requires setGriViedData to have run, because secAdapter is used here without a null
			// check.
			secSelect = secAdapter.getSelectPosition();
			break;
		case 2:
			firstView.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			secondView.setVisibility(View.GONE);
			lastView.setVisibility(View.VISIBLE);
			break;
		}
		this.position = position;
		this.showAsDropDown(titleView);

		if (position == 0) {
			// Snapshots the shown grid's current selection as the committed state for the next
			// reopen.
			firstSelect = firstAdapter.getSelectPosition();
		} else if (position == 1) {
			secSelect = secAdapter.getSelectPosition();
		}

		recover = true;
	}

	@Override
	public void dismiss() {
		// Every dismissal path, including the pup_tag tap, resets the title view's indicators.
		super.dismiss();
		if (titleView != null) {
			titleView.initTextViewDrawable();
		}
	}

	public void setGriViedData(List<BaseFiltVo> firstDatas,
			List<BaseFiltVo> secDatas, List<BaseFiltVo> lastDatas) {
		// Replacing the data builds new adapters and resets all selections through initAdapterMap.
		this.firstAdapter = new DuoXuanAdapter(context, firstDatas);
		this.secAdapter = new DuoXuanAdapter(context, secDatas);
		this.lastAdapter = new BaseFiltAdapter(context, lastDatas);
		initAdapterMap();
		firstView.setAdapter(firstAdapter);
		secondView.setAdapter(secAdapter);
		lastView.setAdapter(lastAdapter);
		lastAdapter
				.setOnitemClick(new BaseFiltAdapter.ItemClickListener() {

					@Override
					public void onItemClick(BaseFiltVo baseFiltVo) {
						if (onSelectOk != null) {
							onSelectOk.onLastConfirm(baseFiltVo);
						}
					}
				});

		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming turns off the rollback for the next show, so the confirmed selection
				// is kept. No case handles position 2 because the button is hidden there.
				recover = false;
				switch (position) {
				case 0:
					if (onSelectOk != null) {
						onSelectOk.onFirstConfirm(firstAdapter
								.getSelectItem());
					}
					break;
				case 1:
					if (onSelectOk != null) {
						onSelectOk.onSecondConfirm(secAdapter.getSelectItem());
					}
					break;
				}
			}
		});
	}

	public onItemSelect getOnSelectOk() {
		return onSelectOk;
	}

	public void setOnSelectOk(onItemSelect onSelectOk) {
		this.onSelectOk = onSelectOk;
	}

	/**
	 * 设置第一个列表的值
	 * 
	 */
	public void setFirstViewSelectItem(String name) {
		// Does nothing until both the adapter and the listener exist. Otherwise it makes the named
		// entry the only committed first-grid position and fires onFirstConfirm.
		if (firstAdapter == null || onSelectOk == null) {
			return;
		}
		firstSelect.clear();
		firstSelect.add(firstAdapter.setPositionByName(name));
		onSelectOk.onFirstConfirm(firstAdapter.getSelectItem());
	}

	/**
	 * 设置第二个列表的值
	 * 
	 */
	public void setSecondViewSelectItem(String name) {
		// Resets every grid first because the middle grid is multi-select. It then marks and
		// commits the named entry and skips the rollback on the next show. onSelectOk must already
		// be set, since it is called without a null check.
		initAdapterMap();// 由于mid的多选所以重置
		secAdapter.getSelect().put(secAdapter.setPositionByName(name), true);
		secSelect.add(secAdapter.setPositionByName(name));
		recover = false;
		onSelectOk.onSecondConfirm(secAdapter.getSelectItem());
	}

	/**
	 * 点击确定的回调
	 */
	public interface onItemSelect {
		/**
		 * Receives the selected first-grid items when the user confirms or when
		 * setFirstViewSelectItem runs.
		 */
		void onFirstConfirm(List<BaseFiltVo> firstItems);

		void onSecondConfirm(List<BaseFiltVo> secondItems);

		/**
		 * Fired when the user taps an entry in the single-select last grid.
		 */
		void onLastConfirm(BaseFiltVo lastItem);
	}
}
