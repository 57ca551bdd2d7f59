/*
 * Opens the old MainActivity as a guest and switches through its coupon, promotion and product
 * tabs by their radio buttons. For each tab, list finds the ListView inside the tab's fragment and
 * waits until an expected row text appears. Then a row is clicked, and opened checks the action of
 * the started intent and returns it so the item id extra can be compared. The only login-dependent
 * step is the "My coupons" button, which sends a guest to the login screen.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ixnotix.android.qcgjl.ui.fragment.CouponFragment;
import com.ixnotix.android.qcgjl.ui.fragment.CouponListFragment;
import com.ixnotix.android.qcgjl.ui.fragment.ProductFragment;
import com.ixnotix.android.qcgjl.ui.fragment.PromotionFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old main screen's coupon, promotion and product tabs: each lists its items, a row opens the item's detail. */
@RunWith(RobolectricTestRunner.class)
public class OldTabsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Screens.backend();
        // Built with no login set, which the "My coupons" check depends on.
        main = Robolectric.buildActivity(MainActivity.class, new Intent("com.ixnotix.android.qcgjl.ui.MainActivity")).setup().get();
    }

    @Test
    public void theCouponPromotionAndProductTabsOpenTheirItems() {
        main.findViewById(R.id.main_rb_coupon).performClick();
        // The coupon rows live in CouponListFragment, a page inside the coupon tab, while the "My
        // coupons" button belongs to the enclosing CouponFragment.
        ListView coupons = list(CouponListFragment.class, R.id.couponlist_lv, "Free 50 voucher");
        coupons.getChildAt(1).performClick();
        assertEquals("201", opened("com.ixnotix.android.qcgjl.ui.CouponDetailActivity").getStringExtra("couponId"));
        // "My coupons" asks a guest to log in first.
        Screens.fragmentView(main, CouponFragment.class).findViewById(R.id.title_simple_right).performClick();
        opened("com.ixnotix.android.qcgjl.ui.LoginRegisterActivity");

        main.findViewById(R.id.main_rb_promotion).performClick();
        ListView promotions = list(PromotionFragment.class, R.id.promotion_listview, "Spring sale 30% off");
        // performItemClick with a null view goes through the list's item listener by position
        // alone; position 1 is the row whose id the next line expects.
        promotions.performItemClick(null, 1, 1);
        assertEquals("202", opened("com.ixnotix.android.qcgjl.ui.PromotionDetailActivity").getStringExtra("promotionid"));

        main.findViewById(R.id.main_rb_product).performClick();
        ListView products = list(ProductFragment.class, R.id.product_listview, "Wool coat");
        products.performItemClick(null, 1, 1);
        assertEquals("40001", opened("com.ixnotix.android.qcgjl.ui.ProductDetailActivity").getStringExtra("productid"));
    }

    /** The list of the tab's page (a page of the main screen, or of one of its pages), once it shows this row. */
    private ListView list(Class<? extends Fragment> page, int id, String first) {
        // fragmentView finds the tab's fragment by class, so this works whether the fragment is a
        // page of the main screen or of a tab.
        final ListView list = (ListView) Screens.fragmentView(main, page).findViewById(id);
        Screens.settle();
        // Rows exist only after layout, so each poll lays the list out before reading its texts.
        until(() -> texts(Screens.layOut(list)).toString().contains(first));
        return list;
    }

    private Intent opened(String action) {
        // Consumes the next started intent and checks its action; the caller reads the item id
        // from the returned intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(action, next.getAction());
        return next;
    }
}
