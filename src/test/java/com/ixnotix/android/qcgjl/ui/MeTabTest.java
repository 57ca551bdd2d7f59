/*
 * Exercises the fifth tab of the main screen. Tapping it while logged out starts the login screen
 * for a result, and that result decides whether the tab stays selected. logInFromMeTab completes a
 * login through Screens.logIn and feeds the login screen's result back into the main screen by
 * hand, because Robolectric does not pass results between activities on its own. The tests then
 * read the counts, tap rows and use opened to check which screen each row starts. tabs and pager
 * return the radio group and the view pager, whose selections must stay in step.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.count;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyCareActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyCommentsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyCouponActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyFavorActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyGiftActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyInviteActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyMessageActivity;
import com.ixnotix.android.qcgjl.ui.activity.MySeckillActivity;
import com.ixnotix.android.qcgjl.ui.activity.PersonCenterEditActivity;
import com.ixnotix.android.qcgjl.ui.activity.SettingActivity;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab (fifth tab of MainActivity): the sign-in gate, the user's counts, and where each row leads. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Screens.backend();
        main = Screens.mainScreen();
        // The user looks at the main screen until its pages (the Me page among them) are laid out.
        until(() -> main.findViewById(R.id.couponnum) != null);
    }

    @Test
    public void loggedInMeTabShowsTheUserAndTheCountsFromTheServer() {
        logInFromMeTab();
        final TextView name = (TextView) main.findViewById(R.id.nick_name);
        // The nickname is filled in from the server after login, so the wait ends only once the
        // profile reply has reached the page.
        until(() -> "Test user".equals(name.getText().toString()));
        // seed: the user holds three unused coupon codes and no seckill orders (the page shows "0" until told)
        assertEquals("3", ((TextView) main.findViewById(R.id.couponnum)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.seckill_num)).getText().toString());
        // Pager index 4 and the Me radio button must both stay selected, showing that a successful
        // login keeps the user on the tab that asked for it.
        assertEquals(4, pager().getCurrentItem());
        assertEquals(R.id.main_rb_personcenter, tabs().getCheckedRadioButtonId());
    }

    @Test
    public void eachRowOpensItsScreen() {
        logInFromMeTab();
        // Rows are tapped one after another on the same logged-in screen; each call checks only
        // the class of the screen that was started, not its extras.
        opens(R.id.avatar, PersonCenterEditActivity.class);
        opens(R.id.coupon_layout, MyCouponActivity.class);
        opens(R.id.sec_layout, MySeckillActivity.class);
        opens(R.id.my_gift, MyGiftActivity.class);
        opens(R.id.my_attention, MyCareActivity.class);
        opens(R.id.my_favor, MyFavorActivity.class);
        opens(R.id.my_message, MyMessageActivity.class);
        opens(R.id.my_comment, MyCommentsActivity.class);
        opens(R.id.my_invite, MyInviteActivity.class);
        opens(R.id.my_setting, SettingActivity.class);
    }

    @Test
    public void loggedOutMeTabAsksForLoginAndCancelKeepsThePreviousTab() {
        // Selecting Discover first sets the tab the main screen must fall back to when login is
        // cancelled.
        main.findViewById(R.id.main_rb_discover).performClick();
        main.findViewById(R.id.main_rb_personcenter).performClick();
        // Peeking leaves the started request in place for opened below, while keeping its intent
        // so the result can be handed back under the same request.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActivity login = opened(main, LoginActivity.class);
        login.findViewById(R.id.title_simple_left).performClick();
        assertTrue(login.isFinishing());
        // A cancelled login carries no result data, so null is passed; the main screen must then
        // return to Discover, which is pager index 3.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
        assertEquals(R.id.main_rb_discover, tabs().getCheckedRadioButtonId());
        assertEquals(3, pager().getCurrentItem());
        // No request to the personal endpoint shows that the tab's data loads only after a login.
        assertEquals(0, count("/user/personal"));
    }

    @Test
    public void loggingOutInSettingsSendsTheMeTabHomeAndGatesItAgain() {
        logInFromMeTab();
        main.findViewById(R.id.my_setting).performClick();
        SettingActivity settings = opened(main, SettingActivity.class);
        settings.findViewById(R.id.quite).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming with the dialog's right button logs out; the main screen switches back to
        // home asynchronously, hence the wait that follows.
        confirm.findViewById(R.id.dialogRightBtn).performClick();
        until(() -> tabs().getCheckedRadioButtonId() == R.id.main_rb_homepage);
        assertTrue(settings.isFinishing());
        assertEquals(0, pager().getCurrentItem());
        // Tapping Me again starts the login screen, which shows that the logged-in state was
        // cleared.
        main.findViewById(R.id.main_rb_personcenter).performClick();
        opened(main, LoginActivity.class);
    }

    /** Taps the Me tab while logged out, signs in on the login screen, and hands its result back. */
    private void logInFromMeTab() {
        LoginActivity login = Screens.logIn(main);
        // The login screen's own intent is passed as the request, and the main screen matches it
        // to its pending for-result start.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(),
                shadowOf(login).getResultIntent());
    }

    private void opens(int row, Class<? extends Activity> screen) {
        main.findViewById(row).performClick();
        assertNotNull(opened(main, screen));
    }

    private RadioGroup tabs() {
        return (RadioGroup) main.findViewById(R.id.main_rg_buttons);
    }

    private MyViewPager pager() {
        return (MyViewPager) main.findViewById(R.id.main_replace_viewpage);
    }
}
