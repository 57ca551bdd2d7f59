package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.fragmentView;
import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.pullUp;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.ExclusiveCouponsListActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.NearByCouponActivity;
import com.ixnotix.android.qcgjl.ui.fragment.HomeCarefullychosenFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.StandInServer;

/** Coupons and discounts: nearby offers, exclusive coupons, getting one, the user's codes and their use. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Screens.backend();
        main = Screens.mainScreen();
    }

    @Test
    public void nearbyOffersFromTheHomeFeedPageAndFilterByAreaAndType() {
        fragmentView(main, HomeCarefullychosenFragment.class).findViewById(R.id.nearby_coupon).performClick();
        NearByCouponActivity nearby = opened(main, NearByCouponActivity.class);
        PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) nearby.findViewById(R.id.near_by_brand_list);
        ExpandableListView list = pull.getRefreshableView();
        // seed: 14 Shanghai brands with offers, ten a page.
        until(() -> list.getExpandableListAdapter().getGroupCount() == 10);
        assertTrue(params("/v4.3/home/welfares").contains("area=310000"));
        layOut(pull);
        pullUp(pull);
        until(() -> list.getExpandableListAdapter().getGroupCount() == 14);

        // 徐汇区: Birchwood, Fernleaf, Juniper and Rosewater; then 独家券 leaves those with coupons.
        pick(nearby, R.id.shaixuan_lay0, R.id.view_shaixuan_pop_first, 2);
        until(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        assertTrue(params("/v4.3/home/welfares").contains("area=310104"));
        pick(nearby, R.id.shaixuan_lay2, R.id.view_shaixuan_pop_left, 3);
        until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertTrue(params("/v4.3/home/welfares").contains("special=coupon"));
        assertFalse(texts(layOut(list)).contains("Fernleaf"));

        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        child.findViewById(R.id.coupon_lay).performClick();
        openedPage(nearby, MainDetailsActivity.class, "webapp/couponinfo.html?cid=203&");
    }

    @Test
    public void exclusiveCouponsOfTheCityOpenTheCouponPage() {
        ExclusiveCouponsListActivity screen = Robolectric.buildActivity(ExclusiveCouponsListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.coupon_list)).getRefreshableView();
        // seed: nine coupons of Shanghai brands, newest first; free ones say so, paid ones show their price.
        until(() -> list.getAdapter().getCount() == 9);
        assertTrue(params("/v4.3/coupon").contains("city=310000"));
        List<String> shown = texts(layOut(list));
        assertEquals(Arrays.asList("Free sample kit", "免费", "80 off 400 coupon", "￥5.00"), shown.subList(0, 4));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        openedPage(screen, MainDetailsActivity.class, "webapp/couponinfo.html?cid=215&");
    }

    /** Opens the filter under the title's tab and taps an item of its grid. */
    private static void pick(NearByCouponActivity screen, int tab, int grid, int item) {
        screen.findViewById(tab).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((GridView) layOut(pop.getContentView()).findViewById(grid)).getChildAt(item).performClick();
        assertFalse(pop.isShowing());
    }
}
