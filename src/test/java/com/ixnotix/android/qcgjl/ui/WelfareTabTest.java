package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareProductActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;
import com.ixnotix.android.qcgjl.ui.fragment.WelfareFragment;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.StandInServer;

/** The welfare tab (全城购): the city's welfares, loaded when first shown and paged; a welfare opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTabTest {
    private StandInServer server;
    private MainActivity main;
    private ProxySelector previousSelector;
    /** Every URL the app opened, query included (the stand-in logs paths only). */
    private final List<URI> asked = Collections.synchronizedList(new ArrayList<URI>());

    @Before
    public void setUp() {
        server = Screens.backend();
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
        served("/v4.3/home/city");
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(previousSelector);
    }

    @Test
    public void theTabLoadsTheCitysWelfaresWhenShownAndAWelfareOpensItsScreen() {
        // Not asked for until the user opens the tab.
        assertEquals(0, count("/v4.3/wholes"));
        ListView welfares = showTab();
        // seed: three welfares in Shanghai (Beijing's one is not among them), newest first.
        until(() -> welfares.getAdapter().getCount() == 3);
        assertTrue(query("/v4.3/wholes").containsAll(Arrays.asList("city=310000", "page=1")));
        assertEquals("全城购", ((TextView) tab().findViewById(R.id.title_mid)).getText().toString());

        layOut(welfares);
        shadowOf(main).clearNextStartedActivities();
        welfares.getChildAt(2).findViewById(R.id.rv_details).performClick();
        WelfareProductActivity product = opened(main, WelfareProductActivity.class);
        assertEquals("301", product.getIntent().getStringExtra("fuliid"));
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
        assertEquals(7, strip.getAdapter().getItemCount());
        layOut(strip);
        View first = strip.getChildAt(0);
        assertEquals("Wool coat", ((TextView) first.findViewById(R.id.tv_welfare_name)).getText().toString());

        shadowOf(main).clearNextStartedActivities();
        first.findViewById(R.id.img_welfare).performClick();
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(WelfareWebActivity.class.getName(), goods.getComponent().getClassName());
        String url = goods.getStringExtra("url");
        assertTrue(url, url.startsWith("file:///android_asset/webapp/welfareone.html?wid=40001&"));
        assertEquals("40001", goods.getStringExtra("wareId"));
        assertAssetExists(url);

        strip.scrollToPosition(6);
        layOut(strip);
        View seeAll = strip.findViewHolderForAdapterPosition(6).itemView;
        assertTrue(Screens.texts(seeAll).contains("查看全部"));
        seeAll.findViewById(R.id.foot_rl).performClick();
        assertEquals("301", opened(main, WelfareProductActivity.class).getIntent().getStringExtra("fuliid"));
    }

    @Test
    public void pullingUpPastTheLastPageSaysSoAndPullingDownReloadsWithoutDoubles() {
        ListView welfares = showTab();
        until(() -> welfares.getAdapter().getCount() == 3);
        PullToRefreshListView pull = (PullToRefreshListView) tab().findViewById(R.id.view_welfare_listview);
        pullUp(pull);
        until(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(query("/v4.3/wholes").contains("page=2"));
        assertEquals(3, welfares.getAdapter().getCount());

        pull.setRefreshing();
        // The pull-down is under way until its reply has been handled and the empty view is given back.
        until(() -> welfares.getEmptyView() != null);
        assertEquals(3, welfares.getAdapter().getCount());
    }

    // ---- helpers

    private ListView showTab() {
        main.findViewById(R.id.main_rb_mall).performClick();
        assertEquals(2, ((MyViewPager) main.findViewById(R.id.main_replace_viewpage)).getCurrentItem());
        return ((PullToRefreshListView) tab().findViewById(R.id.view_welfare_listview)).getRefreshableView();
    }

    private View tab() {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WelfareFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no WelfareFragment");
    }

    /** Scrolls to the end of the list, then a finger drags up past the pull threshold and lets go. */
    private static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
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

    private static void assertAssetExists(String url) {
        String asset = url.substring("file:///android_asset/".length(), url.indexOf('?'));
        try {
            RuntimeEnvironment.getApplication().getAssets().open(asset).close();
        } catch (IOException e) {
            throw new AssertionError("the page " + asset + " is not in the app's assets");
        }
    }

    /** The query parameters of the app's requests to this path. */
    private List<String> query(String path) {
        List<String> out = new ArrayList<String>();
        synchronized (asked) {
            for (URI uri : asked) {
                if (uri.getPath().endsWith(path) && uri.getQuery() != null) {
                    out.addAll(Arrays.asList(uri.getQuery().split("&")));
                }
            }
        }
        return out;
    }

    private int count(String path) {
        int n = 0;
        for (String r : server.requests()) {
            if (r.endsWith(path)) {
                n++;
            }
        }
        return n;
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
