/*
 * Shared helpers for the UI tests. backend starts one StandInServer for the whole JVM, resets it
 * on later calls, and clears the static state that the app's libraries keep between tests, so
 * every test calls it first. The waiting helpers until, served and settle pump the main looper in
 * real time while the app's requests run on background threads. count, queries and params read the
 * server's request log. The other helpers move through the screens as a user would: building the
 * main screen, logging in, checking which screen was started, laying out views so adapters build
 * their rows, sending a pull-up gesture and collecting the text on screen.
 */
package com.ixnotix.android.qcgjl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.fragment.MiaoshaListFragment;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.ViewUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import com.ixnotix.android.qcgjl.util.ChatWebSocketManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.StandInServer;

/** What the tests share: one back-end stand-in for the JVM, and moving through the screens as a user does. */
public final class Screens {
    /** Where the local pages that the app ships begin. */
    public static final String PAGES = "file:///android_asset/";

    /**
     * Null until the first backend call. Every helper that reads requests needs backend to have
     * run first.
     */
    private static StandInServer server;

    private Screens() {
    }

    /**
     * The stand-in, fresh from its seed, with every HTTP request of the app pointed at it; the app starts as a
     * new process (see {@link #freshProcess()}).
     */
    public static StandInServer backend() {
        if (server == null) {
            // Started only once and kept for the rest of the JVM; later tests reuse it through
            // reset.
            server = StandInServer.startAndUseAsProxy();
        } else {
            // Puts the server back to its seed data and, since count and queries read its log,
            // starts each test from an empty request count.
            server.reset();
        }
        // Runs after the server is ready, so the statics are cleared before the new test's
        // activities are built.
        freshProcess();
        return server;
    }

    /**
     * Robolectric gives each test a new app, but statics outlive it in this JVM; a new process has none: the GET
     * replies that HttpUtils keeps for a second and the click filter's last tap (both on the real clock), the default
     * event bus with the earlier screens subscribed to it, the old order lists' marks to reload, the chat socket, and the
     * preference files that CityDistrictUtil, LocationUtil and ChatWebSocketManager hold from the app that opened them first. A request
     * of the old app still under way would put its reply in the cache afterwards: they are let finish first.
     */
    public static void freshProcess() {
        try {
            // HttpUtils runs its requests on a private static pool, so its queue is drained before
            // the cache is cleared; otherwise a request from the old app could answer afterwards
            // and fill the cache again.
            Field executor = HttpUtils.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(null);
            // Waits at most 5 s; after that the clearing goes ahead whether or not requests are
            // still running.
            long end = System.currentTimeMillis() + 5000;
            while ((requests.getActiveCount() > 0 || !requests.getQueue().isEmpty())
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            Field cache = HttpHandler.class.getDeclaredField("GET_CACHE");
            cache.setAccessible(true);
            Map<?, ?> replies = (Map<?, ?>) cache.get(null);
            // Locks the map itself while clearing it, so a thread that writes to the cache under
            // the same lock cannot interleave with the clear.
            synchronized (replies) {
                replies.clear();
            }
            // the screens of earlier tests are still subscribed to the default event bus
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Sets the static default instance to null, so the next EventBus.getDefault builds a
            // new bus with no subscribers from earlier screens.
            bus.set(null, null);
            // A last tap at time 0 is far in the past, so the new test's first tap is never
            // filtered out.
            lastTapAt(0L);
            // One chained assignment sets all three static flags to false.
            Constant.form_list_flush = MiaoshaListFragment.REFRESH_MIAOSHA = MiaoshaListFragment.REFRESH_GIFT = false;
            ChatWebSocketManager.closeClient();
            // Each of these classes keeps its preference holder in a static field named util;
            // setting it to null makes the next use open the files through the new application.
            for (Class<?> holder : new Class<?>[] {CityDistrictUtil.class, LocationUtil.class, ChatWebSocketManager.class}) {
                Field util = holder.getDeclaredField("util");
                util.setAccessible(true);
                util.set(null, null);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A renamed field or an interrupted wait fails the test instead of leaving stale state
            // behind.
            throw new AssertionError(e);
        }
    }

    /** On a device the installed app's data directory (/data/data/<package>) exists; CityDb copies the cities database there. */
    public static void dataDirectory() {
        // Puts "/data" in front of the data directory's absolute path and adds the package name;
        // with a data directory of /data this gives /data/data/<package>.
        File dataDir = new File("/data" + Environment.getDataDirectory().getAbsolutePath(), RuntimeEnvironment.getApplication().getPackageName());
        // Passes when the directory already exists or could be created.
        assertTrue(dataDir.isDirectory() || dataDir.mkdirs());
    }

    /** The first-run guide isn't what the test is about: marks it seen, as GuideActivity.finish does. */
    public static void guideSeen() {
        // Writes the flag to the preference file "firstLoad" before any activity is built, so the
        // main screen does not send the user to the guide.
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication(), "firstLoad").saveBoolean("guide_has_load", true);
    }

    /** The main screen, started by a user who has seen the first-run guide. */
    public static MainActivity mainScreen() {
        guideSeen();
        // setup runs create, start, resume and the rest, so the screen is visible and has sent its
        // first requests.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a tab of the main screen and checks that its pager turned to the tab's page. */
    public static void openTab(MainActivity main, int tab, int page) {
        main.findViewById(tab).performClick();
        // MyViewPager's current item is checked right after the click, so the tab must turn the
        // pager synchronously.
        assertEquals(page, ((MyViewPager) main.findViewById(R.id.main_replace_viewpage)).getCurrentItem());
    }

    /** Runs the main looper, letting background requests answer, until the condition holds (at most 5 s). */
    public static void until(Callable<Boolean> condition) {
        // The deadline is checked only after the condition has failed, so a condition that is
        // already true returns after a single idle.
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // idle runs what has been posted to the main thread, such as the callbacks of
                // finished requests; the short sleep gives the background threads real time to
                // make progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle runs the work posted by the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the stand-in has served a request to this path (e.g. "/v4.3/home/banner"), whatever its query. */
    public static void served(final String path) {
        // Same path rule as count: the end of the logged host and path is compared, and the query
        // is ignored.
        until(() -> count(path) > 0);
    }

    /** Lets the app finish what it asked: until the stand-in has had no new request for 300 ms. */
    public static void settle() {
        // seen[0] is the last request count seen (-1, so the first look always records one) and
        // seen[1] is when it last changed. For example, with 4 requests at t=0 and none after, the
        // wait ends at about t=300 ms.
        final long[] seen = {-1, 0};
        until(() -> {
            int n = server.requests().size();
            long now = System.currentTimeMillis();
            if (n != seen[0]) {
                seen[0] = n;
                seen[1] = now;
            }
            return now - seen[1] >= 300;
        });
    }

    /** A logged request ("METHOD host/path?query") without its query. */
    public static String withoutQuery(String request) {
        // A request with no '?' comes back as it is.
        int q = request.indexOf('?');
        return q < 0 ? request : request.substring(0, q);
    }

    /** How many requests to this path (the end of host/path) the stand-in has served, whatever their query. */
    public static int count(String path) {
        return queries(path).size();
    }

    /** The query parameters ("name=value", decoded) of each served request to this path, oldest first. */
    public static List<List<String>> queries(String path) {
        List<List<String>> out = new ArrayList<List<String>>();
        for (String r : server.requests()) {
            // endsWith matches on the end of the path, so "/banner" would also match a longer path
            // that ends with "/banner".
            if (withoutQuery(r).endsWith(path)) {
                List<String> params = new ArrayList<String>();
                // Only a request with text after the path has a query. For example, "GET
                // h/p?a=1&b=x%20y" gives ["a=1", "b=x y"], and "GET h/p?" gives a single empty
                // parameter.
                if (r.length() > withoutQuery(r).length()) {
                    for (String p : r.substring(withoutQuery(r).length() + 1).split("&")) {
                        params.add(decode(p));
                    }
                }
                out.add(params);
            }
        }
        return out;
    }

    /** The query parameters of all served requests to this path, in one list. */
    public static List<String> params(String path) {
        List<String> out = new ArrayList<String>();
        for (List<String> params : queries(path)) {
            out.addAll(params);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            // Java requires every platform to support UTF-8, so this catch is never reached.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** A user takes longer than the second for which the app reuses a GET's reply (a real second: the cache keeps real time). */
    public static void aSecondLater() {
        try {
            // A real sleep and not looper time, because the reply cache measures its second on the
            // system clock.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps a view after the pause a user leaves between taps: the screens ignore a tap closer than
     * ViewUtil.INTERVAL (real time) to the last one.
     */
    public static void tap(View view) {
        // Puts the last click INTERVAL+1 ms in the past, so this click clears the filter however
        // recently the last one came.
        lastTapAt(System.currentTimeMillis() - ViewUtil.INTERVAL - 1);
        view.performClick();
    }

    private static void lastTapAt(long millis) {
        try {
            Field lastClick = ViewUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, millis);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the stand-in serves at this address (a picture), as the app's image loader fetches it. */
    public static byte[] fetched(String url) {
        // Reads the whole reply; any I/O failure fails the test.
        try (InputStream in = new URL(url).openStream()) {
            return StandInServer.readAll(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of each QR code among the pictures that the app fetched from the image host, oldest first. */
    public static List<String> qrCodesFetched() {
        List<String> out = new ArrayList<String>();
        for (String r : server.requests()) {
            if (r.startsWith("GET img.shop.example/")) {
                try {
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(fetched("http://" + r.substring(4))));
                    // getRGB fills an array row by row in ARGB form, which is the form
                    // RGBLuminanceSource reads.
                    int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                    out.add(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
                } catch (ReaderException | IOException e) {
                    // a picture that is no QR code
                }
            }
        }
        return out;
    }

    /** Lets time pass on the main looper (delayed messages run). */
    public static void later(long millis) {
        // Moves the looper's own clock forward, unlike aSecondLater, so only delayed main-thread
        // messages are affected and real-time caches are not.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Opens the screen that the activity started last, checking its class. */
    public static <T extends Activity> T opened(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it gives, so each call checks the screen
        // started after the one checked before.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent, so the extras the app set reach it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The screen started last is this one on a local page that the app ships, whose url (extra "url") begins
     * with the page and query given (e.g. "webapp/mallinfo.html?mid=11&"). Gives its intent.
     */
    public static Intent openedPage(Activity from, Class<? extends Activity> screen, String pageAndQueryStart) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(PAGES + pageAndQueryStart));
        String asset = url.substring(PAGES.length(), url.indexOf('?'));
        try {
            // The asset is opened only to prove that it exists, then closed at once.
            RuntimeEnvironment.getApplication().getAssets().open(asset).close();
        } catch (IOException e) {
            throw new AssertionError("the page " + asset + " is not in the app's assets");
        }
        return intent;
    }

    /** On the login screen: types the seed user's mobile and password, taps login and waits until it closes. */
    public static LoginActivity logIn(LoginActivity login) {
        ((EditText) login.findViewById(R.id.login_et_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_bt_login).performClick();
        // Waits for the login request to reach the server, then for the screen to close after its
        // reply.
        served("/v4.3/auth/login");
        until(login::isFinishing);
        return login;
    }

    /** Logs in as a user does while logged out: the Me tab opens the login screen. Gives that screen. */
    public static LoginActivity logIn(MainActivity main) {
        // While logged out, the Me tab starts the login screen instead of showing the user's page.
        main.findViewById(R.id.main_rb_personcenter).performClick();
        return logIn(opened(main, LoginActivity.class));
    }

    /** The view of the activity's fragment of this type, or of a fragment within its fragments. */
    public static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment found = find(activity.getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        // Gives the first match that find returns, searching depth first in the fragment manager's
        // order.
        return found.getView();
    }

    /** The fragment of this type among these fragments and, in turn, the fragments within them. */
    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            // Null entries in a fragment list are skipped. A fragment that is not of the type is
            // searched through its child fragments, when it has any, before moving on to the next
            // fragment.
            Fragment found = f == null ? null : type.isInstance(f) ? f
                    : f.getChildFragmentManager().getFragments() == null ? null : find(f.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Measures and lays out the view on a phone-wide, six-screens-tall area, so that its rows have views. */
    public static View layOut(View root) {
        // Measures exactly 1080 by 3840 pixels (360×3 by 640×6), tall enough that the grids and
        // lists in these tests create a view for every item.
        root.measure(View.MeasureSpec.makeMeasureSpec(360 * 3, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640 * 6, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360 * 3, 640 * 6);
        return root;
    }

    /** Scrolls to the end of the pull-to-refresh list, then a finger drags up past the pull threshold and lets go. */
    public static void pullUp(PullToRefreshAdapterViewBase<?> pull) {
        AbsListView list = pull.getRefreshableView();
        // Selecting the last item and then measuring and laying out again at the current size
        // makes the list show its end before the drag.
        list.setSelection(list.getCount() - 1);
        pull.measure(View.MeasureSpec.makeMeasureSpec(pull.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pull.getHeight(), View.MeasureSpec.EXACTLY));
        pull.layout(pull.getLeft(), pull.getTop(), pull.getRight(), pull.getBottom());
        // A row taller than the screen is scrolled through to its bottom as well.
        list.scrollListBy(list.getHeight());
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=500 and moves up in two steps to y=100, a 400 px drag upward,
        // then lifts at y=100; all four events share a down time, with 10 ms between them.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the rest are added depth first, each view before its children.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
