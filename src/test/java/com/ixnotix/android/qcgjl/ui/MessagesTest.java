package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.later;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixnotix.android.qcgjl.ui.activity.ChatActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyInviteActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

/** Push (the registration id and a tapped notification) and the messages of the person centre. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        Screens.backend();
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

    /** The push service delivers the tap of a notification carrying this extra. */
    private void tap(String extra) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        later(0);
    }
}
