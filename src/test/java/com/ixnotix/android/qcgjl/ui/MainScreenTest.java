/*
 * Tests how MainActivity starts against StandInServer. It covers the version-check dialog, the red
 * dots and the cart count, and a logged-out start where none of these are requested. setUp resets
 * the server and marks the guide as seen before each test. The logged-in tests log in on one
 * activity, note the size of the request log, then call restart(), which starts a fresh process
 * and a new MainActivity. servedSince then looks only at requests made after that mark. Dots are
 * read from drawn pixels, which the NATIVE graphics mode makes possible.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.logIn;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.settle;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.vo.RedPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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
        // Runs before any MainActivity is built, so every test starts with the guide already seen.
        Screens.guideSeen();
    }

    @Test
    public void sameVersionOnServerShowsNoUpdateDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        served("/v4.3/system/versionupdate");
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionOffersTheUpdateAndAForcedOneCannotBeDismissed() {
        // The middle argument 0 gives an optional update and 1 a forced one, as the two halves of
        // this test show.
        server.release(44, 0, "Faster lists.");
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        // Text 1 of the dialog is the release note passed to release.
        assertEquals("Faster lists.", Screens.texts(optional.getWindow().getDecorView()).get(1));
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the pending tasks so the dismissal takes effect before isShowing is checked.
        Screens.later(0);
        assertFalse(optional.isShowing());

        server.release(45, 1, "Required fix.");
        restart();
        // Waits for a new dialog, because the optional one is still the latest until the forced
        // one appears.
        until(() -> ShadowDialog.getLatestDialog() != optional);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出", forced.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void loggedInStartAsksRedDotsAndCartCountAndShowsTheMallDot() {
        logIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The mark is taken before the restart, so only requests from the new start count.
        int mark = server.requests().size();
        MainActivity main = restart();
        servedSince(mark, "/v4.3/reddot/lists");
        servedSince(mark, "/v4.3/shoppingCart/count");
        View mall = main.findViewById(R.id.main_rb_mall);
        until(() -> dotShown(mall));
        assertFalse(dotShown(main.findViewById(R.id.main_rb_homepage)));
        // The cart count reply "3" is stored as the shop number in shared preferences.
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
        // The change request shows that the server was told the dot was seen.
        served("/v4.3/reddot/change");
        settle();

        int mark = server.requests().size();
        MainActivity again = restart();
        servedSince(mark, "/v4.3/reddot/lists");
        // Waits until the stored purchase flag from the new dot list is "0" before checking the
        // pixels.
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
            // The query is stripped so that endsWith matches the path alone.
            String path = Screens.withoutQuery(r);
            // The request is used as the failure message, so a failing run names the offending
            // request.
            assertFalse(r, path.contains("/v4.3/reddot/") || path.endsWith("/v4.3/shoppingCart/count"));
        }
        assertFalse(dotShown(mall));
    }

    /** The app is started again (a new process: the one-second GET replies are gone). */
    private MainActivity restart() {
        Screens.freshProcess();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Whether the tab shows its red dot (a 4dp red circle near its top-right corner). */
    private static boolean dotShown(View tab) {
        // The tab must be laid out already, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(bitmap));
        float radius = 4 * tab.getResources().getDisplayMetrics().density;
        // Samples one pixel: at density 1 the radius is 4 px, so the point is (width-12, 8); at
        // density 2 it is (width-24, 16). It must be exactly Color.RED.
        return bitmap.getPixel((int) (tab.getWidth() - radius * 3), (int) (radius * 2)) == Color.RED;
    }

    private void servedSince(final int mark, final String path) {
        until(() -> {
            List<String> requests = server.requests();
            // Math.min keeps subList in range if the log holds fewer entries than the mark.
            for (String r : requests.subList(Math.min(mark, requests.size()), requests.size())) {
                if (Screens.withoutQuery(r).endsWith(path)) {
                    return true;
                }
            }
            return false;
        });
    }
}
