/*
 * Robolectric tests that drive three brand screens end to end against the backend from
 * Screens.backend(), then check both what the screens show and the query parameters the app sent.
 * Every test starts the backend first and then builds or opens a screen, taps through it and waits
 * with until() for the asynchronous replies. The first test sets a location and logs in before it
 * hosts a bare fragment. The second hands the region picker's result back to the filter screen by
 * hand. The third logs in partway through and checks the reload that follows.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.count;
import static com.ixnotix.android.qcgjl.ui.Screens.fragmentView;
import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.queries;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.activity.BrandFiltActivity;
import com.ixnotix.android.qcgjl.ui.activity.BrandFiltRegionActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.fragment.BrandFragment;
import com.ixnotix.android.qcgjl.ui.fragment.BrandMainFragment;
import com.ixnotix.android.qcgjl.ui.fragment.NearbyFragment;

import com.ixnotix.android.qcgjl.vo.BrandVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Brands: the older brand list (BrandMainFragment), the brand filter screen (BrandFiltActivity), the Nearby tab's filter after a login. */
@RunWith(RobolectricTestRunner.class)
public class BrandsTest {

    /**
     * Follows and opens the nearest brand. The location and the login must come before the
     * fragment is hosted, because its first request and the follow request read them.
     */
    @Test
    public void olderBrandListShowsTheCitysBrandsNearestFirstFollowsAndOpensABrand() {
        Screens.backend();
        // The coordinates are stored as strings before any screen loads, so the distances in the
        // first page's items are measured from this point.
        LocationUtil.setLat(RuntimeEnvironment.getApplication(), "31.2304");
        LocationUtil.setLong(RuntimeEnvironment.getApplication(), "121.4737");
        // The login gives the user id that the concern request must carry (userId=9001 below).
        Screens.logIn(Screens.mainScreen());
        // Nothing in the program shows this fragment: a bare screen holds it, and the user looks at it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrandMainFragment fragment = new BrandMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Running the pending transaction at once makes the add synchronous, so getView() below is
        // not null.
        host.getSupportFragmentManager().executePendingTransactions();
        // No pager hosts this fragment, so the visible hint that a pager would set when it shows
        // the page is set by hand.
        fragment.setUserVisibleHint(true);
        ListView list = (ListView) fragment.getView().findViewById(R.id.brand_list);
        // seed: 22 Shanghai brands, twenty a page.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // containsAll ignores the order of the parameters and any extra ones; sortType and cityId
        // must both be among them.
        assertTrue(Screens.params("/app_admin_v400/api/brand/screening").containsAll(Arrays.asList("sortType=1", "cityId=310000")));
        BrandVo nearest = (BrandVo) list.getAdapter().getItem(0);
        // The nearest shops are at the Bund, about 1.2 km from the People's Square.
        assertEquals("1km-2km", nearest.getDistance());
        // seed: the user follows Aurora, at the Bund; a tap on its heart unfollows it.
        assertEquals("Aurora", nearest.getBrandName());
        // layOut returns the laid-out list, so findViewById reaches the heart in the first row,
        // which belongs to the same brand as item 0.
        ImageView favor = (ImageView) layOut(list).findViewById(R.id.brand_favor);
        favor.performClick();
        // The wait reads the BrandVo object taken from the adapter earlier, so it passes only if
        // the unfollow changes that item in place.
        until(() -> nearest.getIsFondBrand() == 0);
        assertTrue(Screens.params("/app_admin_v400/api/userBrand/concern").containsAll(Arrays.asList("userId=9001", "brandId=101")));
        // The row view is made fresh by the adapter for position 0; the click goes through the
        // list's item listener, not through that view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The expected page address is built from the tapped item's brand id and ends with "&", as
        // openedPage compares it.
        Screens.openedPage(host, MainDetailsActivity.class, "webapp/brandinfo.html?bid=" + nearest.getBrandId() + "&");
    }

    /**
     * Picks a style, a service type and a region, then checks the result intent that the title
     * button sets before the screen finishes.
     */
    @Test
    public void brandFilterReturnsTheChosenStyleTypeAndShowsThePickedRegion() {
        Screens.backend();
        // Nothing in the program starts it: its manifest entry, as the brand list (fromId 1).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandFiltActivity.class).putExtra("fromId", 1);
        BrandFiltActivity filt = Robolectric.buildActivity(BrandFiltActivity.class, intent).setup().get();
        GridView styles = (GridView) filt.findViewById(R.id.activity_brand_filt_style_gridView);
        GridView types = (GridView) filt.findViewById(R.id.activity_brand_filt_type_gridView);
        // seed: eight styles and eight services, after "全部".
        until(() -> styles.getAdapter().getCount() == 9 && types.getAdapter().getCount() == 9);
        assertEquals("Sport", texts(styles.getAdapter().getView(3, null, styles)).get(0));
        // The view made by getView has no parent, so performClick reaches only the listener that
        // the adapter puts on each view it makes.
        styles.getAdapter().getView(3, null, styles).performClick();
        types.getAdapter().getView(2, null, types).performClick();

        filt.findViewById(R.id.activity_brand_filt_diqu_lay).performClick();
        // opened builds the region screen from the intent that filt started, since Robolectric
        // starts no activity by itself.
        BrandFiltRegionActivity region = opened(filt, BrandFiltRegionActivity.class);
        ListView hot = (ListView) region.findViewById(R.id.activity_brandfilt_region_hot_listview);
        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
        // Robolectric delivers no activity results on its own, so the region screen's result code
        // and intent are fed back into filt's onActivityResult here.
        shadowOf(filt).receiveResult(region.getIntent(), shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertEquals("热门地区1", ((TextView) filt.findViewById(R.id.activity_brand_filt_diqu_tv)).getText().toString());

        filt.findViewById(R.id.title_right).performClick();
        Intent chosen = shadowOf(filt).getResultIntent();
        assertEquals("3", chosen.getStringExtra("style"));
        assertEquals("2", chosen.getStringExtra("type"));
        assertEquals("1", chosen.getStringExtra("sort"));
        assertTrue(filt.isFinishing());
    }

    /**
     * Filters the Nearby tab's brand list, logs in, and checks that the reload after the login has
     * the style filter cleared.
     */
    @Test
    public void loggingInResetsTheNearbyBrandFilter() {
        Screens.backend();
        MainActivity main = Screens.mainScreen();
        main.findViewById(R.id.main_rb_brand).performClick();
        // radio1 is looked up inside NearbyFragment's view, so the tap switches that fragment's
        // own tabs, not the main screen's.
        fragmentView(main, NearbyFragment.class).findViewById(R.id.radio1).performClick();
        View brands = fragmentView(main, BrandFragment.class);
        ListView list = ((PullToRefreshListView) brands.findViewById(R.id.brand_listview)).getRefreshableView();
        // 10 rows is the unfiltered list; the filter below cuts it to 3.
        until(() -> list.getAdapter().getCount() == 10);
        brands.findViewById(R.id.shaixuan_lay0).performClick();
        // The filter opens as a popup window, found as the app's latest one; its content is laid
        // out so that the grid's children exist for getChildAt.
        View filter = layOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ((GridView) filter.findViewById(R.id.view_shaixuan_pop_first)).getChildAt(4).performClick();
        // bottom_tv applies the chosen chip (grid child 4) and reloads the list.
        filter.findViewById(R.id.bottom_tv).performClick();
        until(() -> list.getAdapter().getCount() == 3);

        Screens.logIn(main);
        // The reload after the login shows the chips at "all" and asks for all styles again.
        until(() -> count("/v4.3/brand") == 3 && list.getAdapter().getCount() == 10);
        List<String> reload = queries("/v4.3/brand").get(2);
        // The whole parameter list is the failure message; "styles=" with an empty value is what
        // asking for all styles looks like here.
        assertTrue(reload.toString(), reload.contains("styles="));
        assertFalse(reload.contains("styles=4"));
    }
}
