/*
 * Links a ViewPager and a RadioGroup by child index. setViewPagerRadioGroupListener stores both
 * and registers this object on each. A page change then checks the tab at that index, and a
 * checked tab moves the pager to its index. Each direction stops after one round trip:
 * RadioGroup.check ignores the id that is already checked, and the pager is already on the page it
 * is told to show.
 */
package com.ixnotix.android.qcgjl.util;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Keeps a ViewPager and a RadioGroup of tabs in step: the child at index i of the group stands
 * for page i. Selecting a page checks its tab, and checking a tab shows its page. Screens
 * subclass it to move their tab indicator in onPageScrolled or react in the other callbacks,
 * calling super first.
 */
public class ViewPagerRadioGroupUtil implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Set only by setViewPagerRadioGroupListener, which also registers the callbacks that use
     * them.
     */
    private ViewPager viewPager;
    private RadioGroup radioGroup;

    /**
     * Registers this object as page listener of viewPager and as the checked-change listener of
     * radioGroup, replacing any checked-change listener set before.
     */
    public void setViewPagerRadioGroupListener(ViewPager viewPager, RadioGroup radioGroup) {
        this.viewPager = viewPager;
        this.radioGroup = radioGroup;
        viewPager.addOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A page index past the last tab leaves the checked tab unchanged.
        if (position < radioGroup.getChildCount()) {
            radioGroup.check(radioGroup.getChildAt(position).getId());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is a view id, not an index, so the child is found by a linear search. If the
        // third child is checked, the pager goes to page 2. Tabs need distinct ids, or the first
        // match wins.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == checkedId) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }
}
