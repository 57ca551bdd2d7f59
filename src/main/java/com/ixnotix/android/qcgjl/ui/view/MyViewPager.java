/*
 * Gates both of ViewPager's touch entry points on pagingEnabled.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned on or off. Swiping starts off, so a pager driven by
 * tabs or buttons (the main tabs, the questionnaire) only moves through setCurrentItem; pages that
 * should follow the finger call setPagingEnabled(true).
 */
public class MyViewPager extends ViewPager {

	private boolean pagingEnabled = false;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With paging off, returning false here and in onTouchEvent leaves touches to the pages'
		// own views and keeps a drag from moving the pager; setCurrentItem still works.
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}
}
