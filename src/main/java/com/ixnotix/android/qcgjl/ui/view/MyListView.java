/*
 * Overrides only the height measuring, so the list reports its full content height to its parent.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that does not scroll by itself: it measures to the full height of all its rows, so
 * it can sit inside a ScrollView or another list's row.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size an AT_MOST spec can carry, so every row is measured and counted.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through unchanged. The reported height is the rows plus dividers,
		// so the list's own scrolling never starts.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
