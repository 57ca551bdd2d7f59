/*
 * Switches the right compound drawable between the clear mark and nothing. Focus changes and text
 * changes both go through setClearIconVisible. A touch released over the right drawable area
 * empties the text, and the TextWatcher then hides the mark. hasFocus mirrors the last focus
 * callback, so text set while the field is unfocused leaves the mark hidden.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its right end. The mark shows while the field has focus and
 * text; touching it empties the field. The right compound drawable from the layout is used as the
 * mark, or the system clear icon when the layout sets none.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

	private Drawable mClearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable
		// from the layout.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables uses each drawable's own bounds, so they are set once here to the
		// intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		// The field registers itself as its focus listener, so a listener set later from outside
		// would replace it and the mark would stop following focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
				if (hasFocus) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checking the current right drawable means a touch clears the field only while the mark
		// is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// A touch that ends over the mark, between its left edge and the padding, clears.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			// For example, with a width of 400, a total right padding of 60 and a right padding of
			// 10, a release at x between 340 and 390 clears the field.
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// The left, top and bottom drawables are passed back as they are, so only the right one
		// changes.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
}
