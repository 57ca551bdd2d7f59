/*
 * Draws one extra header view over the list, outside the list's own children. onMeasure measures
 * it, onLayout places it at the top and calls configureHeaderView, and dispatchDraw paints it
 * after the rows while mHeaderVisible is set. If the adapter implements HeaderAdapter, it decides
 * for each position whether the header is hidden, pinned or being pushed, and fills it. The header
 * changes only when configureHeaderView runs: on layout, or when other code calls it with the
 * first visible position.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose group header (e.g. a letter or a distance) stays pinned at the top while the
 * group's rows scroll under it, and is pushed up by the next group's first row. The adapter tells
 * the state of each position and fills the header.
 */
public class HeadListView extends ListView {

	/** What the adapter of a HeadListView tells about its rows. */
	public interface HeaderAdapter {
		/** No header at this position. */
		int PINNED_HEADER_GONE = 0;
		/** The header is shown at the top. */
		int PINNED_HEADER_VISIBLE = 1;
		/** The next row starts another group: the header is pushed up by it. */
		int PINNED_HEADER_PUSHED_UP = 2;

		int getHeaderState(int position);

		void configureHeader(View header, int position);
	}

	private View mHeaderView;
	/**
	 * Only configureHeaderView and setShowHeaderView set this flag, and dispatchDraw reads it.
	 */
	private boolean mHeaderVisible;
	private boolean mShowHeader = true;
	private HeaderAdapter mAdapter;

	public HeadListView(Context context) {
		super(context);
	}

	public HeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	/** Whether the pinned header is used at all (not for a plain list). */
	public void setShowHeaderView(boolean show) {
		mShowHeader = show;
		if (!show) {
			mHeaderVisible = false;
		}
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that does not implement HeaderAdapter leaves mAdapter null, so the header
		// never shows.
		mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is never added as a child, so it must be measured here; otherwise
			// getMeasuredHeight in configureHeaderView would read 0.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** Puts the header of the group of the first visible position at the top, or hides it. */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null || !mShowHeader) {
			mHeaderVisible = false;
			return;
		}
		int height = mHeaderView.getMeasuredHeight();
		switch (mAdapter.getHeaderState(position)) {
		case HeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configureHeader(mHeaderView, position);
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), height);
			mHeaderVisible = true;
			break;
		case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View first = getChildAt(0);
			// With a header 40 tall and the first row's bottom at 25, y = -15 and the header spans
			// -15 to 25, so its lower edge follows the row. A bottom of 40 or more keeps y = 0,
			// and with no rows the header stays pinned.
			int bottom = first == null ? height : first.getBottom();
			int y = bottom < height ? bottom - height : 0;
			mAdapter.configureHeader(mHeaderView, position);
			mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), height + y);
			mHeaderVisible = true;
			break;
		default:
			mHeaderVisible = false;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// The header draws at its own layout position. configureHeaderView does not
			// invalidate, so a new state shows on the next draw.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
