/*
 * Callback a scroll view uses to report its new and old offsets.
 */
package com.ixnotix.android.qcgjl.ui.view;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy);

}
