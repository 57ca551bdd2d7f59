/*
 * A ViewPager adapter that makes an endless carousel out of a fixed list of views. The list's own
 * view objects are added to and removed from the pager. They are never copied.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * An endless carousel over a list of views: with two or more views the pager can keep moving
 * forward, page p showing views.get(p % size). A single view is one page. A view can be on only
 * one page at a time, so callers with few pictures repeat them until the live pages never need
 * the same view twice.
 */
public class GuideViewPagerAdapter extends PagerAdapter {
	private List<? extends View> views;

	public GuideViewPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// Two or more views give Integer.MAX_VALUE pages, so the pager can scroll forward almost
		// without end. No views give 0 pages.
		return views.size() > 1 ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page number is wrapped: with 3 views, page 7 shows views.get(1). Callers usually
		// start near the middle so that swiping back works too.
		View view = views.get(position % views.size());
		// Android will not add a view that already has a parent, which is why a view may be live
		// on only one page.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This removes the view from the pager so that it can be added again when a later page
		// wraps around to it.
		container.removeView((View) object);
	}
}
