/*
 * Replaces the height spec with a very large AT_MOST limit, so the list reports the height of
 * everything it shows.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that measures to the full height of its visible groups and children
 * instead of scrolling, for use inside a ScrollView.
 */
public class MyExpandListView extends ExpandableListView {

	public MyExpandListView(Context context) {
		super(context);
	}

	public MyExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows are summed under this limit, and the children of collapsed groups are not rows, so
		// they add no height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
