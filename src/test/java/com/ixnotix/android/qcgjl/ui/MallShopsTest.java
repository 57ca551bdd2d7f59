/*
 * Drives a mall's shop list screen and its shop-offer list screen under Robolectric, against the
 * backend that Screens.backend seeds before each test. Each test opens its screen through open,
 * which passes the mall id as an extra. It then waits with until for the list to load
 * asynchronously, and uses filter to tap a column of the filter bar and reach the grid inside the
 * popup that appears. Picking a grid choice reloads the list; params exposes the reload's request
 * parameters, and openedPage checks the detail page that a tapped row starts.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MallBrandListActivity;
import com.ixnotix.android.qcgjl.ui.activity.MallShopCouponListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A mall's shops (MallBrandListActivity) and offers (MallShopCouponListActivity), by floor, service and special. */
@RunWith(RobolectricTestRunner.class)
public class MallShopsTest {

    /**
     * Runs before every test, so each one starts from the seeded backend whose shop and offer
     * counts the assertions rely on.
     */
    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void shopsOfAPickedFloorOpenTheShopPage() {
        // Nothing in the program starts these screens: their manifest entries, with the mall's id.
        MallBrandListActivity shops = open(MallBrandListActivity.class);
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.shop_list)).getRefreshableView();
        // seed: Pudong Riverside Centre (14) holds nine shops, six of them on B1.
        until(() -> list.getAdapter().getCount() == 9);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("B1"));

        // The floor column and the offer-kind column use different grid ids inside their popups,
        // so filter is given both the column id and the grid id.
        GridView floors = filter(shops, R.id.shaixuan_lay0, R.id.view_shaixuan_pop_first);
        until(() -> floors.getAdapter().getCount() == 5);
        // Choice 3 of the five floors is picked; the reload must then ask for floor=2F and bring
        // back the two shops on that floor.
        floors.getAdapter().getView(3, null, floors).performClick();
        until(() -> list.getAdapter().getCount() == 2);
        // Checks that the filter reached the server as a query parameter, not only as a local
        // narrowing of the nine rows already loaded.
        assertTrue(params("/v4.3/mall/14/shops").contains("floor=2F"));
        // performItemClick with position 0 and id 0 fires the list's item listener as a real tap
        // would; the page it opens carries both the shop id and the brand id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        openedPage(shops, MainDetailsActivity.class, "webapp/brandinfo.html?shopid=1002&bid=101&");
    }

    @Test
    public void offersOfTheMallsShopsByKind() {
        MallShopCouponListActivity offers = open(MallShopCouponListActivity.class);
        ListView list = ((PullToRefreshListView) offers.findViewById(R.id.shop_coupon_list)).getRefreshableView();
        // seed: six of its shops have offers; Aurora (2F) has a coupon and a discount.
        until(() -> list.getAdapter().getCount() == 6);
        GridView kinds = filter(offers, R.id.shaixuan_lay2, R.id.view_shaixuan_pop_left);
        // Choice 1 narrows the list to coupons, which cuts the six shops with offers down to
        // three.
        kinds.getAdapter().getView(1, null, kinds).performClick();
        // Coupons only: Driftline, Aurora and Umber.
        until(() -> list.getAdapter().getCount() == 3);
        // The row is laid out before its texts are read, so its nested offer list has real
        // children; the first three texts are the floor, the shop name and the first offer.
        View aurora = Screens.layOut(list.getAdapter().getView(1, null, list));
        assertEquals(Arrays.asList("2F", "Aurora", "Free 50 voucher"), texts(aurora).subList(0, 3));
        // Each shop row holds its own list of offers, and tapping an entry there opens that
        // coupon's page rather than the shop's.
        ListView auroraOffers = (ListView) aurora.findViewById(R.id.coupon_list);
        auroraOffers.performItemClick(auroraOffers.getAdapter().getView(0, null, auroraOffers), 0, 0);
        openedPage(offers, MainDetailsActivity.class, "webapp/couponinfo.html?cid=201&");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // The mall id goes as the string "14" under the key mallId, matching the seeded mall whose
        // counts the tests expect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mallId", "14");
        // setup() takes the screen through create, start, resume and visible, so its first load
        // has already been requested when the helper returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a column of the filter bar and gives the grid of its choices. */
    private static GridView filter(Activity screen, int column, int grid) {
        // Tapping the column shows a popup, and the application's latest popup window is taken to
        // be that one, so no other popup may open between the tap and the lookup.
        screen.findViewById(column).performClick();
        return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(grid);
    }
}
