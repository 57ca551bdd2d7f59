/*
 * A Scroller that runs every scroll over one set duration. initViewPagerScroll installs it in a
 * ViewPager by reflection, and setScrollDuration changes the duration used by later scrolls.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that makes a ViewPager page over a fixed duration. initViewPagerScroll puts it into
 * the pager's private mScroller field by reflection.
 */
public class ViewPagerScroller extends Scroller {

    // Scroller's own default duration.
    private int mScrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * Duration of every page scroll in milliseconds.
     */
    public void setScrollDuration(int duration) {
        // Takes effect on the next scroll that starts.
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration ViewPager computes from distance and speed is dropped, so every page scroll
        // takes the same time.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * If the field cannot be set, the pager keeps its own scroller and the error is printed.
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // Depends on ViewPager's private field name. If it is absent, getDeclaredField throws
            // NoSuchFieldException, which is caught below.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Affects only this pager. The call must come before the paging it should slow down.
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
