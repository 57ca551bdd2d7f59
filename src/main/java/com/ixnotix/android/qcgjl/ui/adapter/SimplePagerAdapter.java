/*
 * Serves a fixed list of views to a ViewPager, adding a page's view to the container when it is
 * created and removing it when the page is destroyed.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made from a fixed list of views, page i showing views.get(i) (the guide pictures).
 */
public class SimplePagerAdapter extends PagerAdapter {
	private List<? extends View> views;

	public SimplePagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough
		// to match a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent. destroyItem takes it out again, so the same view can be
		// added back when its page returns.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
