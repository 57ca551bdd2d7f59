/*
 * Drives the account screens under Robolectric against the backend returned by Screens.backend().
 * That backend records every texted code by mobile and purpose ("register", "resetpassword",
 * "changeaccount"), so a test can read a code back and type it as a user would. Each test builds
 * an activity, fills its EditTexts with type, clicks, and waits with until for asynchronous
 * replies. It then asserts on toasts, the application's stored user, Constant fields or the saved
 * login file. When one screen launches another, opened resolves the started intent through the
 * package manager, so the manifest's mapping is checked along the way.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;
import com.ixnotix.android.qcgjl.vo.UserVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The old version's account screens: login, register and reset with texted codes, the bound and the coupon mobile. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {
    /**
     * Replaced in setUp before every test; textedCode is always read from the backend of the
     * current test.
     */
    private StandInServer server;
    private MyApplication app;

    @Before
    public void setUp() {
        // The backend is set up before any activity is built, so the first requests the screens
        // send already reach it.
        server = Screens.backend();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void aNewUserRegistersWithATextedCodeAndLogsIn() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // any click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On the login screen, the title bar's right button opens registration; opened asserts
        // that this is what started.
        login.findViewById(R.id.titlebar_btn_right).performClick();
        RegistActivity register = opened(login, RegistActivity.class);
        type(register, R.id.register_et_account, "Ann");
        type(register, R.id.register_et_password, "abc123");
        type(register, R.id.register_et_phone, "13700000001");
        register.findViewById(R.id.register_bt_code).performClick();
        // The code is sent asynchronously, so typing it before the backend has recorded it would
        // type null.
        until(() -> server.textedCode("13700000001", "register") != null);
        type(register, R.id.register_et_code, server.textedCode("13700000001", "register"));
        // This choice is what the later getSex() == 2 assertion checks once login reads the
        // profile back.
        register.findViewById(R.id.register_bt_sex00).performClick();
        register.findViewById(R.id.register_bt_register).performClick();
        // The screen finishes only when the register reply succeeds, so finishing is the signal to
        // continue.
        until(register::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // Registration saves "mobile&SHA1(password)" to user_login_info.txt. The expected value
        // uses the app's own Utility.SHA1, so no digest is written into the test.
        assertEquals("13700000001&" + Utility.SHA1("abc123"),
                new FileHelper(app).readSDFile("user_login_info.txt").toString());

        // The login screen built at the start still works after registration closes, and it logs
        // in with the mobile, not the nickname.
        type(login, R.id.login_et_account, "13700000001");
        type(login, R.id.login_et_password, "abc123");
        login.findViewById(R.id.login_bt_login).performClick();
        // The login reply is asynchronous, so the success toast is awaited before the current user
        // is read.
        until(() -> "登陆成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ann", Constant.CURRENT_USER.getNickname());
        assertEquals(2, Constant.CURRENT_USER.getSex());
    }

    @Test
    public void aForgottenPasswordIsResetWithATextedCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_losspassword).performClick();
        PwdResetActivity reset = opened(login, PwdResetActivity.class);
        type(reset, R.id.resetpassword_et_phone, "13800000000");
        reset.findViewById(R.id.resetpassword_bt_code).performClick();
        until(() -> server.textedCode("13800000000", "resetpassword") != null);

        // Types a code that can never match the texted one: "111111" if the backend sent "000000",
        // otherwise "000000". The first reset is therefore always refused with the wrong-code
        // toast.
        type(reset, R.id.resetpassword_et_code, "000000".equals(server.textedCode("13800000000", "resetpassword")) ? "111111" : "000000");
        type(reset, R.id.resetpassword_et_password, "newpass1");
        reset.findViewById(R.id.resetpassword_bt_reset).performClick();
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The real code, typed on the same screen, must still succeed, so a refused attempt
        // neither closes the screen nor spends the texted code.
        type(reset, R.id.resetpassword_et_code, server.textedCode("13800000000", "resetpassword"));
        reset.findViewById(R.id.resetpassword_bt_reset).performClick();
        until(reset::isFinishing);
        assertEquals("密码重置成功!", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password proves the reset reached the backend.
        type(login, R.id.login_et_account, "13800000000");
        type(login, R.id.login_et_password, "newpass1");
        login.findViewById(R.id.login_bt_login).performClick();
        until(() -> "登陆成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSignedInUserBindsANewMobile() {
        // MobileBindActivity reads the signed-in user from the application, so the user must be
        // set before the activity is built.
        UserVo user = new UserVo();
        user.setUserId("9001");
        user.setMobile("13800000000");
        app.setUserInfo(user);
        MobileBindActivity bind = Robolectric.buildActivity(MobileBindActivity.class,
                new Intent("com.ixnotix.android.qcgjl.ui.MobileBindActivity")).setup().get();
        type(bind, R.id.mobilebind_et_phone, "13600000002");
        bind.findViewById(R.id.mobilebind_bt_code).performClick();
        // Binding uses the "changeaccount" purpose, not the registration purpose.
        until(() -> server.textedCode("13600000002", "changeaccount") != null);
        type(bind, R.id.mobilebind_et_code, server.textedCode("13600000002", "changeaccount"));
        bind.findViewById(R.id.mobilebind_bt_reset).performClick();
        until(bind::isFinishing);
        // The edit-mobile path is handed to served, and the locally stored user must already carry
        // the new number afterwards.
        served("/app_admin_v330/api/user/editMobile");
        assertEquals("13600000002", app.getUserInfo().getMobile());
    }

    @Test
    public void theCouponSmsMobileIsKeptWhenSaved() {
        // The current mobile arrives as the "mobile" extra.
        MobileSetActivity set = Robolectric.buildActivity(MobileSetActivity.class,
                new Intent().putExtra("mobile", "13800000000")).setup().get();
        // The surrounding spaces check that the value is trimmed before it is kept.
        type(set, R.id.mobileset_et_phone, " 13500000003 ");
        // Saving is synchronous, so no until is needed: the trimmed number lands in the static
        // Constant.CODE_RECEIVE_MOBILE and the screen finishes at once.
        set.findViewById(R.id.titlebar_btn_right).performClick();
        assertEquals("13500000003", Constant.CODE_RECEIVE_MOBILE);
        assertTrue(set.isFinishing());
    }

    /**
     * Sets the text directly, without key events. The id must belong to an EditText, or the cast
     * throws ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The screen the activity started last, found from its intent as the system would, checked and opened. */
    private static <T extends Activity> T opened(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each launch can be checked by
        // opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // With flags 0 this resolves like the system would; a null result means no manifest entry
        // answers the intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers " + intent, info);
        assertEquals(expected.getName(), info.activityInfo.name);
        // The expected class is built with the same intent, so its action and extras reach the new
        // screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
