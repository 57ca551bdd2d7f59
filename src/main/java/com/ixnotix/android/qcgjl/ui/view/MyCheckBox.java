/*
 * A TextView styled as a one-way check box: a user tap can only check it, never uncheck it.
 * setChecked swaps the text colour and background between checked and unchecked resources, and the
 * listener is told only when a tap checks the box.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;

public class MyCheckBox extends TextView {

	private boolean mChecked = false;
	OnClickListener listener;

	public MyCheckBox(Context context) {
		super(context);
		// Applies the unchecked look at construction, since mChecked starts false.
		setChecked(mChecked);
		listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on an already checked box does nothing; unchecking happens only through
				// setChecked or toggle, which never notify the listener.
				if (!mChecked) {
					MyCheckBox.this.toggle();
					if (onCheckChangeListener != null) {
						onCheckChangeListener.onCheckChange(v, mChecked);
					}
				}
			}
		};
		this.setOnClickListener(listener);
	}

	public void setChecked(boolean isChecked) {
		mChecked = isChecked;
		if (mChecked) {
			setTextColor(this.getResources().getColor(R.color.white));
			setBackground(this.getResources().getDrawable(
					R.drawable.bg_my_checkbox_checked));
		} else {
			setTextColor(this.getResources().getColor(R.color.textcolor_black));
			setBackground(this.getResources().getDrawable(
					R.drawable.bg_my_checkbox_unchecked));
		}
	}

	public void toggle() {
		// Flips the flag, then setChecked reapplies the matching colour and background.
		mChecked = !mChecked;
		setChecked(mChecked);
	}

	private OnCheckChangeListener onCheckChangeListener;

	public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
		this.onCheckChangeListener = onCheckChangeListener;
	}

	public interface OnCheckChangeListener {
		void onCheckChange(View v, boolean isChecked);
	}

}
