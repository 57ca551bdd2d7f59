package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.ViewUtil;
import com.ixnotix.android.qcgjl.vo.RedPoint;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.StandInServer;

/** MainActivity's start: the version check, the red dots and the cart count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the red dot is only drawn, so the tests look at the pixels
public class MainScreenTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
        freshProcess();
        // The first-run guide isn't what these tests are about: mark it seen as GuideActivity.finish does.
        new SharedPreferencesUtil(app, "firstLoad").saveBoolean("guide_has_load", true);
    }

    @Test
    public void sameVersionOnServerShowsNoUpdateDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        served("/v4.3/system/versionupdate");
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedInStartAsksRedDotsAndCartCountAndShowsTheMallDot() {
        logIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        int mark = server.requests().size();
        MainActivity main = restart();
        servedSince(mark, "/v4.3/reddot/lists");
        servedSince(mark, "/v4.3/shoppingCart/count");
        View mall = main.findViewById(R.id.main_rb_mall);
        until(() -> dotShown(mall));
        assertFalse(dotShown(main.findViewById(R.id.main_rb_homepage)));
        assertEquals("3", SharedPreferencesUtil.getShopNum(app));
    }

    @Test
    public void openingTheMallTabClearsItsDotHereAndOnTheServer() {
        logIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        MainActivity main = restart();
        View mall = main.findViewById(R.id.main_rb_mall);
        until(() -> dotShown(mall));

        mall.performClick();
        assertFalse(dotShown(mall));
        served("/v4.3/reddot/change");
        settle();

        int mark = server.requests().size();
        MainActivity again = restart();
        servedSince(mark, "/v4.3/reddot/lists");
        until(() -> "0".equals(RedPoint.getRedPoint(app).getPurchase()));
        assertFalse(dotShown(again.findViewById(R.id.main_rb_mall)));
    }

    @Test
    public void loggedOutStartAsksNoDotsNorCartAndTheMallTabReportsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        served("/v4.3/system/versionupdate");
        View mall = main.findViewById(R.id.main_rb_mall);
        mall.performClick();
        settle();
        List<String> requests = server.requests();
        for (String r : requests) {
            assertFalse(r, r.contains("/v4.3/reddot/") || r.endsWith("/v4.3/shoppingCart/count"));
        }
        assertFalse(dotShown(mall));
    }

    /** Logging in as a user does: the Me tab opens the login screen. */
    private void logIn(MainActivity main) {
        main.findViewById(R.id.main_rb_personcenter).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_bt_login).performClick();
        served("/v4.3/auth/login");
        until(login::isFinishing);
    }

    /** The app is started again (a new process: the one-second GET replies are gone). */
    private MainActivity restart() {
        freshProcess();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each test is a new start of the app, but statics outlive it in this JVM: the GET replies that
     * HttpUtils keeps for a second and the click filter's last tap (both on the real clock).
     */
    private static void freshProcess() {
        try {
            Field cache = HttpHandler.class.getDeclaredField("GET_CACHE");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field lastClick = ViewUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the tab shows its red dot (a 4dp red circle near its top-right corner). */
    private static boolean dotShown(View tab) {
        Bitmap bitmap = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(bitmap));
        float radius = 4 * tab.getResources().getDisplayMetrics().density;
        return bitmap.getPixel((int) (tab.getWidth() - radius * 3), (int) (radius * 2)) == Color.RED;
    }

    private void servedSince(final int mark, final String path) {
        until(() -> {
            List<String> requests = server.requests();
            for (String r : requests.subList(Math.min(mark, requests.size()), requests.size())) {
                if (r.endsWith(path)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Lets the app finish what it asked: until the stand-in has had no new request for 300 ms. */
    private void settle() {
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
}
