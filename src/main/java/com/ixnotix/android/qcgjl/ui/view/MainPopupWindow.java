/*
 * Shows a two-entry popup menu that forwards the chosen entry to an ItemClickListener, while a tap
 * on the empty area closes it. The window is full width, sized to its content, focusable and
 * transparent, and reuses the app's popup animation style.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixnotix.android.qcgjl.ui.R;

/**
 * 对话框
 */
public class MainPopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * May be null; onClick then ignores entry taps. Picking an entry never closes the window by
	 * itself, so the listener must dismiss it if needed.
	 */
	private ItemClickListener onItemClick;

	public MainPopupWindow(Context context) {

		View view = LayoutInflater.from(context).inflate(R.layout.pop_main_invite, null);

		setContentView(view);
		view.findViewById(R.id.main_invite_lay).setOnClickListener(this);
		view.findViewById(R.id.main_saoma_lay).setOnClickListener(this);
		
		// Full screen width and content height, because no size is passed to the PopupWindow
		// constructor.
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.popwin_anim_style);
		
		// Tapping the blank part of the layout closes the menu.
		view.findViewById(R.id.pop_empty).
			setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainPopupWindow.this.dismiss();
				}
			});
	}

	
	@Override
	public void onClick(View v) {

		if (onItemClick != null) {
			switch (v.getId()) {
			case R.id.main_saoma_lay:
				onItemClick.onSaoyisaoClick();
				break;
			case R.id.main_invite_lay:
				onItemClick.onInviteClick();
				break;
			default:
				break;
			}
		}

	}

	public ItemClickListener getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(ItemClickListener onItemClick) {
		this.onItemClick = onItemClick;
	}


	public interface ItemClickListener {
		
		void onSaoyisaoClick();

		void onInviteClick();
	}
}
