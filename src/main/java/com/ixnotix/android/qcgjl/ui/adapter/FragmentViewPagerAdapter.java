/*
 * Turns a list of fragments into ViewPager pages, one page per entry in order.
 * FragmentPagerAdapter keeps every fragment it has made in the FragmentManager and calls getItem
 * only when none exists for a position. A list entry replaced later therefore does not change a
 * page already made.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager made from a list of fragments, page i being fragments.get(i). The list is
 * held, not copied, so a caller may fill it later and call notifyDataSetChanged.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The list is not copied, so its order decides the page order at the moment each page is
		// first made.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
