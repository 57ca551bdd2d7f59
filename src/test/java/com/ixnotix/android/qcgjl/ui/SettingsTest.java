/*
 * Tests the settings screen reached from the main screen after a login, its feedback screen, the
 * push message settings, and the about page opened by action, under Robolectric against the test
 * server. The settings() helper gets a fresh server, logs in from the Me tab, hands the login
 * result back to the main screen and taps the settings row, so the tests that use it start logged
 * in. The about test also covers AndroidJsInterface.bridgeFor. A link to a page from another
 * scheme and authority loads without the "qcgj" bridge, and a link back to the app's origin gets
 * it again.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.ui.activity.AboutActivity;
import com.ixnotix.android.qcgjl.ui.activity.FeedBackActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.PushMessageSettingActivity;
import com.ixnotix.android.qcgjl.ui.activity.SettingActivity;
import com.ixnotix.android.qcgjl.ui.activity.WebActivity;
import com.ixnotix.android.qcgjl.ui.fragment.Html5WebFragment;
import com.ixnotix.android.qcgjl.ui.view.PushSettingButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.ixnotix.android.qcgjl.ui.view.SharePopupWindow;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings screen from the Me tab's last row, and the settings screens that the program starts by intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsClearTheCacheTurnPushOffAndShareTheAppWithTheInviteCode() throws Exception {
        SettingActivity settings = settings();
        // A file in the cache directory, so the test can check that the clear removes it.
        File cached = new File(Constant.CACHE_PATH, "head.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.clean_cache).performClick();
        // Clearing runs only after the confirm dialog's sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        settings.findViewById(R.id.btn_push).performClick();
        // The push button stops JPush for the app, and the button shows unchecked.
        assertTrue(JPushInterface.isPushStopped(settings));
        assertFalse(((PushSettingButton) settings.findViewById(R.id.btn_push)).getChecked());

        settings.findViewById(R.id.invite_friend).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopupWindow);
        // the code came with the profile that the Me tab loaded
        assertEquals("Q0009001", new SharedPreferencesUtil(settings, "userInfo").getString("inviteCode"));

        settings.findViewById(R.id.about_us).performClick();
        // About opens WebActivity with the about page's URL as its "url" extra.
        assertTrue(opened(settings, WebActivity.class).getIntent().getStringExtra("url").endsWith("/about.html"));
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = opened(settings, FeedBackActivity.class);
        // An empty submit only shows the toast, and the screen stays open.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("意见或建议不能为空", ShadowToast.getTextOfLatestToast());
        // A character typed past the 140 is taken back, the cursor staying at the end.
        EditText text = (EditText) feedback.findViewById(R.id.edit_feedback);
        // 140 NUL characters turned into 140 'a's, the limit.
        text.setText(new String(new char[140]).replace('\0', 'a'));
        text.setSelection(140);
        // Appending 'b' makes 141 characters. The screen removes it and shows the toast, so the
        // length is 140 again and the cursor stays at 140.
        text.getText().append("b");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(140, text.getText().length());
        assertEquals(140, text.getSelectionStart());
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("More shops in Pudong, please");
        feedback.findViewById(R.id.submit).performClick();
        // The screen finishes only after the server answers the feedback.
        served("/v4.3/user/interaction");
        until(feedback::isFinishing);
        assertEquals("提交成功！谢谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheUserOut() {
        SettingActivity settings = settings();
        Screens.backend(); // the server forgets its sessions
        settings.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = opened(settings, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("Hello");
        feedback.findViewById(R.id.submit).performClick();
        served("/v4.3/user/interaction");
        // The server rejects the old token, and the app logs out on its side. The logout path is
        // then served as well.
        until(() -> !app().checkLogin());
        served("/v4.3/user/logout");
    }

    @Test
    public void pushSettingsSwitchesTurnOffAndOn() {
        // All switches start checked. Turning the coupon switch off leaves the order switch on,
        // and a second click turns coupon back on.
        PushMessageSettingActivity push = Robolectric.buildActivity(PushMessageSettingActivity.class).setup().get();
        PushSettingButton coupon = (PushSettingButton) push.findViewById(R.id.btn_coupon);
        coupon.performClick();
        assertFalse(coupon.getChecked());
        assertTrue(((PushSettingButton) push.findViewById(R.id.btn_order)).getChecked());
        coupon.performClick();
        assertTrue(coupon.getChecked());
    }

    @Test
    public void pushSettingsCloseByTheTitleArrowOrTheBackKey() {
        PushMessageSettingActivity push = Robolectric.buildActivity(PushMessageSettingActivity.class).setup().get();
        push.findViewById(R.id.title_simple_left).performClick();
        assertTrue(push.isFinishing());
        PushMessageSettingActivity again = Robolectric.buildActivity(PushMessageSettingActivity.class).setup().get();
        // A single ACTION_DOWN of the back key is enough to close the screen.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theOldAboutActionOpensTheAboutPage() {
        Screens.backend();
        Intent about = new Intent("com.ixnotix.android.qcgjl.ui.AboutActivity");
        // Sets the component the package manager resolved, so the screen gets an explicit intent,
        // as the system would hand it.
        Intent resolved = new Intent(about).setComponent(about.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, resolved).setup().get();
        Html5WebFragment page = (Html5WebFragment) screen.getSupportFragmentManager().findFragmentById(R.id.web_fragment);
        // The fragment's root view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) page.getView()).getChildAt(0);
        assertEquals("http://consumer.api.shopapp.example/webapp4.3/about.html", shadowOf(web).getLastLoadedUrl());
        // A link to another site's page loads without the app's bridge; one back to the app's site has it again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page.html");
        // elsewhere.example has a different authority, so bridgeFor removed the interface.
        assertNull(shadowOf(web).getJavascriptInterface("qcgj"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://consumer.api.shopapp.example/webapp4.3/help.html");
        // help.html has another path but the same scheme and authority, so the bridge is added
        // again.
        assertNotNull(shadowOf(web).getJavascriptInterface("qcgj"));
    }

    /** Logs in from the Me tab and opens its settings row. */
    private static SettingActivity settings() {
        // A fresh server, so sessions from earlier tests don't carry over.
        Screens.backend();
        MainActivity main = Screens.mainScreen();
        // Waits until the Me tab's views exist before the login is started from them.
        until(() -> main.findViewById(R.id.couponnum) != null);
        LoginActivity login = Screens.logIn(main);
        // Hands the login screen's result to the main screen, as startActivityForResult would on
        // return.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The nickname appears once the main screen has loaded the profile after the login. The
        // invite code checked in the first test comes with that profile.
        until(() -> "Test user".equals(((TextView) main.findViewById(R.id.nick_name)).getText().toString()));
        main.findViewById(R.id.my_setting).performClick();
        return opened(main, SettingActivity.class);
    }

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }
}
