/*
 * Exercises the Home tab of MainActivity through three fragments: HomeMainFragment with the city
 * label and the "+" menu, HomeCarefullychosenFragment with malls, outfits and coupons, and
 * AttentionFragment with the followed brands. Each test resets the back end in setUp, starts a
 * main screen and often waits for the location broadcast, then reads views through helpers that
 * look each fragment up again on every call. The device position comes from the location.latitude
 * and location.longitude system properties, which are set before start and cleared after each
 * test. Most checks go through until, because the server replies land asynchronously.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.count;
import static com.ixnotix.android.qcgjl.ui.Screens.fragmentView;
import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.logIn;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.settle;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.ixnotix.android.qcgjl.ui.activity.InviteActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.fragment.AttentionFragment;
import com.ixnotix.android.qcgjl.ui.fragment.HomeCarefullychosenFragment;
import com.ixnotix.android.qcgjl.ui.fragment.HomeMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The Home tab: the located city and the city picker, the chosen feed, the followed tab, the "+" menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Set by start(), which every test calls first; all the view helpers read from this activity,
     * so they cannot be used before it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // A first launch: no stored city nor "city dialog shown" time (Screens.backend forgets the old process).
        Screens.backend();
    }

    @After
    public void tearDown() {
        // Cleared so that a Beijing position set by one test does not carry into the next one,
        // which expects the default Shanghai position.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void feedShowsTheLocatedCitysDataFromTheServer() {
        start();
        located();
        // Shanghai (the default position): the Shanghai layout and its own picture.
        assertEquals("上海市", city().getText().toString());
        // mallName gives null while the Shanghai layout is hidden, so this waits both for the
        // layout to show and for its name to load.
        until(() -> "Bund One Mall".equals(mallName(R.id.arround_shanghai)));
        assertEquals(View.VISIBLE, chosen().findViewById(R.id.SHA_pic).getVisibility());
        assertEquals(View.GONE, chosen().findViewById(R.id.arround_other).getVisibility());
        // home/collocations: the city's six newest outfits; home/recommend: five coupons fill the section.
        until(() -> outfits().getAdapter().getCount() == 6);
        until(() -> chosen().findViewById(R.id.recommend_coupon).getVisibility() == View.VISIBLE);
        // home/attention-welfares: offers of the city's brands.
        until(() -> texts(chosen().findViewById(R.id.add_you_like_layout)).contains("200 off 1000 coupon"));
        assertFalse(texts(chosen()).contains("Kids week 25% off"));
    }

    @Test
    public void locatedInBeijingOffersToSwitchAndTheFeedFollows() {
        // Set before start() so that the very first location already reports Beijing, which is
        // what brings up the switch dialog.
        System.setProperty("location.latitude", "39.9042");
        System.setProperty("location.longitude", "116.4074");
        start();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("定位显示您在北京市,您还可以..."));
        // The dialog's right button carries the switch label and performs the switch when clicked.
        TextView switchCity = (TextView) dialog.findViewById(R.id.dialogRightBtn);
        assertEquals("切换到北京市", switchCity.getText().toString());
        switchCity.performClick();

        assertEquals("北京市", city().getText().toString());
        // The feed reloads for Beijing: its nearest mall, its two outfits, no Shanghai-only picture.
        until(() -> "Dongcheng Lantern Square".equals(mallName(R.id.arround_other)));
        until(() -> outfits().getAdapter().getCount() == 2);
        assertEquals(View.GONE, chosen().findViewById(R.id.arround_shanghai).getVisibility());
        // INVISIBLE is checked rather than GONE, so a change in how the app hides this picture
        // makes the test fail.
        assertEquals(View.INVISIBLE, chosen().findViewById(R.id.SHA_pic).getVisibility());
        // Beijing has one recommended coupon, not the five the section needs.
        until(() -> chosen().findViewById(R.id.recommend_coupon).getVisibility() == View.GONE);
    }

    @Test
    public void cityPickerSwitchesTheCityAndReloadsTheFeed() {
        start();
        located();
        // Let the Shanghai loads (at start and after the location) land before picking.
        until(() -> outfits().getAdapter().getCount() == 6);
        settle();
        city().performClick();
        // The city picker is a PopupWindow, so it is found through the application's shadow as the
        // latest popup shown.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // layOut is needed first, because a GridView has no child views until it has been laid
        // out, and getChildAt would give null.
        GridView cities = (GridView) layOut(picker.getContentView()).findViewById(R.id.pop_region_filt_gridView);
        // Grid position 1 holds the Beijing entry; the assertion confirms the entry before
        // clicking it.
        assertEquals("北京市", ((TextView) cities.getChildAt(1).findViewById(R.id.simple_checkbox)).getText().toString());
        cities.getChildAt(1).performClick();

        // Picking a city closes the popup before the feed reloads.
        assertFalse(picker.isShowing());
        assertEquals("北京市", city().getText().toString());
        // The user is still in Shanghai: Beijing's mall nearest to them.
        until(() -> "Chaoyang Trade Star Mall".equals(mallName(R.id.arround_other)));
        until(() -> outfits().getAdapter().getCount() == 2);
        assertEquals(View.GONE, chosen().findViewById(R.id.arround_shanghai).getVisibility());
    }

    @Test
    public void followedTabIsEmptyWhenLoggedOutAndShowsFollowedBrandsOffersAfterLogin() {
        start();
        located();
        // radio1 switches the home tab to the followed brands, shown by AttentionFragment.
        home().findViewById(R.id.radio1).performClick();
        ExpandableListView brands = (ExpandableListView) attention().findViewById(android.R.id.list);
        // A fixed half-second wait is used because the test checks that nothing happens, and there
        // is no condition to wait for.
        Screens.later(500);
        // Logged out: nothing is asked of the server and no brand is listed.
        assertEquals(0, count("/v4.3/home/brand"));
        assertEquals(0, brands.getExpandableListAdapter().getGroupCount());

        logIn(main);
        // seed: the user follows 101, 105 and 118, all with shops and offers in Shanghai.
        until(() -> brands.getExpandableListAdapter().getGroupCount() == 3);
        // Laying out the fragment makes the expandable list create the row views that texts and
        // getChildAt read.
        layOut(attention());
        assertTrue(texts(brands).containsAll(Arrays.asList("Aurora", "Ember & Co", "Rosewater",
                "Free 50 voucher", "Spring sale 30% off", "200 off 1000 coupon", "80 off 400 coupon")));

        // Opening an offer opens its local coupon page.
        shadowOf(main).clearNextStartedActivities();
        // The started activities were cleared just before, so openedPage sees the coupon page and
        // not something started earlier; child 1 is the row under the first group header, as the
        // title check confirms.
        View offer = brands.getChildAt(1);
        assertEquals("Free 50 voucher", ((TextView) offer.findViewById(R.id.coupon_title)).getText().toString());
        offer.findViewById(R.id.coupon_lay).performClick();
        openedPage(main, MainDetailsActivity.class, "webapp/couponinfo.html?cid=201&");
    }

    @Test
    public void plusMenuScanOpensTheScanner() {
        start();
        PopupWindow menu = plusMenu();
        // The menu's texts must include both the scan entry and the invite entry.
        assertTrue(texts(menu.getContentView()).containsAll(Arrays.asList("扫一扫", "邀请好友")));
        menu.getContentView().findViewById(R.id.main_saoma_lay).performClick();
        // Choosing the scan entry dismisses the menu before the scanner opens.
        assertFalse(menu.isShowing());
        assertNotNull(opened(main, MipcaActivityCapture.class));
    }

    @Test
    public void plusMenuInviteAsksALoggedOutUserToLogInAndOpensInviteOnceLoggedIn() {
        start();
        // While logged out, the invite entry opens LoginActivity instead of the invite screen.
        plusMenu().getContentView().findViewById(R.id.main_invite_lay).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
        logIn(login);

        // plusMenu clicks the "+" button again and takes the newest popup, because the first one
        // was used up by the earlier click.
        plusMenu().getContentView().findViewById(R.id.main_invite_lay).performClick();
        assertNotNull(opened(main, InviteActivity.class));
    }

    @Test
    public void openingAMallOrAnOutfitOpensItsLocalPage() {
        start();
        until(() -> "Bund One Mall".equals(mallName(R.id.arround_shanghai)));
        // Clears what start-up launched, so openedPage checks the mall page and not an earlier
        // activity.
        shadowOf(main).clearNextStartedActivities();
        chosen().findViewById(R.id.arround_shanghai).findViewById(R.id.home_mall_activity).performClick();
        openedPage(main, MainDetailsActivity.class, "webapp/mallinfo.html?mid=11&");

        until(() -> outfits().getAdapter().getCount() == 6);
        ListView outfits = outfits();
        // Position 0 is used because the list puts the newest outfit first, which here is detailId
        // 506.
        outfits.performItemClick(outfits.getAdapter().getView(0, null, outfits), 0, 0);
        // The newest Shanghai outfit comes first.
        openedPage(main, MainDetailsActivity.class, "webapp/subject.html?detailId=506&");
    }

    // ---- helpers

    private void start() {
        // Builds and starts MainActivity through Screens.mainScreen, after setUp has already reset
        // the back end.
        main = Screens.mainScreen();
    }

    /**
     * Waits until the city from the location is taken (home/city answered and "LBSOK" sent). Not through
     * the stand-in's log: the app's HTTP layer reuses a GET answer for the same URL for 1 s.
     */
    private void located() {
        // Done through the broadcast because cached GET replies would hide repeated home/city
        // requests from the server's request log.
        until(() -> shadowOf(main).getBroadcastIntents().stream().anyMatch(i -> "LBSOK".equals(i.getAction())));
    }

    /**
     * These helpers look the fragment's view up on every call and hold no view between calls.
     */
    private View home() { return fragmentView(main, HomeMainFragment.class); }

    private View chosen() { return fragmentView(main, HomeCarefullychosenFragment.class); }

    private View attention() { return fragmentView(main, AttentionFragment.class); }

    private TextView city() { return (TextView) home().findViewById(R.id.brand_filt); }

    private ListView outfits() { return (ListView) chosen().findViewById(R.id.daily_selection_list); }

    /** The mall name in one of the two "around you" layouts, shown only while that layout is visible. */
    private String mallName(int layout) {
        View around = chosen().findViewById(layout);
        // null for a hidden layout lets until compare with the constant on the left, and it keeps
        // a name left in a hidden layout from counting.
        return around.getVisibility() != View.VISIBLE ? null
                : ((TextView) around.findViewById(R.id.mall_activity)).getText().toString();
    }

    private PopupWindow plusMenu() {
        // brand_search is the view that opens the "+" menu.
        home().findViewById(R.id.brand_search).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Checks the popup is showing, so a dismissed popup from an earlier call is not returned
        // without notice.
        assertTrue(menu.isShowing());
        return menu;
    }
}
