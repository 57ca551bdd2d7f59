/*
 * Subclasses RecyclerView with only the two standard constructors, so it behaves exactly like
 * RecyclerView and can be named in layout files.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The horizontal strip used inside list rows (clerks of a store, items of a welfare group). The
 * rows set its layout manager and adapter; it adds nothing to RecyclerView.
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
