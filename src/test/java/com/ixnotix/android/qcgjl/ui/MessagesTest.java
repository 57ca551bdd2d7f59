/*
 * Checks push handling and two person-centre lists against the backend that Screens.backend
 * returns. tap broadcasts the push library's notification-opened action with a JSON extra, then
 * lets queued work run so that the screen started by the receiver gets recorded. Each push type is
 * then checked against the screen or page it leads to. page finds a screen's list by scanning its
 * support fragments for the one whose argument matches, so it works only once those fragments have
 * views. The message and application tests log in first through logInFromMeTab, which hands the
 * login result back by hand.
 */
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
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.ixnotix.android.qcgjl.ui.activity.ChatActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyGiftActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.StandInServer;

import cn.jpush.android.api.JPushInterface;

/** Push (the registration id and a tapped notification), and the person centre's messages and applications. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Kept so that a test can seed a release before the message list loads.
     */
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

        // A push with an id leads to a detail page built from that id, and a push without one
        // leads to a screen; each tap is checked right after it, so the order of taps does not
        // matter.
        tap("{type:'PushTypeCoupon', id:'201'}");
        openedPage(main, MainDetailsActivity.class, "webapp/couponinfo.html?cid=201&");
        tap("{type:'PushTypeBrandExtend', id:'101'}");
        openedPage(main, MainDetailsActivity.class, "webapp/brandinfo.html?bid=101&");
        tap("{type:'PushTypeArticle', id:'501'}");
        openedPage(main, MainDetailsActivity.class, "webapp/subject.html?detailId=501&");
        tap("{type:'PushTypeMall', id:'11'}");
        openedPage(main, MainDetailsActivity.class, "webapp/mallinfo.html?mid=11&");
        tap("{type:'PushTypeOrder'}");
        // An order push opens the order screen with itemPosition 1, the same value that the order
        // message further below produces.
        assertEquals(1, opened(main, MyOrderActivity.class).getIntent().getIntExtra("itemPosition", 0));
        tap("{type:'PushTypeInviteAndReward'}");
        opened(main, MyInviteActivity.class);
        tap("{type:'PushTypeUpdate'}");
        // An update push only brings the main screen forward.
        opened(main, MainActivity.class);

        tap("{type:'PushTypeChat', id:'9001-8001', name:'Clerk Lin'}");
        // The started intent is only recorded, so the chat screen is built by hand from it to test
        // what happens when it closes.
        Intent toChat = shadowOf(main).getNextStartedActivity();
        assertEquals("9001-8001", toChat.getStringExtra("roomId"));
        // opened from a notification, the chat goes back to the main screen when closed
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup();
        chat.get().findViewById(R.id.title_simple_left).performClick();
        // After the back tap, the chat is driven all the way to destroy, because the test then
        // expects the chat to have started the main screen.
        chat.pause().stop().destroy();
        opened(chat.get(), MainActivity.class);
    }

    @Test
    public void messagesOpenWhatTheyNameAreMarkedReadAndDeleted() {
        // Seeds a newer release with the note text the update dialog must show; it has to be in
        // place before the notices are fetched.
        server.release(44, 0, "Faster lists.");
        logInFromMeTab();
        main.findViewById(R.id.my_message).performClick();
        MyMessageActivity messages = opened(main, MyMessageActivity.class);
        // The notices page carries type 1 and the users' page type 2; page tells them apart by
        // that fragment argument.
        ListView notices = page(messages, "type", 1);
        until(() -> notices.getAdapter().getCount() == 3);
        assertTrue(texts(layOut(notices)).containsAll(Arrays.asList("A voucher for you", "New version")));

        // getChildAt works here because layOut in the assertion above has already given the list
        // its rows.
        notices.performItemClick(notices.getChildAt(0), 0, 0);
        openedPage(messages, MainDetailsActivity.class, "webapp/couponinfo.html?cid=201&");
        served("/userLetter/edit");
        // Opening a message marks it as read on the server, identified by its message id.
        assertTrue(params("/userLetter/edit").contains("messageId=601"));
        // a newer version than the app's: the update dialog (the user reads on: the app keeps the start's version reply for a second)
        Screens.aSecondLater();
        // Waiting a second first lets the app fetch the version again, so the second notice
        // (position and id 1) compares against the newly seeded release.
        notices.performItemClick(notices.getChildAt(1), 1, 1);
        until(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Faster lists."));
        // the app's own version: nothing to update
        notices.performItemClick(notices.getChildAt(2), 2, 2);
        // The third notice names the app's own version, so only a toast appears and no dialog.
        assertEquals("已经是最新版本，无需更新！", ShadowToast.getTextOfLatestToast());

        // Switching the radio button makes the users' page current; its list must be laid out
        // before getChildAt can return a row.
        messages.findViewById(R.id.radio1).performClick();
        ListView users = page(messages, "type", 2);
        until(() -> users.getAdapter().getCount() == 1);
        layOut(users);
        users.performItemClick(users.getChildAt(0), 0, 0);
        assertEquals(1, opened(messages, MyOrderActivity.class).getIntent().getIntExtra("itemPosition", 0));
        // The long press is fired through the listener directly; confirming the dialog deletes the
        // letter on the server, and the list then drops its only row.
        users.getOnItemLongClickListener().onItemLongClick(users, users.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        served("/userLetter/del");
        until(() -> users.getAdapter().getCount() == 0);
    }

    @Test
    public void myApplicationsAreListedByStatusAndOpenTheirActivity() {
        logInFromMeTab();
        main.findViewById(R.id.my_gift).performClick();
        MyGiftActivity gifts = opened(main, MyGiftActivity.class);
        // An empty giftStatus marks the page of all applications, and "1" the page the radio
        // button selects next.
        ListView all = page(gifts, "giftStatus", "");
        until(() -> all.getAdapter().getCount() == 3);
        // The three status labels are the outcomes of the three seeded applications, each shown
        // once.
        assertTrue(texts(layOut(all)).containsAll(Arrays.asList("Aurora scarf give-away", "已中奖", "未开奖", "未中奖")));

        gifts.findViewById(R.id.sec_rb).performClick();
        ListView received = page(gifts, "giftStatus", "1");
        until(() -> received.getAdapter().getCount() == 1);
        layOut(received);
        received.performItemClick(received.getChildAt(0), 0, 0);
        // The activity page's address ends with the application's activity id, and it is passed to
        // the detail screen under url.
        assertEquals("http://consumer.api.shop.example/webapp4.3/activity.html?id=701",
                opened(gifts, MainDetailsActivity.class).getIntent().getStringExtra("url"));
        // The page's filter reached the server as status=1.
        assertTrue(params("/v4.3/user/apply").contains("status=1"));
    }

    private void logInFromMeTab() {
        LoginActivity login = Screens.logIn(main);
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** The list of the screen's page whose argument has this value. */
    private static ListView page(FragmentActivity screen, String argument, Object value) {
        // The first fragment whose argument equals the value is the one returned; since value is
        // never null, a fragment that lacks the argument simply does not match.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (value.equals(f.getArguments().get(argument))) {
                View list = f.getView().findViewById(R.id.message_list);
                // Message pages and application pages use different list ids, so the second id is
                // tried when the first is absent.
                list = list != null ? list : f.getView().findViewById(R.id.view_pulltorefresh_listview);
                return ((PullToRefreshListView) list).getRefreshableView();
            }
        }
        // Fails the test, naming the argument and value, when no page matches.
        throw new AssertionError("no page with " + argument + " " + value);
    }

    /** The push service delivers the tap of a notification carrying this extra. */
    private void tap(String extra) {
        // The category is set to the app's package so that the app's own receiver matches the
        // broadcast.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Advancing by zero lets work the receiver has already queued run before the test looks at
        // what was started.
        later(0);
    }
}
