/*
 * Checks the store lists of a brand or an offer from a fixed location in Shanghai. setUp resets
 * the backend and stores the coordinates. storeList builds StoreListActivity straight from an
 * intent carrying either brandId or discountId. The tests wait for the rows, check the
 * nearest-first order and the query sent, then click a row and check the shop page it opens;
 * BrandShopListActivity is checked the same way.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.pullUp;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.activity.BrandShopListActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.StoreListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A brand's or an offer's stores (StoreListActivity, BrandShopListActivity), nearest first, each opening its shop page. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Before
    public void setUp() {
        Screens.backend();
        // The order asserted below is by distance from this point, and the latitude also goes into
        // the request.
        LocationUtil.setLat(RuntimeEnvironment.getApplication(), "31.2304");
        LocationUtil.setLong(RuntimeEnvironment.getApplication(), "121.4737");
    }

    @Test
    public void brandStoresNearestFirstOpenTheShopPage() {
        // Nothing in the program starts it yet but the native brand and discount pages: its manifest entry.
        StoreListActivity stores = storeList("brandId", "121");
        PullToRefreshListView pull = (PullToRefreshListView) stores.findViewById(R.id.view_pulltorefresh_listview);
        ListView list = pull.getRefreshableView();
        // seed: Umber has shops at the Bund (nearer to the People's Square) and in Pudong in Shanghai.
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Umber Bund One Mall", texts(list.getAdapter().getView(0, null, list)).get(0));
        // The request carries the Shanghai city id 310000 and the stored latitude.
        assertTrue(params("/app_admin_v400/api/brand/storeList").containsAll(Arrays.asList("cityId=310000", "latitude=31.2304")));
        // Row 1 is the farther Pudong shop, so the page names shopid 1030; the third test opens
        // row 0 and gets shopid 1029.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        openedPage(stores, MainDetailsActivity.class, "webapp/brandinfo.html?shopid=1030&bid=121&");
        // Both shops came on the first page, so a pull-up finds no more and shows the end-of-list
        // toast.
        pullUp(pull);
        until(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void discountStoresAreThoseOfItsBrand() {
        // seed: offer 214 is Saffron's (119), with one shop in Shanghai, at Jing'an.
        ListView list = ((PullToRefreshListView) storeList("discountId", "214")
                .findViewById(R.id.view_pulltorefresh_listview)).getRefreshableView();
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Saffron Jing'an Cloud Plaza", texts(list.getAdapter().getView(0, null, list)).get(0));
        // The offer's stores are fetched with one request to the discount store list, not the
        // brand one.
        assertEquals(1, Screens.count("/app_admin_v400/api/discount/storeList"));
    }

    @Test
    public void brandShopListShowsTheBrandsStoresAndOpensOne() {
        // The brand is passed as a string extra, the same as for StoreListActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandShopListActivity.class).putExtra("brandId", "121");
        BrandShopListActivity shops = Robolectric.buildActivity(BrandShopListActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.shop_list)).getRefreshableView();
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Umber Bund One Mall", texts(list.getAdapter().getView(0, null, list)).get(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The first row, the nearest Bund shop, opens shopid 1029.
        openedPage(shops, MainDetailsActivity.class, "webapp/brandinfo.html?shopid=1029&bid=121&");
    }

    /**
     * Builds StoreListActivity with one extra, either brandId or discountId, and runs it through
     * setup so its first request starts.
     */
    private static StoreListActivity storeList(String key, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class).putExtra(key, id);
        return Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
    }
}
