/*
 * Image-based toggle that swaps between a checked and an unchecked drawable. It starts checked.
 * setChecked stores the state and redraws at once, and getChecked reads it back.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnotix.android.qcgjl.ui.R;

public class PushSettingButton extends ImageView {

	private boolean checkStatus = true;
	private int checkDrawableId = R.drawable.toggle_btn_checked;
	private int unCheckDrawableId = R.drawable.toggle_btn_unchecked;

	public PushSettingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageBg();
	}

	public void setChecked(boolean check) {
		this.checkStatus = check;
		setImageBg();
	}

	public boolean getChecked() {
		return this.checkStatus;
	}

	/**
	 * Picks the drawable from checkStatus and then invalidates so the new image is drawn.
	 */
	private void setImageBg() {
		if (checkStatus) {
			this.setImageResource(checkDrawableId);
		} else {
			this.setImageResource(unCheckDrawableId);
		}
		this.invalidate();
	}

}
