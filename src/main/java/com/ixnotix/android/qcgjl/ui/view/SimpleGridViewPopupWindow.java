/*
 * Shows the given filter items in a full-screen popup: the inflated layout holds a grid over a
 * background view, and a tap on that background dismisses the popup. Every dismissal, however it
 * is caused, is passed on to the DismissListener if one is set. The adapter is built here with
 * selectPosition already marked and is exposed so callers can attach item handling and read the
 * selection.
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

import java.util.List;

/**
 * A single-choice grid that drops down over a dimmed screen (the district picker of the nearby
 * tab). Item clicks go through getAdapter().setOnitemClick; the DismissListener hears every close.
 */
public class SimpleGridViewPopupWindow extends PopupWindow {

	private BaseFiltAdapter adapter;
	private DismissListener onDismiss;

	/**
	 * selectPosition starts selected in the grid.
	 */
	public SimpleGridViewPopupWindow(Context context, List<BaseFiltVo> mDatas, int selectPosition) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_simple_popwindow, null);
		this.setContentView(view);
		// Both dimensions match the parent, so the dim background covers the whole screen under
		// the grid.
		this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Focus lets the popup take key input, so the back key closes it.
		this.setFocusable(true);
		// Translucent black dims the content behind the grid.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		this.setAnimationStyle(R.style.popwin_anim_style);

		GridView gridView = (GridView) view.findViewById(R.id.view_simple_popwindow_gridview);
		adapter = new BaseFiltAdapter(context, mDatas);
		// The mark is added before the adapter is set, so the first drawing of the grid already
		// shows it.
		adapter.getSelect().put(selectPosition, true);
		gridView.setAdapter(adapter);

		// Tapping the dimmed area under the grid closes the window.
		view.findViewById(R.id.view_simple_popwindow_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// onDismiss is read when the window closes, so a listener set after construction, or none
		// at all, works.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (onDismiss != null) {
					onDismiss.afterDismiss();
				}
			}
		});
	}

	public BaseFiltAdapter getAdapter() {
		return adapter;
	}

	public void setOnDismiss(DismissListener onDismiss) {
		this.onDismiss = onDismiss;
	}

	public interface DismissListener {
		void afterDismiss();
	}
}
