package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.ixnotix.android.qcgjl.ui.activity.ChatActivity;
import com.ixnotix.android.qcgjl.ui.activity.ChatRoomActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.util.ChatSqlManager;
import com.ixnotix.android.qcgjl.util.ChatWebSocketManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import backend.StandInServer;

/** Chat: the rooms and MainActivity's unread count, the chat with a clerk over the socket, finding a clerk. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String ROOM = "9001-8001"; // seed: the user's room with Clerk Lin
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
        // A new process: the socket manager's preferences are opened again from this app.
        Field util = ChatWebSocketManager.class.getDeclaredField("util");
        util.setAccessible(true);
        util.set(null, null);
    }

    @Test
    public void unreadClerkMessageIsCountedAndTheRoomsListOpensAndDeletesARoom() {
        loggedInWithHistory();
        Screens.freshProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> unreadCount() == 1);

        ChatRoomActivity rooms = Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent(app, ChatRoomActivity.class)).setup().get();
        ListView list = (ListView) rooms.findViewById(R.id.room_list);
        until(() -> list.getCount() == 1);
        assertTrue(texts(layOut(list.getRootView())).containsAll(
                Arrays.asList("Clerk Lin", "The wool coat is back in size M.", "1")));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatActivity chat = opened(rooms, ChatActivity.class);
        assertEquals(ROOM, chat.getIntent().getStringExtra("roomId"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        served("/v1.0/conversation/delete");
        until(() -> list.getCount() == 0);
    }

    /** The seed user logs in on the main screen; the socket's login brings the room's history into the phone. */
    private MainActivity loggedInWithHistory() {
        MainActivity main = Screens.mainScreen();
        until(() -> !server.chat.connections().isEmpty());
        Screens.logIn(main);
        until(() -> new ChatSqlManager(app).selectByRoomId(ROOM).size() == 1);
        return main;
    }

    /** The unread count that MainActivity announced last. */
    private int unreadCount() {
        int count = -1;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("unread_message_c".equals(i.getAction())) {
                count = i.getIntExtra("count", -1);
            }
        }
        return count;
    }
}
