package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.later;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.ixnotix.android.qcgjl.ui.activity.ChatActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyInviteActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyMessageActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.StandInServer;

import cn.jpush.android.api.JPushInterface;

/** Push (the registration id and a tapped notification) and the messages of the person centre. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private StandInServer server;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
        main = Screens.mainScreen();
    }

    @Test
    public void loginHandsThePushIdToTheImServerAndATappedNotificationOpensWhatItsTypeNames() {
        Screens.logIn(main);
        served("/v1.0/registration");

        tap("{type:'PushTypeCoupon', id:'201'}");
        openedPage(main, MainDetailsActivity.class, "webapp/couponinfo.html?cid=201&");
        tap("{type:'PushTypeBrandExtend', id:'101'}");
        openedPage(main, MainDetailsActivity.class, "webapp/brandinfo.html?bid=101&");
        tap("{type:'PushTypeArticle', id:'501'}");
        openedPage(main, MainDetailsActivity.class, "webapp/subject.html?detailId=501&");
        tap("{type:'PushTypeMall', id:'11'}");
        openedPage(main, MainDetailsActivity.class, "webapp/mallinfo.html?mid=11&");
        tap("{type:'PushTypeOrder'}");
        assertEquals(1, opened(main, MyOrderActivity.class).getIntent().getIntExtra("itemPosition", 0));
        tap("{type:'PushTypeInviteAndReward'}");
        opened(main, MyInviteActivity.class);
        tap("{type:'PushTypeUpdate'}");
        opened(main, MainActivity.class);

        tap("{type:'PushTypeChat', id:'9001-8001', name:'Clerk Lin'}");
        Intent toChat = shadowOf(main).getNextStartedActivity();
        assertEquals("9001-8001", toChat.getStringExtra("roomId"));
        // opened from a notification, the chat goes back to the main screen when closed
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup();
        chat.get().findViewById(R.id.title_simple_left).performClick();
        chat.pause().stop().destroy();
        opened(chat.get(), MainActivity.class);
    }

    @Test
    public void messagesOpenWhatTheyNameAreMarkedReadAndDeleted() {
        server.release(44, 0, "Faster lists.");
        LoginActivity login = Screens.logIn(main);
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        main.findViewById(R.id.my_message).performClick();
        MyMessageActivity messages = opened(main, MyMessageActivity.class);
        ListView notices = letters(messages, 1);
        until(() -> notices.getAdapter().getCount() == 2);
        assertTrue(texts(layOut(notices)).containsAll(Arrays.asList("A voucher for you", "New version")));

        notices.performItemClick(notices.getChildAt(0), 0, 0);
        openedPage(messages, MainDetailsActivity.class, "webapp/couponinfo.html?cid=201&");
        served("/userLetter/edit");
        assertTrue(params("/userLetter/edit").contains("messageId=601"));
        // a newer version than the app's: the update dialog
        notices.performItemClick(notices.getChildAt(1), 1, 1);
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Faster lists."));

        messages.findViewById(R.id.radio1).performClick();
        ListView users = letters(messages, 2);
        until(() -> users.getAdapter().getCount() == 1);
        layOut(users);
        users.performItemClick(users.getChildAt(0), 0, 0);
        assertEquals(1, opened(messages, MyOrderActivity.class).getIntent().getIntExtra("itemPosition", 0));
        users.getOnItemLongClickListener().onItemLongClick(users, users.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        served("/userLetter/del");
        until(() -> users.getAdapter().getCount() == 0);
    }

    /** The list of the message page of this type (1 notices, 2 user messages). */
    private static ListView letters(MyMessageActivity messages, int type) {
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.message_list)).getRefreshableView();
            }
        }
        throw new AssertionError("no page of type " + type);
    }

    /** The push service delivers the tap of a notification carrying this extra. */
    private void tap(String extra) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        later(0);
    }
}
