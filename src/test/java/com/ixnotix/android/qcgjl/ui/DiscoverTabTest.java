/*
 * Robolectric tests that drive the Discover tab of the main screen. Each test starts from a reset
 * back end and opens the tab, then a helper clicks a radio button to switch the view pager. The
 * test waits until the list's adapter holds the seeded number of items, then checks the recorded
 * request parameters and the page an item opens. The query helper splits the recorded outfit
 * requests by whether they carry special=popular, so hot-list and outfit-grid requests are checked
 * apart.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.fragmentView;
import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.pullUp;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.fragment.DiscoverHotFragment;
import com.ixnotix.android.qcgjl.ui.fragment.DiscoverMainFragment;
import com.ixnotix.android.qcgjl.ui.fragment.DiscoverMatchFragment;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Discover tab: hot (popular) outfits and all outfits of the city, paged; an outfit opens its page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    private MainActivity main;

    /**
     * The back end is reset before the main screen is built, so the screen loads against fresh
     * state, and the tab is opened here so every helper can assume the Discover fragment exists.
     */
    @Before
    public void setUp() {
        // No stored city (Shanghai): Screens.backend forgets the old process.
        Screens.backend();
        main = Screens.mainScreen();
        Screens.openTab(main, R.id.main_rb_discover, 3);
    }

    @Test
    public void hotListsTheCitysPopularOutfitsAndOneOpensItsPage() {
        ListView hot = hotList();
        // seed: 505, 503 and 501 are Shanghai's popular outfits, newest first.
        until(() -> hot.getAdapter().getCount() == 3);
        assertTrue(query(true).containsAll(Arrays.asList("city=310000", "page=1")));

        // Clearing earlier started activities leaves only the one the click starts for openedPage
        // to inspect.
        shadowOf(main).clearNextStartedActivities();
        // The item view comes from the adapter rather than the list's laid-out children, so the
        // click works even before the list has been laid out.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        openedPage(main, MainDetailsActivity.class, "webapp/subject.html?detailId=505&");
    }

    @Test
    public void outfitsListAllTheCitysOutfitsAndOneOpensItsPage() {
        GridView outfits = outfitGrid();
        // seed: six outfits in Shanghai, popular or not; none of Beijing's.
        until(() -> outfits.getAdapter().getCount() == 6);
        assertTrue(query(false).containsAll(Arrays.asList("city=310000", "page=1")));
        // The grid is laid out first so its child views exist and their texts can be read.
        assertTrue(Screens.texts(layOut(outfits)).containsAll(Arrays.asList("Linen summer", "Office week in grey")));
        assertFalse(Screens.texts(outfits).contains("Winter in Beijing"));

        shadowOf(main).clearNextStartedActivities();
        outfits.performItemClick(outfits.getAdapter().getView(0, null, outfits), 0, 0);
        openedPage(main, MainDetailsActivity.class, "webapp/subject.html?detailId=506&");
    }

    @Test
    public void pullingUpAsksForPageTwoAndKeepsTheListWhenNoMoreCome() {
        ListView hot = hotList();
        until(() -> hot.getAdapter().getCount() == 3);
        // The pull-up view is looked up again through the fragment, because hotList returns only
        // the inner ListView.
        pullUp((PullToRefreshListView) fragmentView(main, DiscoverHotFragment.class)
                .findViewById(R.id.fragment_discover_hot_listview));
        // The wait needs both the page-two request and an empty view on the list, so the count
        // check does not run right after the request is merely sent.
        until(() -> query(true).contains("page=2") && hot.getEmptyView() != null);
        assertEquals(3, hot.getAdapter().getCount());

        GridView outfits = outfitGrid();
        until(() -> outfits.getAdapter().getCount() == 6);
        // The same pull-up check as for the hot list, this time on the outfit grid's
        // pull-to-refresh view.
        pullUp((PullToRefreshGridView) fragmentView(main, DiscoverMatchFragment.class)
                .findViewById(R.id.fragment_dicover_match_list));
        until(() -> query(false).contains("page=2") && outfits.getEmptyView() != null);
        assertEquals(6, outfits.getAdapter().getCount());
    }

    // ---- helpers

    private MyViewPager pages() {
        return (MyViewPager) fragmentView(main, DiscoverMainFragment.class)
                .findViewById(R.id.fragment_discover_main_viewpager);
    }

    private ListView hotList() {
        // Clicking radio0 and checking that the pager shows page 0 makes sure the returned list
        // belongs to the visible page.
        fragmentView(main, DiscoverMainFragment.class).findViewById(R.id.radio0).performClick();
        assertEquals(0, pages().getCurrentItem());
        return ((PullToRefreshListView) fragmentView(main, DiscoverHotFragment.class)
                .findViewById(R.id.fragment_discover_hot_listview)).getRefreshableView();
    }

    private GridView outfitGrid() {
        // Clicking radio1 and checking that the pager shows page 1 does the same for the outfit
        // grid.
        fragmentView(main, DiscoverMainFragment.class).findViewById(R.id.radio1).performClick();
        assertEquals(1, pages().getCurrentItem());
        return ((PullToRefreshGridView) fragmentView(main, DiscoverMatchFragment.class)
                .findViewById(R.id.fragment_dicover_match_list)).getRefreshableView();
    }

    /** The query parameters of the app's outfit requests: the hot ones (special=popular) or the others. */
    private static List<String> query(boolean hot) {
        // The parameters of all matching requests go into one flat list, so containsAll can be
        // satisfied across different requests. For example, with popular requests [city=310000,
        // page=1, special=popular] and [city=310000, page=2, special=popular], query(true) holds
        // both page=1 and page=2.
        List<String> out = new ArrayList<String>();
        for (List<String> params : Screens.queries("/v4.3/collocation")) {
            if (params.contains("special=popular") == hot) {
                out.addAll(params);
            }
        }
        return out;
    }
}
