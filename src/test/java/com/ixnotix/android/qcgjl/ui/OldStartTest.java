/*
 * Drives LoadingActivity and TrSelectActivity under Robolectric against the server from
 * Screens.backend(), and checks what each leaves in the application, its preferences and
 * LocationUtil, and which screen it starts next. setUp sets a fixed latitude, longitude and city
 * as system properties, and tearDown clears them. The tests move the clock with later, call served
 * with the API paths a step uses, and then poll with until for the result. The private helpers tap
 * list rows by their text and resolve a started intent to its activity as the package manager
 * would.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.later;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.InviteInfo;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.ui.activity.GuideActivity;
import com.ixnotix.android.qcgjl.ui.fragment.ChoicenessFragment;
import com.ixnotix.android.qcgjl.ui.fragment.PersonCenterFragment;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;
import com.ixnotix.android.qcgjl.ui.util.LocationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The old version's start (ui.LoadingActivity) and its trade-area picker (ui.TrSelectActivity). */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {
    private StandInServer server;
    private MyApplication app;

    @Before
    public void setUp() {
        server = Screens.backend();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        System.setProperty("location.latitude", "39.92");
        System.setProperty("location.longitude", "116.44");
        System.setProperty("location.city", "北京市");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so without this the fixed location would reach every
        // later test class run in the same JVM.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
    }

    @Test
    public void firstStartFindsTheNearbyTradeAreaKeepsANewerReleaseAndOpensTheGuide() {
        // Publishes a release newer than the installed one. The test later expects the version
        // check to mark an update as needed and keep its text, "New look.".
        server.release(44, 0, "New look.");
        // setup() takes the screen through create, start and resume, which is where it sends its
        // trade-area and version requests.
        LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        served("/app_admin_v330/api/tradeArea/nearby");
        served("/app_admin_v330/api/version/get");
        LocationUtil place = new LocationUtil(app);
        // The nearby call turns the fixed 39.92/116.44 into area 110105, and the city comes back
        // as 北京, not the 北京市 set in setUp.
        until(() -> "110105".equals(place.getTradingAreaId()));
        assertEquals("北京", place.getCityName());
        until(() -> Utility.isNeedUpdateVersion(app));
        assertEquals("New look.", Utility.getVersionInfo(app).getUpdateContent());

        // Moves the clock 3 s on, past the start screen's wait, after which it asks for the start
        // list.
        later(3000);
        served("/app_admin_v330/api/startup/list");
        // The start picture, a path under the old API's address, is fetched and kept for the next start.
        until(() -> Utility.getStartPicPath(app).endsWith("/QuanCheng/pic/blue.png"));
        // opened resolves the started intent through the package manager, so this also checks that
        // the manifest sends it to GuideActivity.
        opened(start, GuideActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void aSavedLoginSignsInAgainAndTheMainScreenListsThePicksAndTheHints() {
        // Not the first start: the old start marks that in quanchenguser.ini.
        app.getSharedPreferences("quanchenguser.ini", 0).edit().putBoolean("FIRST", false).commit();
        // The saved login is the mobile number and the Utility.SHA1 hash of the password joined by
        // '&' in user_login_info.txt. The start screen reads this file to sign in again.
        new FileHelper(app).writeSDFile("13900000000&" + Utility.SHA1("123456"), "user_login_info.txt");

        LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        served("/app_admin_v330/api/user/log");
        until(() -> "9002".equals(app.getUserInfo().getUserId()));
        assertEquals("13900000000", app.getUserInfo().getMobile());
        until(() -> "Q0009002".equals(new InviteInfo(app).getMyCode()));

        // After the wait, the start picture shows for three seconds more before the main screen.
        later(6000);
        // peek leaves the intent queued, so the getNextStartedActivity on the next line still
        // finds it.
        until(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(start).getNextStartedActivity();
        // The main screen is started by action, not by class, so the action string is what is
        // checked.
        assertEquals("com.ixnotix.android.qcgjl.ui.MainActivity", toMain.getAction());
        // Builds MainActivity from the very intent the start screen sent, so it gets the same
        // extras.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = screen.get();
        // The first tab is the picks; a coupon among them opens its detail.
        ListView picks = (ListView) Screens.fragmentView(main, ChoicenessFragment.class).findViewById(R.id.nearby_lv_promotion);
        // layOut lays the list out so that its rows exist as children. until keeps retrying while
        // the picks load.
        until(() -> texts(Screens.layOut(picks)).contains("Free 50 voucher"));
        // Rows are matched by text because their positions follow the server's order. The click
        // goes to the row's image, which opens the detail.
        for (int i = 0; i < picks.getChildCount(); i++) {
            if (texts(picks.getChildAt(i)).contains("Free 50 voucher")) {
                picks.getChildAt(i).findViewById(R.id.promotion_iv_image).performClick();
            }
        }
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ixnotix.android.qcgjl.ui.CouponDetailActivity", detail.getAction());
        assertEquals("201", detail.getStringExtra("couponId"));
        // Back on the main screen (a login asks for this): the hints answer, though the saved login keeps no id
        // for them (nothing is new), and the person centre takes them.
        MainActivity.REFRESH_HINT = true;
        screen.pause().resume();
        View orders = Screens.fragmentView(main, PersonCenterFragment.class).findViewById(R.id.dingdan_tag);
        until(() -> orders.getVisibility() == View.GONE);
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsIsOfferedAgain() {
        // A release the app must take, unlike the one in the first test.
        server.release(45, 1, "Required fix.");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        until(() -> Utility.isNeedUpdateVersion(app));
        // The update offer shows as a dialog on the main screen, so the latest dialog is taken
        // right after it is built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("com.ixnotix.android.qcgjl.ui.MainActivity")).setup().get();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // No network for the download: the proxy is a closed port.
        System.setProperty("http.proxyPort", "1");
        // The positive button starts the download, which fails at once on the closed port.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends, and the update is offered anew.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != offer);
        // Points the HTTP proxy at the test server again, so the closed port does not reach later
        // requests.
        server.useAsProxy();
        // The progress dialog is cleared when the download fails.
        assertNull(main.progressDialog);
        assertEquals("现在网络不佳，请稍候再试......", ShadowToast.getTextOfLatestToast());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals("退出", again.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aWrongSavedPasswordLeavesTheUserSignedOut() {
        // The saved hash belongs to a password the server rejects for this number.
        new FileHelper(app).writeSDFile("13800000000&" + Utility.SHA1("654321"), "user_login_info.txt");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        served("/app_admin_v330/api/user/log");
        // Gives the login reply 100 ms to arrive. A signed-out user may have a null or an empty
        // id, so the assert takes either.
        later(100);
        assertTrue(app.getUserInfo().getUserId() == null || app.getUserInfo().getUserId().isEmpty());
    }

    @Test
    public void pickingACityAndATradeAreaKeepsThemAndOpensTheMainScreen() {
        // Started by its action, as the app starts it.
        TrSelectActivity pick = Robolectric.buildActivity(TrSelectActivity.class,
                new Intent("com.ixnotix.android.qcgjl.ui.TrSelectActivity")).setup().get();
        ListView cities = (ListView) pick.findViewById(R.id.main_location_listview_city);
        // Rows are created only after layout, and texts and tap read only the created children.
        Screens.layOut(pick.getWindow().getDecorView());
        assertTrue(texts(cities).containsAll(java.util.Arrays.asList("上海", "北京")));
        // Tapping a city fills the area list with that city's areas, in the server's order.
        tap(cities, "北京");
        ListView areas = (ListView) pick.findViewById(R.id.main_location_listview_area);
        Screens.layOut(pick.getWindow().getDecorView());
        assertEquals(java.util.Arrays.asList("东城区", "朝阳区", "海淀区"), texts(areas));
        tap(areas, "朝阳区");

        LocationUtil place = new LocationUtil(app);
        assertEquals("北京", place.getCityName());
        assertEquals("110105", place.getTradingAreaId());
        // 39.9219 is the chosen area's latitude. It differs from the 39.92 set in setUp, so it
        // shows that the pick, not the device location, was kept.
        assertEquals(39.9219, place.getLatitude(), 1e-6);
        assertEquals("com.ixnotix.android.qcgjl.ui.MainActivity", shadowOf(pick).getNextStartedActivity().getAction());
        assertTrue(pick.isFinishing());
    }

    /** Taps the row of the list that shows this text. */
    private static void tap(ListView list, String text) {
        // Only laid-out children are searched, so the row must be on screen. If no row matches,
        // the AssertionError lists the texts that were there.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                View row = list.getChildAt(i);
                // A row that is a TextView is clicked itself. Otherwise the TextView inside it
                // whose text equals the label is clicked.
                View label = row instanceof TextView ? row : findText(row, text);
                label.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the label, or
     * null if there is none.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen the activity started last, found from its intent as the system would, checked and opened. */
    private static <T extends Activity> T opened(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the one
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // Matches the intent against the manifest's filters, as the system does for an implicit
        // start.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers " + intent, info);
        assertEquals(expected.getName(), info.activityInfo.name);
        // The screen is built with the same intent, so its extras reach it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
