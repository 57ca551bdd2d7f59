package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.fragment.DiscoverHotFragment;
import com.ixnotix.android.qcgjl.ui.fragment.DiscoverMainFragment;
import com.ixnotix.android.qcgjl.ui.fragment.DiscoverMatchFragment;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Discover tab: hot (popular) outfits and all outfits of the city, paged; an outfit opens its page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    private static final String PAGES = "file:///android_asset/";

    private MainActivity main;
    private ProxySelector previousSelector;
    /** Every URL the app opened, query included (the stand-in logs paths only). */
    private final List<URI> asked = Collections.synchronizedList(new ArrayList<URI>());

    @Before
    public void setUp() {
        Screens.backend();
        Context app = RuntimeEnvironment.getApplication();
        // The first-run guide is not what these tests are about: mark it as seen, as GuideActivity does.
        new SharedPreferencesUtil(app, "firstLoad").saveBoolean("guide_has_load", true);
        // CityDistrictUtil keeps its preference file in a static field: start from no stored city (Shanghai).
        CityDistrictUtil.setCityId(app, "");
        CityDistrictUtil.setCityCode(app, "");
        CityDistrictUtil.setCityName(app, "");
        forgetCachedReplies();
        previousSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return previousSelector.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                previousSelector.connectFailed(uri, sa, ioe);
            }
        });
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb_discover).performClick();
        assertEquals(3, ((MyViewPager) main.findViewById(R.id.main_replace_viewpage)).getCurrentItem());
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(previousSelector);
    }

    @Test
    public void hotListsTheCitysPopularOutfitsAndOneOpensItsPage() {
        ListView hot = hotList();
        // seed: 505, 503 and 501 are Shanghai's popular outfits, newest first.
        until(() -> hot.getAdapter().getCount() == 3);
        assertTrue(query(true).containsAll(Arrays.asList("city=310000", "page=1")));

        shadowOf(main).clearNextStartedActivities();
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        assertOpensPage("webapp/subject.html?detailId=505&");
    }

    @Test
    public void outfitsListAllTheCitysOutfitsAndOneOpensItsPage() {
        GridView outfits = outfitGrid();
        // seed: six outfits in Shanghai, popular or not; none of Beijing's.
        until(() -> outfits.getAdapter().getCount() == 6);
        assertTrue(query(false).containsAll(Arrays.asList("city=310000", "page=1")));
        assertTrue(Screens.texts(layOut(outfits)).containsAll(Arrays.asList("Linen summer", "Office week in grey")));
        assertFalse(Screens.texts(outfits).contains("Winter in Beijing"));

        shadowOf(main).clearNextStartedActivities();
        outfits.performItemClick(outfits.getAdapter().getView(0, null, outfits), 0, 0);
        assertOpensPage("webapp/subject.html?detailId=506&");
    }

    @Test
    public void pullingUpAsksForPageTwoAndKeepsTheListWhenNoMoreCome() {
        ListView hot = hotList();
        until(() -> hot.getAdapter().getCount() == 3);
        pullUp((PullToRefreshListView) fragmentView(DiscoverHotFragment.class)
                .findViewById(R.id.fragment_discover_hot_listview));
        until(() -> query(true).contains("page=2") && hot.getEmptyView() != null);
        assertEquals(3, hot.getAdapter().getCount());

        GridView outfits = outfitGrid();
        until(() -> outfits.getAdapter().getCount() == 6);
        pullUp((PullToRefreshGridView) fragmentView(DiscoverMatchFragment.class)
                .findViewById(R.id.fragment_dicover_match_list));
        until(() -> query(false).contains("page=2") && outfits.getEmptyView() != null);
        assertEquals(6, outfits.getAdapter().getCount());
    }

    // ---- helpers

    private View fragmentView(Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private MyViewPager pages() {
        return (MyViewPager) fragmentView(DiscoverMainFragment.class).findViewById(R.id.fragment_discover_main_viewpager);
    }

    private ListView hotList() {
        fragmentView(DiscoverMainFragment.class).findViewById(R.id.radio0).performClick();
        assertEquals(0, pages().getCurrentItem());
        return ((PullToRefreshListView) fragmentView(DiscoverHotFragment.class)
                .findViewById(R.id.fragment_discover_hot_listview)).getRefreshableView();
    }

    private GridView outfitGrid() {
        fragmentView(DiscoverMainFragment.class).findViewById(R.id.radio1).performClick();
        assertEquals(1, pages().getCurrentItem());
        return ((PullToRefreshGridView) fragmentView(DiscoverMatchFragment.class)
                .findViewById(R.id.fragment_dicover_match_list)).getRefreshableView();
    }

    /** Scrolls to the end of the list, then a finger drags up past the pull threshold and lets go. */
    private static void pullUp(PullToRefreshAdapterViewBase<?> pull) {
        AbsListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        pull.measure(View.MeasureSpec.makeMeasureSpec(pull.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pull.getHeight(), View.MeasureSpec.EXACTLY));
        pull.layout(pull.getLeft(), pull.getTop(), pull.getRight(), pull.getBottom());
        // A row taller than the screen is scrolled through to its bottom as well.
        list.scrollListBy(list.getHeight());
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static View layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(360 * 3, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640 * 6, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360 * 3, 640 * 6);
        return root;
    }

    /** The query parameters of the app's outfit requests: the hot ones (special=popular) or the others. */
    private List<String> query(boolean hot) {
        List<String> out = new ArrayList<String>();
        synchronized (asked) {
            for (URI uri : asked) {
                List<String> params = uri.getQuery() == null ? Collections.<String>emptyList()
                        : Arrays.asList(uri.getQuery().split("&"));
                if (uri.getPath().endsWith("/v4.3/collocation") && params.contains("special=popular") == hot) {
                    out.addAll(params);
                }
            }
        }
        return out;
    }

    /** The screen started last is MainDetailsActivity on a local page that the app ships. */
    private void assertOpensPage(String pageAndQueryStart) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(MainDetailsActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(PAGES + pageAndQueryStart));
        String asset = url.substring(PAGES.length(), url.indexOf('?'));
        try {
            RuntimeEnvironment.getApplication().getAssets().open(asset).close();
        } catch (IOException e) {
            throw new AssertionError("the page " + asset + " is not in the app's assets");
        }
    }

    /**
     * The app keeps GET replies for 1 s in a static cache (HttpRequest sets the expiry), which would hand this
     * test the previous test's replies for the same URL: start with none.
     */
    private static void forgetCachedReplies() {
        try {
            java.lang.reflect.Field cache = com.lidroid.xutils.http.HttpHandler.class.getDeclaredField("GET_CACHE");
            cache.setAccessible(true);
            java.util.Map<?, ?> replies = (java.util.Map<?, ?>) cache.get(null);
            synchronized (replies) {
                replies.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
