/*
 * Measures and places children in rows that wrap. onMeasure and onLayout walk the children with
 * the same x, y and rowHeight arithmetic, so each child lands in layout on the row that measure
 * counted for it. spacing() reads the gap only from this class's own LayoutParams, and the
 * generate overrides make sure children carry them.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when one is full (the old
 * search's hot words). Each child's LayoutParams.horizontalSpacing is the gap after it.
 */
public class MyLinearLayout extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int horizontalSpacing;

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The room for a row is the spec width inside the left and right padding.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test puts a child wider than the row on a row of its own instead of
			// leaving an empty row above it.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			// The gap is added after every child and then counts in the next wrap test. With a
			// width of 300, children 100 wide and a spacing of 10, x goes 0, 110, 220; the third
			// child needs 320, so it wraps and each row holds two.
			x += child.getMeasuredWidth() + spacing(child);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The width always takes the full spec size. The height is the finished rows plus the last
		// row plus padding, resolved against the parent's height spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
					getPaddingTop() + y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing(child);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}

	private static int spacing(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		return p instanceof LayoutParams ? ((LayoutParams) p).horizontalSpacing : 0;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only the width and height carry over, so a converted child starts with a
		// horizontalSpacing of 0.
		return new LayoutParams(p.width, p.height);
	}
}
