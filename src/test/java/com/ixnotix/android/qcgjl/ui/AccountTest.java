/*
 * Drives the account screens through Robolectric against a StandInServer: password login, form
 * checks, WeChat and QQ buttons, quick login with a texted code, registration, password reset and
 * profile editing. Each test starts from the main screen and reaches LoginActivity through the Me
 * tab while logged out. Screens come from taps and from the intents they start (opened). A child
 * screen's result reaches its parent only when a test hands it over with receiveResult. Server
 * traffic is checked by path with served, count and params, and texted codes are read back from
 * the server with textedCode.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.count;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandInServer;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.ui.activity.ChangeNameActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MobileBindActivity;
import com.ixnotix.android.qcgjl.ui.activity.PersonCenterEditActivity;
import com.ixnotix.android.qcgjl.ui.activity.PswResetActivity;
import com.ixnotix.android.qcgjl.ui.activity.QuickLoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.RegisterActivity;
import com.ixnotix.android.qcgjl.ui.activity.WebActivity;
import com.ixnotix.android.qcgjl.ui.cropimage.CropImageActivity;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The account screens, reached from the Me tab's login gate: log in, quick login, register, reset, mobile, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A mobile that the seeded server does not know yet; 13800000000 is the one already
     * registered, as the register test shows.
     */
    private static final String NEW_MOBILE = "13912345678";

    /**
     * Kept so the code helper can ask which code the server texted to a number.
     */
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        // Set up the server before the main screen is built, so its first requests go to the
        // server.
        server = Screens.backend();
        main = Screens.mainScreen();
        // Tests start only once main has laid out the couponnum view.
        until(() -> main.findViewById(R.id.couponnum) != null);
    }

    @Test
    public void passwordLoginKeepsTheTokenWhichTheChatRegistrationDotsAndCartCountUse() {
        // Logging in stores a token; the cart count of 3 then lands in SharedPreferences, so the
        // test waits for it before checking anything else.
        Screens.logIn(main);
        until(() -> "3".equals(SharedPreferencesUtil.getShopNum(main)));
        assertTrue(app().checkLogin());
        served("/v1.0/registration");
        // the dots are answered only for a token the server knows
        served("/v4.3/reddot/lists");
        // The single login call shows that the later registration, dot and cart requests reuse the
        // stored token and do not log in again.
        assertEquals(1, count("/v4.3/auth/login"));
    }

    @Test
    public void loginChecksTheFormThenShowsTheServersAnswer() {
        LoginActivity login = loginScreen();
        // Each bad form shows a local toast: first an empty phone, then a phone with too few
        // digits, then an empty password.
        tapLogin(login, "", "123456");
        assertEquals(text(R.string.login_no_phone), ShadowToast.getTextOfLatestToast());
        tapLogin(login, "1380000", "123456");
        assertEquals(text(R.string.login_err_phone), ShadowToast.getTextOfLatestToast());
        tapLogin(login, "13800000000", "");
        assertEquals(text(R.string.login_no_psd), ShadowToast.getTextOfLatestToast());
        // None of the three bad forms reached the server.
        assertEquals(0, count("/v4.3/auth/login"));

        // The form is valid but the password is wrong, so the toast carries the server's own
        // message, the screen stays open and nobody is logged in.
        tapLogin(login, "13800000000", "654321");
        served("/v4.3/auth/login");
        until(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(app().checkLogin());
    }

    @Test
    public void weChatAndQqLoginSignNobodyIn() {
        LoginActivity login = loginScreen();
        tap(login, R.id.login_weixin);
        // In the test environment WeChat is not installed, so the WeChat button only asks for it
        // to be installed.
        until(() -> "请安装微信客户端".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        tap(login, R.id.login_qq);
        // Gives the QQ handler time to run, then checks that no dialog is left open and no login
        // happened.
        Screens.later(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertFalse(app().checkLogin());
    }

    @Test
    public void quickLoginWithTheTextedCodeSignsANewMobileUpWithItsInviteCode() {
        LoginActivity login = loginScreen();
        tap(login, R.id.quciklogin);
        QuickLoginActivity quick = opened(login, QuickLoginActivity.class);
        type(quick, R.id.quick_login_phone, NEW_MOBILE);
        tap(quick, R.id.quick_login_code_bt);
        // The captcha request must carry type=login, which sets the use under which the server
        // files the code.
        served("/v4.3/auth/captcha");
        assertTrue(params("/v4.3/auth/captcha").contains("type=login"));

        // Picks a code that is surely wrong: if the texted code is "000000" it types "111111",
        // otherwise "000000".
        type(quick, R.id.quick_login_code, "000000".equals(code(NEW_MOBILE, "login")) ? "111111" : "000000");
        tap(quick, R.id.qucik_login_login);
        until(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        type(quick, R.id.quick_login_code, code(NEW_MOBILE, "login"));
        // On this screen an invite code of this length is accepted. The shorter "Q0009" is refused
        // by the register form.
        type(quick, R.id.quick_login_invitecode, "Q0009001");
        tap(quick, R.id.qucik_login_login);
        until(quick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
        // A new user was created and signed in, not the seeded user with id 9001.
        assertNotEquals("9001", app().getUserToken().getId());
    }

    @Test
    public void registeringSignsTheNewUserInAndTheAgreementOpensItsPage() {
        LoginActivity login = loginScreen();
        tap(login, R.id.register);
        RegisterActivity register = opened(login, RegisterActivity.class);
        tap(register, R.id.register_tv_protocol);
        // The agreement link starts WebActivity with the agreement page's address in its url
        // extra.
        assertEquals("http://203.0.113.10:8080/app_web/xieyi", opened(register, WebActivity.class).getIntent().getStringExtra("url"));

        type(register, R.id.register_et_phone, "13800000000");
        tap(register, R.id.register_bt_code);
        // For an already registered mobile, the code request fails with the server's message and
        // no code is texted.
        until(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        type(register, R.id.register_et_phone, NEW_MOBILE);
        tap(register, R.id.register_bt_code);
        // The code is read only after the server has texted one under the register use; until then
        // textedCode gives null.
        until(() -> code(NEW_MOBILE, "register") != null);
        type(register, R.id.register_et_code, code(NEW_MOBILE, "register"));
        type(register, R.id.register_et_password, "abc12345");
        type(register, R.id.register_et_invitecode, "Q0009");
        tap(register, R.id.register_bt_register);
        // The bad invite code is refused locally with a toast, before any register request is
        // sent.
        assertEquals(text(R.string.login_err_invitecode), ShadowToast.getTextOfLatestToast());

        // An empty invite code is allowed, so the form goes through.
        type(register, R.id.register_et_invitecode, "");
        tap(register, R.id.register_bt_register);
        served("/v4.3/auth/register");
        // A successful registration is followed by a login, which is where the token comes from.
        served("/v4.3/auth/login");
        until(() -> app().checkLogin());
        assertTrue(register.isFinishing());
        // Handing the register result to the login screen makes the login screen close too, so the
        // user lands back on the screen that asked for the login.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetPasswordThenTheNewOneLogsIn() {
        LoginActivity login = loginScreen();
        tap(login, R.id.title_simple_right);
        PswResetActivity reset = opened(login, PswResetActivity.class);
        type(reset, R.id.activity_pswreset_phone, "13800000000");
        tap(reset, R.id.activity_pswreset_code_bt);
        // Reset codes are filed under the resetpassword use, separate from login and register
        // codes.
        until(() -> code("13800000000", "resetpassword") != null);
        type(reset, R.id.activity_pswreset_code_et, code("13800000000", "resetpassword"));
        type(reset, R.id.activity_pswreset_psw, "newpass88");
        tap(reset, R.id.activity_pswreset_reset);
        served("/v4.3/auth/reset");
        until(reset::isFinishing);

        // The old password is refused after the reset and the new one logs in, both on the login
        // screen that stayed open.
        tapLogin(login, "13800000000", "123456");
        until(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        tapLogin(login, "13800000000", "newpass88");
        until(login::isFinishing);
        assertTrue(app().checkLogin());
    }

    @Test
    public void theProfileChangesNameGenderAvatarAndMobile() throws Exception {
        LoginActivity login = Screens.logIn(main);
        // main only loads the profile once it gets the login result, so the nick name is checked
        // after this hand-over.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        until(() -> "Test user".equals(((TextView) main.findViewById(R.id.nick_name)).getText().toString()));
        tap(main, R.id.avatar);
        PersonCenterEditActivity edit = opened(main, PersonCenterEditActivity.class);

        tap(edit, R.id.personcenter_edit_name_lay);
        ChangeNameActivity rename = opened(edit, ChangeNameActivity.class);
        // Two characters are below the 4 to 12 character rule, so a toast appears and nothing is
        // saved.
        type(rename, R.id.changename_name, "ab");
        tap(rename, R.id.tv_change_name);
        assertEquals("昵称限4~12个字符", ShadowToast.getTextOfLatestToast());
        type(rename, R.id.changename_name, "Shopper");
        tap(rename, R.id.tv_change_name);
        // The edit screen takes the new name only from the rename result handed to it here.
        shadowOf(edit).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());

        tap(edit, R.id.personcenter_edit_sex_lay);
        // In the gender dialog the choose_picture entry selects female, and the screen shows "女"
        // at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picture).performClick();
        assertEquals("女", ((TextView) edit.findViewById(R.id.personcenter_edit_sex)).getText().toString());

        tap(edit, R.id.personcenter_edit_img_lay);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picture).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        // Choosing the gallery entry starts a pick intent; its result is a file URI to the picture
        // made by the picture helper.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // After the pick, the edit screen starts the crop screen. Its intent is run here as a real
        // activity, and its result goes back to the edit screen.
        Intent crop = shadowOf(edit).getNextStartedActivity();
        CropImageActivity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(edit).receiveResult(crop, shadowOf(cropping).getResultCode(), shadowOf(cropping).getResultIntent());

        tap(edit, R.id.personcenter_edit_phone_lay);
        MobileBindActivity bind = opened(edit, MobileBindActivity.class);
        type(bind, R.id.mobile_bind_phone, NEW_MOBILE);
        tap(bind, R.id.mobile_bind_code_bt);
        // Codes for a new mobile are filed under the changeaccount use.
        until(() -> code(NEW_MOBILE, "changeaccount") != null);
        type(bind, R.id.mobile_bind_code, code(NEW_MOBILE, "changeaccount"));
        tap(bind, R.id.mobile_bind_confirm);
        served("/v4.3/user/reset-account");
        until(bind::isFinishing);
        shadowOf(edit).receiveResult(new Intent(edit, MobileBindActivity.class), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // The new mobile shows on the profile only after the bind result is handed back.
        assertEquals(NEW_MOBILE, ((TextView) edit.findViewById(R.id.personcenter_edit_phone)).getText().toString());

        Screens.aSecondLater(); // the user looks the changes over
        tap(edit, R.id.title_simple_left);
        // Leaving the edit screen saves the profile with a request to the user path, and only then
        // does it finish.
        served("/v4.3/user");
        until(edit::isFinishing);
        // the Me tab reloads the profile that the server now holds, the uploaded picture's address among it
        until(() -> "Shopper".equals(((TextView) main.findViewById(R.id.nick_name)).getText().toString()));
        // The failure message is the picture address itself. The stored name holds the user id
        // 9001, so it shows the upload was made for the seeded user.
        assertTrue(app().getUserInfo().getPicUrl(), app().getUserInfo().getPicUrl().startsWith("img/avatar-9001-"));
    }

    /**
     * Tapping the Me tab while logged out opens LoginActivity instead of the profile.
     */
    private LoginActivity loginScreen() {
        tap(main, R.id.main_rb_personcenter);
        return opened(main, LoginActivity.class);
    }

    /**
     * Types both fields every time, so text left by an earlier attempt never carries over.
     */
    private static void tapLogin(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_et_account, mobile);
        type(login, R.id.login_et_password, password);
        tap(login, R.id.login_bt_login);
    }

    private static void tap(Activity screen, int view) {
        Screens.tap(screen.findViewById(view));
    }

    /**
     * setText replaces the field's whole text; an empty string clears it.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The code the server texted to the mobile for this use. */
    private String code(String mobile, String use) {
        // Gives null until the server has texted a code for this mobile and use, which is why
        // callers wait with until.
        return server.textedCode(mobile, use);
    }

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Resolves a string resource, so toast checks follow the app's own wording.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A photo in the gallery; the app's cache folder exists, as after its first start (LoadingActivity's start picture). */
    private static File picture() throws Exception {
        new File(Constant.CACHE_PATH).mkdirs();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        // A 300 by 200 picture filled with a single colour is enough for the crop screen to load.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the stored pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file is in the app's cache folder, not in Constant.CACHE_PATH, which only has to
        // exist.
        return file;
    }
}
