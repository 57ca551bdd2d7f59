/*
 * Adds pull-to-refresh and reach-the-end callbacks to a ListView. The list registers itself as its
 * own scroll listener and keeps any outside listener in userScrollListener, passing every scroll
 * event on to it. The touch handling records where a press began while the top row was visible and
 * fires the refresh on release after a long enough downward drag. The refreshing flag blocks
 * repeat refreshes until onRefreshComplete() clears it.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The old lists: pulling down from the top refreshes (OnRefreshListener), scrolling to the last
 * row asks for more (ScrollToBottomListener).
 */
public class RTPullListView extends ListView implements AbsListView.OnScrollListener {
	/** How far (in pixels) the list must be pulled down before a release refreshes it. */
	private static final int PULL_DISTANCE = 120;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface ScrollToBottomListener {
		void toBottom();
	}

	private OnRefreshListener refreshListener;
	private ScrollToBottomListener bottomListener;
	/**
	 * setOnScrollListener is overridden, so a listener set from outside is stored here and called
	 * from this class's own scroll callbacks.
	 */
	private OnScrollListener userScrollListener;
	private boolean refreshing;
	/**
	 * -1 marks a press that did not start with the top of the list showing.
	 */
	private float downY = -1;

	public RTPullListView(Context context) {
		super(context);
		// The super call is needed because this class's own setOnScrollListener only stores the
		// listener.
		super.setOnScrollListener(this);
		addPullHeader(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		addPullHeader(context);
	}

	/**
	 * The pull header is the list's first row (folded away until pulled), so the lists' rows
	 * start at position 1: their click listeners read row position - 1.
	 */
	private void addPullHeader(Context context) {
		addHeaderView(new View(context), null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setScrollToBottomListener(ScrollToBottomListener listener) {
		bottomListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	/**
	 * Shows the refreshing state at the top, as a pull does; the caller sends its own request
	 * (each list calls this just before loading), so the listener is not called again.
	 */
	public void clickToRefresh() {
		setSelection(0);
		refreshing = true;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	/** Shows the last row. */
	public void setSelectionfoot() {
		// getCount includes the header row, so with 10 data rows it is 11 and position 10 is the
		// last data row.
		setSelection(getCount() - 1);
	}

	private void refresh() {
		if (!refreshing && refreshListener != null) {
			refreshing = true;
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A press at y = 50 released at y = 200 moves 150 > 120 and refreshes; a release at y
			// = 160 moves only 110 and does not. The top row must still be visible on release.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0)
				refresh();
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires each time scrolling comes to rest with the last position on screen, so it can
		// fire repeatedly at the bottom. The listener has to ignore requests while a load is
		// running.
		if (scrollState == SCROLL_STATE_IDLE && bottomListener != null && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1)
			bottomListener.toBottom();
		if (userScrollListener != null)
			userScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null)
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
