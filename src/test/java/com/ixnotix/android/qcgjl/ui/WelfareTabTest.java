/*
 * Robolectric tests of MainActivity's welfare tab, run through the Screens helpers against a
 * freshly reset backend. setUp opens the main screen and lets its home/city request go through,
 * and the field main holds that activity for every helper. Each test then opens the tab with
 * showTab and waits until the list holds the seed's three welfares. It works from the ListView
 * inside the PullToRefreshListView that tab() finds in the WelfareFragment's view. Clicks are
 * checked by the activity or web page they start, and paging by the wholes requests' parameters,
 * the list size and the latest toast.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.count;
import static com.ixnotix.android.qcgjl.ui.Screens.fragmentView;
import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.pullUp;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareProductActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;
import com.ixnotix.android.qcgjl.ui.fragment.WelfareFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The welfare tab (全城购): the city's welfares, loaded when first shown and paged; a welfare opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTabTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // No stored city (Shanghai): Screens.backend forgets the old process.
        Screens.backend();
        main = Screens.mainScreen();
        served("/v4.3/home/city");
    }

    @Test
    public void theTabLoadsTheCitysWelfaresWhenShownAndAWelfareOpensItsScreen() {
        // Not asked for until the user opens the tab.
        assertEquals(0, count("/v4.3/wholes"));
        // showTab is the first thing that asks for the wholes list, as the zero count just above
        // shows.
        ListView welfares = showTab();
        // seed: three welfares in Shanghai (Beijing's one is not among them), newest first.
        until(() -> welfares.getAdapter().getCount() == 3);
        // The first load asks for page 1 in the default city, the one the main screen uses when no
        // city is stored.
        assertTrue(params("/v4.3/wholes").containsAll(Arrays.asList("city=310000", "page=1")));
        assertEquals("全城购", ((TextView) tab().findViewById(R.id.title_mid)).getText().toString());

        // A ListView has no child views until it has been laid out, so getChildAt(2), the third
        // row and welfare 301 here, needs this step first.
        layOut(welfares);
        // Clearing Robolectric's queue of started activities leaves only what the click starts for
        // opened to find.
        shadowOf(main).clearNextStartedActivities();
        welfares.getChildAt(2).findViewById(R.id.rv_details).performClick();
        WelfareProductActivity product = opened(main, WelfareProductActivity.class);
        assertEquals("301", product.getIntent().getStringExtra("fuliid"));
        // The product screen fetches welfare 301 on its own, and its title shows only once that
        // reply has been handled.
        served("/v4.3/wholes/301");
        until(() -> "Winter wardrobe".equals(((TextView) product.findViewById(R.id.title_mid)).getText().toString()));
    }

    @Test
    public void aWelfaresStripShowsSixGoodsWhichOpenTheirPageAndSeeAllOpensTheWelfare() {
        ListView welfares = showTab();
        until(() -> welfares.getAdapter().getCount() == 3);
        layOut(welfares);
        // Welfare 301 holds eight goods: the strip shows the first six, then "查看全部".
        RecyclerView strip = (RecyclerView) welfares.getChildAt(2).findViewById(R.id.hs_welfare);
        // Seven items: the six goods shown plus the 查看全部 footer.
        assertEquals(7, strip.getAdapter().getItemCount());
        layOut(strip);
        View first = strip.getChildAt(0);
        assertEquals("Wool coat", ((TextView) first.findViewById(R.id.tv_welfare_name)).getText().toString());

        shadowOf(main).clearNextStartedActivities();
        first.findViewById(R.id.img_welfare).performClick();
        // A good opens the web page with its ware id both in the URL and as the wareId extra.
        Intent goods = openedPage(main, WelfareWebActivity.class, "webapp/welfareone.html?wid=40001&");
        assertEquals("40001", goods.getStringExtra("wareId"));

        // RecyclerView holds view holders only for laid-out positions, so position 6, the footer,
        // is scrolled to and laid out before findViewHolderForAdapterPosition can return it.
        strip.scrollToPosition(6);
        layOut(strip);
        View seeAll = strip.findViewHolderForAdapterPosition(6).itemView;
        assertTrue(Screens.texts(seeAll).contains("查看全部"));
        // The footer's click opens the same welfare screen, with the same fuliid, as the row's
        // details area.
        seeAll.findViewById(R.id.foot_rl).performClick();
        assertEquals("301", opened(main, WelfareProductActivity.class).getIntent().getStringExtra("fuliid"));
    }

    @Test
    public void pullingUpPastTheLastPageSaysSoAndPullingDownReloadsWithoutDoubles() {
        ListView welfares = showTab();
        until(() -> welfares.getAdapter().getCount() == 3);
        PullToRefreshListView pull = (PullToRefreshListView) tab().findViewById(R.id.view_welfare_listview);
        // All three welfares come on page 1, so the page 2 that the pull-up asks for brings none,
        // and the list stays at three.
        pullUp(pull);
        until(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(params("/v4.3/wholes").contains("page=2"));
        assertEquals(3, welfares.getAdapter().getCount());

        // A pull-down reloads page 1, and the count staying at three shows that the reload
        // replaces the rows instead of adding them again.
        pull.setRefreshing();
        // The pull-down is under way until its reply has been handled and the empty view is given back.
        until(() -> welfares.getEmptyView() != null);
        assertEquals(3, welfares.getAdapter().getCount());
    }

    // ---- helpers

    private ListView showTab() {
        Screens.openTab(main, R.id.main_rb_mall, 2);
        return ((PullToRefreshListView) tab().findViewById(R.id.view_welfare_listview)).getRefreshableView();
    }

    private View tab() {
        return fragmentView(main, WelfareFragment.class);
    }
}
