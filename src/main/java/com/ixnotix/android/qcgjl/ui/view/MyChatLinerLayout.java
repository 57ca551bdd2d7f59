/*
 * A LinearLayout that runs a callback for each touch event it receives, before normal dispatch to
 * its children. A screen can react to any touch inside it without intercepting or consuming the
 * event.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyChatLinerLayout extends LinearLayout {

	Runnable onDispatchTouch;

	public void setOnDispatchTouch(Runnable onDispatchTouch) {
		this.onDispatchTouch = onDispatchTouch;
	}

	public MyChatLinerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyChatLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChatLinerLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This runs for every MotionEvent, moves included, so the callback fires many times per
		// gesture; the dispatch result is left unchanged.
		if (onDispatchTouch != null) {
			onDispatchTouch.run();
		}
		return super.dispatchTouchEvent(ev);
	}

}
