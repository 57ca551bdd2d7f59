/*
 * Checks the old profile editor and settings screen for a signed-in user. setUp both sets that
 * user on MyApplication and saves it to user_login_info.txt through Utility.keepUserInfo. The edit
 * test changes the sex through a dialog and expects the change to be sent on leaving, along with
 * the Constant refresh flag for the person centre. The sign-out test expects both the in-memory
 * login and the saved file to be gone.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The old profile (ui.PersonEditActivity) and settings (ui.PersonCenterSetActivity) of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileTest {
    private MyApplication app;

    @Before
    public void setUp() {
        Screens.backend();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        UserVo user = new UserVo();
        user.setUserId("9001");
        user.setMobile("13800000000");
        // The password is stored as its SHA1, the same form the saved-login file holds.
        user.setPassword(Utility.SHA1("123456"));
        user.setNickname("Test user");
        // Sex 1 is the value whose label the edit test asserts before changing it.
        user.setSex(1);
        app.setUserInfo(user);
        // Writing the login file gives the sign-out test a file whose deletion it can check.
        Utility.keepUserInfo(user, new FileHelper(app), "user_login_info.txt");
    }

    @Test
    public void aChangedSexIsSentWhenLeavingTheProfile() {
        PersonEditActivity edit = Robolectric.buildActivity(PersonEditActivity.class,
                new Intent("com.ixnotix.android.qcgjl.ui.PersonEditActivity")).setup().get();
        assertEquals("男", ((TextView) edit.findViewById(R.id.personcenter_tv_sex)).getText().toString());
        edit.findViewById(R.id.personcenter_et_sex).performClick();
        // Picks the second item of the sex list dialog, so the value differs from the one set in
        // setUp and there is something to send.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        // The edit is sent only when leaving through the title bar's left button, which is why
        // served follows this click.
        edit.findViewById(R.id.titlebar_btn_left).performClick();
        served("/app_admin_v330/api/user/edit");
        until(edit::isFinishing);
        // Constant.personcenter_fragment_flush is read through the class, so it is shared state
        // that this test only checks after the edit.
        assertTrue(Constant.personcenter_fragment_flush);
    }

    @Test
    public void signingOutForgetsTheUserAndTheSavedLogin() {
        PersonCenterSetActivity settings = Robolectric.buildActivity(PersonCenterSetActivity.class,
                new Intent("com.ixnotix.android.qcgjl.ui.PersonCenterSetActivity")).setup().get();
        settings.findViewById(R.id.personset_tv_exit01).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(settings::isFinishing);
        assertFalse(Utility.checkUserLogin(app));
        // The saved login lives in FileHelper's getSDPATH directory. Its absence means a later
        // start has nothing to sign in again with.
        assertFalse(new File(new FileHelper(app).getSDPATH(), "user_login_info.txt").exists());
    }
}
