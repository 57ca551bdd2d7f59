/*
 * Tests the messages and invite screens for a user with id and mobile set into the application
 * before each test. The message list is awaited until it holds four letters, excluding headers,
 * then laid out so its texts can be read in order. The invite screen shows the user's code from a
 * reply, and its title button leads to the list of invited friends.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.vo.UserVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The old version's messages (ui.MyMessageActivity) and invites (ui.InviteActivity, ui.MyInviteActivity). */
@RunWith(RobolectricTestRunner.class)
public class OldMessagesTest {

    @Before
    public void setUp() {
        Screens.backend();
        UserVo user = new UserVo();
        user.setUserId("9001");
        user.setMobile("13800000000");
        ((MyApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
    }

    @Test
    public void theUsersLettersAreListedNewestFirst() {
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class,
                new Intent("com.ixnotix.android.qcgjl.ui.MyMessageActivity")).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.messagelist_lv);
        // getCount includes header views, so they are subtracted to count only the letters.
        until(() -> list.getCount() - list.getHeaderViewsCount() == 4);
        // Rows exist only after layout; texts then returns them in screen order.
        layOut(messages.getWindow().getDecorView());
        String shown = texts(list).toString();
        // Newest first is checked by comparing where two letters appear in the joined texts.
        assertTrue(shown, shown.indexOf("Free 50 voucher at Aurora.") < shown.indexOf("Your order is paid."));
        // Opening the list writes the read time to the "message_readtime" preferences; a value
        // above 0 shows it was written.
        assertTrue(messages.getSharedPreferences("message_readtime", 0).getLong("readTime", 0) > 0);
    }

    @Test
    public void theInviteScreenShowsTheCodeAndLeadsToTheInvitedFriends() {
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The share-content request must be served before the code is awaited.
        served("/app_admin_v330/api/sharecontent/list");
        TextView code = (TextView) invite.findViewById(R.id.invite_usercode);
        until(() -> "Q0009001".equals(code.getText().toString()));

        // The title bar's right button starts the invited-friends screen by action.
        invite.findViewById(R.id.title_simple_right).performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        assertEquals("com.ixnotix.android.qcgjl.ui.MyInviteActivity", next.getAction());
        MyInviteActivity mine = Robolectric.buildActivity(MyInviteActivity.class, next).setup().get();
        TextView count = (TextView) mine.findViewById(R.id.myinvite_num);
        // "您已邀请2人" (you invited 2) comes from the invited-friends reply; the list's names and
        // times are read after layout.
        until(() -> "您已邀请2人".equals(count.getText().toString()));
        ListView list = (ListView) mine.findViewById(R.id.myinvite_list);
        layOut(mine.getWindow().getDecorView());
        assertTrue(texts(list).containsAll(Arrays.asList("Amy", "2025-11-02", "Bo", "2025-11-20")));
    }
}
