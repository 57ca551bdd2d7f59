/*
 * Only a new name for GuideViewPagerAdapter, with no added behaviour. Both screens get the same
 * endless carousel and the same rule on repeating views.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * The picture carousel of the brand and discount pages: the same endless carousel as the home
 * page's (page p shows views.get(p % size)).
 */
public class DiscountViewpagerAdapter extends GuideViewPagerAdapter {

	public DiscountViewpagerAdapter(List<View> views) {
		super(views);
	}
}
