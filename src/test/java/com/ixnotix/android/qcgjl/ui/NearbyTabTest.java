/*
 * Exercises the nearby screen on the brand tab, which holds a malls page and a brands page in one
 * view pager. setUp seeds the backend, stores a position and opens the tab. mallList and brandList
 * tap a page's radio button, check that the pager moved to it, and return the refreshable list
 * inside. The tests drive the district picker, the filter popup, pull-up paging and the follow
 * button, and read what the server received through params, count and server.requests. shown and
 * shows read what the laid-out rows and images actually display, not only what the adapter holds.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.count;
import static com.ixnotix.android.qcgjl.ui.Screens.fragmentView;
import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.pullUp;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.fragment.BrandFragment;
import com.ixnotix.android.qcgjl.ui.fragment.MallMainFragment;
import com.ixnotix.android.qcgjl.ui.fragment.NearbyFragment;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.vo.BrandVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import backend.StandInServer;

/** The Nearby tab: malls by district, brands with filters and paging, following a brand, opening an item. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTabTest {
    /** seed: the Shanghai brands that the user follows. */
    private static final Set<String> FOLLOWED = new HashSet<String>(Arrays.asList("Aurora", "Ember & Co", "Rosewater"));

    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        // No stored city (Shanghai): Screens.backend forgets the old process. The position is stored, as by an
        // earlier launch (the location stand-in's default), so that every brand page is asked with it.
        server = Screens.backend();
        // Both coordinates are stored before the main screen exists, so the first mall and brand
        // requests already carry them.
        LocationUtil.setLat(RuntimeEnvironment.getApplication(), "31.2304");
        LocationUtil.setLong(RuntimeEnvironment.getApplication(), "121.4737");
        main = Screens.mainScreen();
        // Every test starts on this tab; the helpers below only switch between its inner pages.
        Screens.openTab(main, R.id.main_rb_brand, 1);
    }

    @Test
    public void mallsOfTheCityThenOfAPickedDistrictAndAMallOpensItsPage() {
        ListView malls = mallList();
        // seed: four malls in Shanghai, none of Beijing's three.
        until(() -> malls.getAdapter().getCount() == 4);
        // Compared as sets because row order follows the server's sort, while the test asserts
        // only which malls appear.
        assertEquals(new HashSet<String>(Arrays.asList("Bund One Mall", "Xujiahui Star City", "Jing'an Cloud Plaza",
                "Pudong Riverside Centre")), shown(malls, R.id.mall_name));
        // With no district picked, the city's code goes out as the area parameter.
        assertTrue(params("/v4.3/mall").contains("area=310000"));

        // The district picker in the title: 徐汇区 leaves its one mall.
        nearby().findViewById(R.id.title_mid).performClick();
        // The title tap shows the picker, which is taken as the application's latest popup.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // The popup content is laid out so that its grid has child views to tap.
        GridView districts = (GridView) layOut(picker.getContentView()).findViewById(R.id.view_simple_popwindow_gridview);
        // The district at index 2 is checked by its label before it is tapped, so a change in list
        // order fails here rather than later.
        View xuhui = districts.getChildAt(2);
        assertEquals("徐汇区", ((TextView) xuhui.findViewById(R.id.simple_checkbox)).getText().toString());
        xuhui.performClick();
        // A pick closes the picker, writes the district name into the title, and reloads the malls
        // with that district's area code.
        assertFalse(picker.isShowing());
        assertEquals("徐汇区", ((TextView) nearby().findViewById(R.id.title_mid)).getText().toString());
        until(() -> malls.getAdapter().getCount() == 1);
        assertTrue(params("/v4.3/mall").contains("area=310104"));

        // Earlier started activities are cleared so that openedPage sees only the page this tap
        // starts.
        shadowOf(main).clearNextStartedActivities();
        malls.performItemClick(malls.getAdapter().getView(0, null, malls), 0, 0);
        openedPage(main, MainDetailsActivity.class, "webapp/mallinfo.html?mid=12&");
    }

    @Test
    public void brandsPageOnPullUpUntilTheLastPage() {
        ListView brands = brandList();
        // seed: 22 brands with shops in Shanghai, ten a page.
        until(() -> brands.getAdapter().getCount() == 10);
        // Each pull-up asks for the next page of ten; the third page holds only the last two of
        // the 22 brands.
        pullUp(brandPull());
        until(() -> brands.getAdapter().getCount() == 20);
        assertTrue(params("/v4.3/brand").contains("page=2"));
        pullUp(brandPull());
        until(() -> brands.getAdapter().getCount() == 22);
        // A fourth pull is still sent as page=4, but its answer adds nothing, so the count stays
        // at 22 and the end-of-list toast appears.
        pullUp(brandPull());
        until(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(params("/v4.3/brand").contains("page=4"));
        assertEquals(22, brands.getAdapter().getCount());
        // No brand came twice.
        Set<String> names = new HashSet<String>();
        // 22 distinct names among 22 rows show that no brand appeared on two pages.
        for (int i = 0; i < 22; i++) {
            names.add(((BrandVo) brands.getAdapter().getItem(i)).getName());
        }
        assertEquals(22, names.size());
    }

    @Test
    public void aStylePickedInTheFilterNarrowsTheBrandsAndABrandOpensItsPage() {
        ListView brands = brandList();
        until(() -> brands.getAdapter().getCount() == 10);
        brandFragment().findViewById(R.id.shaixuan_lay0).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        View content = layOut(filter.getContentView());
        GridView styles = (GridView) content.findViewById(R.id.view_shaixuan_pop_first);
        // Style 4 (office): seed brands Driftline, Lumen and Tidewell in Shanghai.
        styles.getChildAt(4).performClick();
        // The bottom button applies the picked style and closes the popup, and the reload then
        // asks with styles=4.
        content.findViewById(R.id.bottom_tv).performClick();
        assertFalse(filter.isShowing());
        until(() -> brands.getAdapter().getCount() == 3);
        assertTrue(params("/v4.3/brand").contains("styles=4"));
        assertEquals(new HashSet<String>(Arrays.asList("Driftline", "Lumen", "Tidewell")), shown(brands, R.id.brand_name));

        shadowOf(main).clearNextStartedActivities();
        // The id is read from the adapter item, so the expected page follows whichever brand comes
        // first.
        String id = ((BrandVo) brands.getAdapter().getItem(0)).getId();
        brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
        openedPage(main, MainDetailsActivity.class, "webapp/brandinfo.html?bid=" + id + "&");
    }

    @Test
    public void followingABrandAsksALoggedOutUserToLogIn() {
        ListView brands = brandList();
        until(() -> brands.getAdapter().getCount() == 10);
        shadowOf(main).clearNextStartedActivities();
        ((ListView) layOut(brands)).getChildAt(0).findViewById(R.id.brand_favor).performClick();
        assertNotNull(opened(main, LoginActivity.class));
        // No follow request appears among all the recorded requests, since the logged-out tap only
        // starts login.
        assertFalse(server.requests().toString().contains("/user/attention/"));
    }

    @Test
    public void followingABrandWhenLoggedInTogglesTheFollow() {
        ListView brands = brandList();
        until(() -> brands.getAdapter().getCount() == 10);
        Screens.logIn(main);
        main.findViewById(R.id.main_rb_brand).performClick();
        // Logging in reloads the list, now with the user's follows (the empty view comes back when it is done).
        until(() -> count("/v4.3/brand") == 2 && brands.getEmptyView() != null);
        View row = ((ListView) layOut(brands)).getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.brand_name)).getText().toString();
        String id = ((BrandVo) brands.getAdapter().getItem(0)).getId();
        // The icon the row starts with depends on whether its brand is in the seeded follow set.
        boolean followed = FOLLOWED.contains(name);
        ImageView favor = (ImageView) row.findViewById(R.id.brand_favor);
        assertEquals(followed, shows(favor, R.drawable.brand_favor_yes));

        // Each tap sends one request to the brand's follow address, and the icon flips once the
        // reply arrives; after two taps it must be back where it started.
        favor.performClick();
        until(() -> count("/v4.3/user/attention/brand/" + id) == 1);
        until(() -> shows(favor, followed ? R.drawable.brand_favor_no : R.drawable.brand_favor_yes));
        favor.performClick();
        until(() -> count("/v4.3/user/attention/brand/" + id) == 2);
        until(() -> shows(favor, followed ? R.drawable.brand_favor_yes : R.drawable.brand_favor_no));
        // Both toggles are POSTs to the same address, so only the request count tells the two
        // calls apart.
        assertTrue(server.requests().contains("POST consumer.api.shop.example/v4.3/user/attention/brand/" + id));
    }

    // ---- helpers

    private View nearby() {
        return fragmentView(main, NearbyFragment.class);
    }

    private View brandFragment() {
        return fragmentView(main, BrandFragment.class);
    }

    private ListView mallList() {
        // radio0 selects the malls page; the assertion checks that the pager really moved before
        // the mall fragment's view is searched.
        nearby().findViewById(R.id.radio0).performClick();
        assertEquals(0, ((MyViewPager) nearby().findViewById(R.id.home_nearby_fragment_viewpager)).getCurrentItem());
        return ((PullToRefreshListView) fragmentView(main, MallMainFragment.class)
                .findViewById(R.id.mall_list)).getRefreshableView();
    }

    private PullToRefreshListView brandPull() {
        return (PullToRefreshListView) brandFragment().findViewById(R.id.brand_listview);
    }

    private ListView brandList() {
        // radio1 selects the brands page, which sits at pager index 1.
        nearby().findViewById(R.id.radio1).performClick();
        assertEquals(1, ((MyViewPager) nearby().findViewById(R.id.home_nearby_fragment_viewpager)).getCurrentItem());
        return brandPull().getRefreshableView();
    }

    /** The texts of one view in each row on screen. */
    private static Set<String> shown(ListView list, int id) {
        // Laying out first gives the list its on-screen rows, so only those rows are read; the set
        // ignores their order and repeats.
        layOut(list);
        Set<String> out = new HashSet<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static boolean shows(ImageView image, int drawable) {
        // Compares the resource id that Robolectric records when a drawable is created, so any
        // image made from that resource matches.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == drawable;
    }
}
