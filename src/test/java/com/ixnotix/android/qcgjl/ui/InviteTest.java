/*
 * Covers the invite flow, from the list of invitees to SMS invites. setUp resets the back end,
 * starts the main screen and waits for the Me tab's invite entry. myInvites logs in and opens
 * MyInviteActivity, and inviteScreen goes on to InviteActivity and waits for the user code and the
 * QR request. The contacts test registers Contacts as the provider for the contacts authority
 * before the screen queries it. It then uses ContectSearchActivity's list in single-tap mode, then
 * in multi-select mode, and ends with a text filter. Each SMS invite is checked through the intent
 * the activity starts.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.ContectSearchActivity;
import com.ixnotix.android.qcgjl.ui.activity.InviteActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyInviteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Invites: my invitees (Me tab), the invite screen (code, QR, share) and inviting contacts by SMS. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Screens.backend();
        main = Screens.mainScreen();
        // The invite entry appears some time after start-up, so the tests wait for it before
        // clicking.
        until(() -> main.findViewById(R.id.my_invite) != null);
    }

    @Test
    public void myInvitesListsTheInviteesAndTheInviteScreenShowsTheCodeAndItsQr() {
        MyInviteActivity mine = myInvites();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.invite_list)).getRefreshableView();
        until(() -> list.getAdapter().getCount() == 2);
        // layOut creates the list's row views, so that texts can read the invitee names.
        assertTrue(texts(layOut(list)).containsAll(Arrays.asList("Amy", "Bo")));

        InviteActivity invite = inviteScreen(mine);
        invite.findViewById(R.id.activity_invite_erweima).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertTrue(texts(qr.getWindow().getDecorView()).contains("邀请码:Q0009001"));
        // Checks that the QR image was fetched for this code, not only that the code appears in
        // the dialog text.
        until(() -> Screens.qrCodesFetched().contains("Q0009001"));
    }

    @Test
    public void contactsShowWhoIsRegisteredAndTheOthersAreInvitedBySms() {
        // Registered before the invite screen opens, so the contacts query reaches this provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        InviteActivity invite = inviteScreen(myInvites());
        invite.findViewById(R.id.activity_invite_tongxunlu).performClick();
        ContectSearchActivity contacts = opened(invite, ContectSearchActivity.class);
        // Waits for the invitation and share requests to be served before reading the list.
        served("/v4.3/user/invitation");
        served("/v4.3/system/share");
        ListView list = (ListView) contacts.findViewById(R.id.country_lvcountry);
        // sorted by name: Amy (registered: seed user 9004), Chen, Dai
        until(() -> layOut(list).findViewById(R.id.status) != null && list.getChildAt(0).findViewById(R.id.status).isShown());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.status).getVisibility());

        // Tapping a registered contact starts nothing; tapping Chen starts an smsto intent to his
        // plain number.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(null, shadowOf(contacts).getNextStartedActivity());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("smsto:13700000003", shadowOf(contacts).getNextStartedActivity().getDataString());

        // title_simple_right switches the list to multi-select, and the list is laid out again
        // before its rows are tapped.
        contacts.findViewById(R.id.title_simple_right).performClick();
        layOut(list);
        // Rows 1 and 2 are Chen and Dai; Dai's stored "137 0000 0004" comes out as 13700000004,
        // with the spaces gone.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);
        contacts.findViewById(R.id.duoxuan_curfirm).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Both number orders are accepted, because the test does not fix the order in which the
        // selections are joined.
        assertTrue(Arrays.asList("smsto:13700000003,13700000004", "smsto:13700000004,13700000003").contains(sms.getDataString()));
        // Only a non-empty body is required; its wording is not checked.
        assertTrue(sms.getStringExtra("sms_body").length() > 0);

        // a search keeps the contacts whose name or number holds the text
        ((EditText) contacts.findViewById(R.id.filter_edit)).setText("Dai");
        // Only Dai matches "Dai", so one row remains.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(layOut(list)).contains("Dai"));
    }

    private MyInviteActivity myInvites() {
        LoginActivity login = Screens.logIn(main);
        // The login result is fed back into main by hand, as if LoginActivity had finished.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        main.findViewById(R.id.my_invite).performClick();
        return opened(main, MyInviteActivity.class);
    }

    /** From my invites, the title's right button; waits for the code and the QR. */
    private InviteActivity inviteScreen(MyInviteActivity mine) {
        mine.findViewById(R.id.title_simple_right).performClick();
        InviteActivity invite = opened(mine, InviteActivity.class);
        TextView code = (TextView) invite.findViewById(R.id.invite_usercode);
        until(() -> "Q0009001".equals(code.getText().toString()));
        // Waits for the QR request, then lets the pending replies settle before the caller reads
        // the screen.
        served("/v4.3/user/qrcode");
        Screens.settle();
        return invite;
    }

    /** The phone's contacts (the device's contacts provider). */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row holds two values, name then number, so the caller's projection must have
            // exactly two columns in that order, because MatrixCursor rejects a row of a different
            // length; the selection and sort are ignored, so the rows come back unsorted.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The numbers come in three formats (spaced, with +86, plain) to exercise the app's
            // number handling.
            cursor.addRow(new Object[] {"Dai", "137 0000 0004"});
            cursor.addRow(new Object[] {"Amy", "+86 139 0000 0001"});
            cursor.addRow(new Object[] {"Chen", "13700000003"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only here: insert gives null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
