/*
 * Tests the old main screen and its login-and-register pager against the backend from
 * Screens.backend(). Each test signs in through the UI or seeds the application's user directly,
 * and builds MainActivity from the shared MAIN action intent. Asynchronous replies are awaited
 * with until, and assertions then read the application's user, static flags of MainActivity and
 * Utility, or the person-centre fragment's views found through Screens.fragmentView. A release
 * kept with Utility.checkVersion before the main screen starts makes that screen show an update
 * dialog during setup.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.VersionVO;
import com.ixnotix.android.qcgjl.ui.fragment.PersonCenterFragment;
import com.ixnotix.android.qcgjl.ui.util.MyUtil;
import com.ixnotix.android.qcgjl.vo.UserVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The old main screen (ui.MainActivity): its tabs, the person centre, login and register (ui.LoginRegisterActivity), the update. */
@RunWith(RobolectricTestRunner.class)
public class OldMainTest {
    /**
     * Shared by every test and never modified, so each build receives the same action.
     */
    private static final Intent MAIN = new Intent("com.ixnotix.android.qcgjl.ui.MainActivity");
    private StandInServer server;
    private MyApplication app;

    @Before
    public void setUp() {
        server = Screens.backend();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theMeTabAsksForLoginAndTheLoginPageSignsIn() {
        // No user is set, so the person centre shows its not-logged-in state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MAIN).setup().get();
        main.findViewById(R.id.main_rb_personcenter).performClick();
        // The person-centre tab selects page 4 of the main pager.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_replace_viewpage)).getCurrentItem());
        View me = Screens.fragmentView(main, PersonCenterFragment.class);
        me.findViewById(R.id.personcenter_unlogin_iv).performClick();
        // The login-and-register screen is started by action; the test checks the action and then
        // builds that class itself.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ixnotix.android.qcgjl.ui.LoginRegisterActivity", toLogin.getAction());

        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_et_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        // These credentials belong to the backend user whose id "9001" is asserted below.
        login.findViewById(R.id.login_bt_login).performClick();
        until(login::isFinishing);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        // A successful login both stores the user in the application and makes checkUserLogin
        // true.
        assertEquals("9001", app.getUserInfo().getUserId());
        assertTrue(Utility.checkUserLogin(app));
    }

    @Test
    public void aNewUserRegistersOnTheSecondPageWithAnInviteCode() {
        LoginRegisterActivity page = Robolectric.buildActivity(LoginRegisterActivity.class,
                new Intent("com.ixnotix.android.qcgjl.ui.LoginRegisterActivity")).setup().get();
        // The register radio button moves the pager to page 1, where the register fields live.
        page.findViewById(R.id.register_rb).performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.loginregister_viewpager)).getCurrentItem());
        ((EditText) page.findViewById(R.id.register_et_phone)).setText("13700000002");
        page.findViewById(R.id.register_bt_code).performClick();
        until(() -> server.textedCode("13700000002", "register") != null);
        ((EditText) page.findViewById(R.id.register_et_code)).setText(server.textedCode("13700000002", "register"));
        ((EditText) page.findViewById(R.id.register_et_password)).setText("abc123");
        ((EditText) page.findViewById(R.id.register_et_password_curf)).setText("abc124");
        // Mismatched passwords are refused synchronously with "您两次输入的密码不一致" (passwords differ), so
        // no request goes out.
        page.findViewById(R.id.register_bt_register).performClick();
        assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.register_et_password_curf)).setText("abc123");
        ((EditText) page.findViewById(R.id.register_et_invitecode)).setText("Q0009001");
        page.findViewById(R.id.register_bt_register).performClick();
        until(page::isFinishing);
        assertEquals("13700000002", app.getUserInfo().getMobile());
        // Registration sets the static MainActivity.REFRESH_HINT.
        assertTrue(MainActivity.REFRESH_HINT);
    }

    @Test
    public void aSignedInUserSeesTheHintsAndThePersonCentre() {
        UserVo user = new UserVo();
        user.setUserId("9001");
        app.setUserInfo(user);
        // The id is also saved through MyUtil, because the main screen's hint request depends on
        // it along with the application's user.
        new MyUtil(app).saveId("9001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MAIN).setup().get();
        // The hint request is checked with served right after the main screen's setup.
        served("/app_admin_v330/api/user/hint");
        main.findViewById(R.id.main_rb_personcenter).performClick();
        View me = Screens.fragmentView(main, PersonCenterFragment.class);
        TextView letters = (TextView) me.findViewById(R.id.sixin_tv);
        // The messages count comes from the hint reply, and the name from the profile reply; each
        // is awaited separately.
        until(() -> letters.getText().toString().contains("4"));
        until(() -> "Test user".equals(((TextView) me.findViewById(R.id.person_tv_name)).getText().toString()));
        // "男" (male) is the sex the backend's profile gives.
        assertEquals("男", ((TextView) me.findViewById(R.id.person_tv_sex)).getText().toString());
    }

    @Test
    public void aNewerReleaseKeptAtTheStartIsOfferedByTheMainScreen() {
        // The release is kept with Utility.checkVersion before MainActivity starts; the main
        // screen's setup is what shows the dialog.
        VersionVO release = new VersionVO();
        release.setVersionCode(44);
        release.setType(0);
        release.setUpdateContent("New look.");
        release.setDownloadUrl("http://img.shop.example/qcgj-4.4.apk");
        Utility.checkVersion(app, release);
        Robolectric.buildActivity(MainActivity.class, MAIN).setup();
        // The dialog shows the release's update content as its message and is already showing when
        // setup returns.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("New look.", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
    }
}
