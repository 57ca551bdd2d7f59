package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.fragment.BrandFragment;
import com.ixnotix.android.qcgjl.ui.fragment.MallMainFragment;
import com.ixnotix.android.qcgjl.ui.fragment.NearbyFragment;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.vo.BrandVo;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.StandInServer;

/** The Nearby tab: malls by district, brands with filters and paging, following a brand, opening an item. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTabTest {
    private static final String PAGES = "file:///android_asset/";
    /** seed: the Shanghai brands that the user follows. */
    private static final Set<String> FOLLOWED = new HashSet<String>(Arrays.asList("Aurora", "Ember & Co", "Rosewater"));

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
        main.findViewById(R.id.main_rb_brand).performClick();
        assertEquals(1, ((MyViewPager) main.findViewById(R.id.main_replace_viewpage)).getCurrentItem());
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(previousSelector);
    }

    @Test
    public void mallsOfTheCityThenOfAPickedDistrictAndAMallOpensItsPage() {
        ListView malls = mallList();
        // seed: four malls in Shanghai, none of Beijing's three.
        until(() -> malls.getAdapter().getCount() == 4);
        assertEquals(new HashSet<String>(Arrays.asList("Bund One Mall", "Xujiahui Star City", "Jing'an Cloud Plaza",
                "Pudong Riverside Centre")), shown(malls, R.id.mall_name));
        assertTrue(query("/v4.3/mall").contains("area=310000"));

        // The district picker in the title: 徐汇区 leaves its one mall.
        nearby().findViewById(R.id.title_mid).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        GridView districts = (GridView) layOut(picker.getContentView()).findViewById(R.id.view_simple_popwindow_gridview);
        View xuhui = districts.getChildAt(2);
        assertEquals("徐汇区", ((TextView) xuhui.findViewById(R.id.simple_checkbox)).getText().toString());
        xuhui.performClick();
        assertFalse(picker.isShowing());
        assertEquals("徐汇区", ((TextView) nearby().findViewById(R.id.title_mid)).getText().toString());
        until(() -> malls.getAdapter().getCount() == 1);
        assertTrue(query("/v4.3/mall").contains("area=310104"));

        shadowOf(main).clearNextStartedActivities();
        malls.performItemClick(malls.getAdapter().getView(0, null, malls), 0, 0);
        assertOpensPage("webapp/mallinfo.html?mid=12&");
    }

    @Test
    public void brandsPageOnPullUpUntilTheLastPage() {
        ListView brands = brandList();
        // seed: 22 brands with shops in Shanghai, ten a page.
        until(() -> brands.getAdapter().getCount() == 10);
        pullUp(brandPull());
        until(() -> brands.getAdapter().getCount() == 20);
        assertTrue(query("/v4.3/brand").contains("page=2"));
        pullUp(brandPull());
        until(() -> brands.getAdapter().getCount() == 22);
        pullUp(brandPull());
        until(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(query("/v4.3/brand").contains("page=4"));
        assertEquals(22, brands.getAdapter().getCount());
        // No brand came twice.
        Set<String> names = new HashSet<String>();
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
        content.findViewById(R.id.bottom_tv).performClick();
        assertFalse(filter.isShowing());
        until(() -> brands.getAdapter().getCount() == 3);
        assertTrue(query("/v4.3/brand").contains("styles=4"));
        assertEquals(new HashSet<String>(Arrays.asList("Driftline", "Lumen", "Tidewell")), shown(brands, R.id.brand_name));

        shadowOf(main).clearNextStartedActivities();
        String id = ((BrandVo) brands.getAdapter().getItem(0)).getId();
        brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
        assertOpensPage("webapp/brandinfo.html?bid=" + id + "&");
    }

    @Test
    public void followingABrandAsksALoggedOutUserToLogIn() {
        ListView brands = brandList();
        until(() -> brands.getAdapter().getCount() == 10);
        shadowOf(main).clearNextStartedActivities();
        ((ListView) layOut(brands)).getChildAt(0).findViewById(R.id.brand_favor).performClick();
        assertNotNull(opened(main, LoginActivity.class));
        assertFalse(server.requests().toString().contains("/user/attention/"));
    }

    @Test
    public void followingABrandWhenLoggedInTogglesTheFollow() {
        ListView brands = brandList();
        until(() -> brands.getAdapter().getCount() == 10);
        logIn();
        // Logging in reloads the list, now with the user's follows (the empty view comes back when it is done).
        until(() -> count("/v4.3/brand") == 2 && brands.getEmptyView() != null);
        View row = ((ListView) layOut(brands)).getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.brand_name)).getText().toString();
        String id = ((BrandVo) brands.getAdapter().getItem(0)).getId();
        boolean followed = FOLLOWED.contains(name);
        ImageView favor = (ImageView) row.findViewById(R.id.brand_favor);
        assertEquals(followed, shows(favor, R.drawable.brand_favor_yes));

        favor.performClick();
        until(() -> count("/v4.3/user/attention/brand/" + id) == 1);
        until(() -> shows(favor, followed ? R.drawable.brand_favor_no : R.drawable.brand_favor_yes));
        favor.performClick();
        until(() -> count("/v4.3/user/attention/brand/" + id) == 2);
        until(() -> shows(favor, followed ? R.drawable.brand_favor_yes : R.drawable.brand_favor_no));
        assertTrue(server.requests().contains("POST consumer.api.shop.example/v4.3/user/attention/brand/" + id));
    }

    // ---- helpers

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

    private View fragmentView(Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private View nearby() {
        return fragmentView(NearbyFragment.class);
    }

    private View brandFragment() {
        return fragmentView(BrandFragment.class);
    }

    private ListView mallList() {
        nearby().findViewById(R.id.radio0).performClick();
        assertEquals(0, ((MyViewPager) nearby().findViewById(R.id.home_nearby_fragment_viewpager)).getCurrentItem());
        return ((PullToRefreshListView) fragmentView(MallMainFragment.class).findViewById(R.id.mall_list)).getRefreshableView();
    }

    private PullToRefreshListView brandPull() {
        return (PullToRefreshListView) brandFragment().findViewById(R.id.brand_listview);
    }

    private ListView brandList() {
        nearby().findViewById(R.id.radio1).performClick();
        assertEquals(1, ((MyViewPager) nearby().findViewById(R.id.home_nearby_fragment_viewpager)).getCurrentItem());
        return brandPull().getRefreshableView();
    }

    /** The texts of one view in each row on screen. */
    private static Set<String> shown(ListView list, int id) {
        layOut(list);
        Set<String> out = new HashSet<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static boolean shows(ImageView image, int drawable) {
        return shadowOf(image.getDrawable()).getCreatedFromResId() == drawable;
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

    /** The query strings of the app's requests to this path, newest last. */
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

    private static View layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(360 * 3, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640 * 6, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360 * 3, 640 * 6);
        return root;
    }

    /** Logs in from the Me tab as a user does, coming back to this tab. */
    private void logIn() {
        main.findViewById(R.id.main_rb_personcenter).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_et_account)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_bt_login).performClick();
        served("/v4.3/auth/login");
        until(() -> login.isFinishing());
        main.findViewById(R.id.main_rb_brand).performClick();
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
}
