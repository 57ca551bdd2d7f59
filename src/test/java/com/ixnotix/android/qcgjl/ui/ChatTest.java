/*
 * Robolectric tests of chat: the rooms list and MainActivity's unread-count broadcast, sending
 * text and pictures to a clerk over the socket, and opening a chat about a goods item from the
 * clerk list. setUp starts the backend and clears ChatWebSocketManager's static util so that no
 * earlier test's value carries over. loggedInWithHistory must run first in each test: it waits for
 * a socket connection, logs in, and waits until the room's history is stored through
 * ChatSqlManager. The server's chat side pushes the clerk's messages and reports connections, and
 * Screens.fetched reads back what a picture address serves.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.ixnotix.android.qcgjl.ui.activity.BigPicActivity;
import com.ixnotix.android.qcgjl.ui.activity.ChatActivity;
import com.ixnotix.android.qcgjl.ui.activity.ChatRoomActivity;
import com.ixnotix.android.qcgjl.ui.activity.ClerkListActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;
import com.ixnotix.android.qcgjl.ui.fragment.WelfareFragment;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.util.ChatSqlManager;
import com.ixnotix.android.qcgjl.util.ChatWebSocketManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import backend.StandInServer;

/** Chat: the rooms and MainActivity's unread count, the chat with a clerk over the socket, finding a clerk. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The room id the seeded history belongs to; the tests compare the chat's roomId extra and the
     * stored history against it.
     */
    private static final String ROOM = "9001-8001"; // seed: the user's room with Clerk Lin
    /**
     * Kept so tests can make the clerk write (server.chat) and wait on socket connections.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
        // A new process: the socket manager's preferences are opened again from this app.
        Field util = ChatWebSocketManager.class.getDeclaredField("util");
        util.setAccessible(true);
        // The field is static, so the target object is null; this sets it to null.
        util.set(null, null);
    }

    /**
     * Counts one unread message after a restart, then opens the room, deletes it, and writes into
     * the deleted room.
     */
    @Test
    public void unreadClerkMessageIsCountedAndTheRoomsListOpensAndDeletesARoom() {
        loggedInWithHistory();
        // A second MainActivity is built after Screens.freshProcess(), so the unread count of 1
        // must come from what the first login stored.
        Screens.freshProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> unreadCount() == 1);

        ChatRoomActivity rooms = roomsScreen();
        ListView list = (ListView) rooms.findViewById(R.id.room_list);
        assertTrue(texts(layOut(list.getRootView())).containsAll(
                Arrays.asList("Clerk Lin", "The wool coat is back in size M.", "1")));
        // The first row's tap opens the chat with the room's id as the roomId extra, checked
        // below.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatActivity chat = opened(rooms, ChatActivity.class);
        assertEquals(ROOM, chat.getIntent().getStringExtra("roomId"));

        // The long-click listener is called directly; the first item of the dialog it shows is the
        // one that sends conversation/delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        served("/v1.0/conversation/delete");
        // getCount reads the adapter, so this waits for the room to leave the data, not just the
        // screen.
        until(() -> list.getCount() == 0);
        // The chat still open writes into the room that is gone: the socket's error shows.
        ((EditText) chat.findViewById(R.id.editText1)).setText("Hello?");
        chat.findViewById(R.id.chat_send_button).performClick();
        until(() -> "会话不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sends a text, receives the clerk's reply, then sends a camera photo and an album picture and
     * checks that each picture's address serves the bytes written.
     */
    @Test
    public void chatSendsTextAndPhotosFromCameraAndAlbumAndShowsWhatTheClerkWrites() throws IOException {
        loggedInWithHistory();
        ChatRoomActivity rooms = roomsScreen();
        ListView roomList = (ListView) rooms.findViewById(R.id.room_list);
        roomList.performItemClick(roomList.getChildAt(0), 0, 0);
        ChatActivity chat = opened(rooms, ChatActivity.class);
        ListView list = (ListView) chat.findViewById(R.id.list);
        assertTrue(texts(layOut(list)).contains("The wool coat is back in size M."));

        ((EditText) chat.findViewById(R.id.editText1)).setText("Do you have it in L?");
        chat.findViewById(R.id.chat_send_button).performClick();
        // the server confirms it: the row's spinner goes
        until(() -> layOut(list).findViewById(R.id.chat_loading) != null
                && lastRow(list).findViewById(R.id.chat_loading).getVisibility() == View.INVISIBLE);
        assertTrue(texts(lastRow(list)).contains("Do you have it in L?"));

        // The clerk's message reaches the app over its open socket.
        server.chat.clerkSays(ROOM, "Yes, L is in stock.");
        until(() -> texts(layOut(list)).contains("Yes, L is in stock."));

        chat.findViewById(R.id.chat_camera_lay).performClick();
        // The camera intent names the output file in EXTRA_OUTPUT; the test writes the photo there
        // and returns RESULT_OK with no data, so the app must read the file it named.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), new byte[] {1, 2, 3});
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // 4 rows: the stored message, the sent text, the clerk's reply and the photo.
        assertArrayEquals(new byte[] {1, 2, 3}, sentPicture(chat, list, 4));

        // A second later (the chat orders its rows by the second they were sent in), one from the album.
        Screens.aSecondLater();
        chat.findViewById(R.id.chat_album_lay).performClick();
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The album is opened with ACTION_PICK; its result carries the picked file's URI as data.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = new File(app.getCacheDir(), "album.jpg");
        Files.write(picked.toPath(), new byte[] {4, 5, 6});
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // 5 rows: the four before plus the album picture.
        assertArrayEquals(new byte[] {4, 5, 6}, sentPicture(chat, list, 5));
    }

    /** Once the chat shows this many rows, the last one the user's picture: what its address serves when tapped. */
    private static byte[] sentPicture(ChatActivity chat, ListView list, int rows) {
        until(() -> layOut(list) != null && list.getCount() == rows && lastRow(list).findViewById(R.id.content_img_right).isShown());
        // laid out again: the socket's login, when it comes meanwhile, reloads the rows
        lastRow((ListView) layOut(list)).findViewById(R.id.content_img_right).performClick();
        return Screens.fetched(opened(chat, BigPicActivity.class).getIntent().getStringExtra("pic"));
    }

    /**
     * Asks a clerk about a goods item: the welfare strip opens the goods page, its clerk button
     * lists stores, and the chosen clerk's chat opens with the goods card.
     */
    @Test
    public void askingAClerkAboutAGoodsItemOpensTheChatWithItsCard() {
        MainActivity main = loggedInWithHistory();
        Screens.openTab(main, R.id.main_rb_mall, 2);
        ListView welfares = ((PullToRefreshListView) Screens.fragmentView(main, WelfareFragment.class)
                .findViewById(R.id.view_welfare_listview)).getRefreshableView();
        until(() -> welfares.getAdapter().getCount() == 3);
        layOut(welfares);
        // The third laid-out row (index 2) holds the horizontal welfare strip; its first image
        // opens the goods page for wid 40001.
        RecyclerView strip = (RecyclerView) welfares.getChildAt(2).findViewById(R.id.hs_welfare);
        layOut(strip).findViewById(R.id.img_welfare).performClick();
        WelfareWebActivity goods = Robolectric.buildActivity(WelfareWebActivity.class,
                Screens.openedPage(main, WelfareWebActivity.class, "webapp/welfareone.html?wid=40001&")).setup().get();

        goods.findViewById(R.id.call_assistant).performClick();
        ClerkListActivity clerks = opened(goods, ClerkListActivity.class);
        ListView stores = (ListView) clerks.findViewById(R.id.clerk_list);
        // Two stores with clerks, in the order the assertion below expects.
        until(() -> stores.getCount() == 2);
        // seed: brand 101's shops with clerks, the nearest (Bund One Mall) first
        assertTrue(texts(layOut(stores)).containsAll(Arrays.asList("Aurora Bund One Mall", "Bund One Mall 1F",
                "Aurora Pudong Riverside Centre", "Clerk Lin", "Clerk Wu", "Clerk Zhao")));
        RecyclerView firstStore = (RecyclerView) stores.getChildAt(0).findViewById(R.id.list_clerk);
        layOut(firstStore);
        // Child 1 of the first store's clerk strip is its second clerk, whose name the chat's
        // title shows.
        firstStore.getChildAt(1).performClick();
        // The chat opens on the room's answer.
        until(() -> shadowOf(clerks).peekNextStartedActivity() != null);
        ChatActivity chat = opened(clerks, ChatActivity.class);
        assertEquals("Clerk Wu", ((TextView) chat.findViewById(R.id.title_simple_mid)).getText().toString());
        served("/v1.0/conversation/goods");
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Exactly one row, the goods card, with its spinner hidden once conversation/goods is
        // answered.
        until(() -> layOut(list) != null && list.getChildCount() == 1
                && lastRow(list).findViewById(R.id.chat_loading).getVisibility() == View.INVISIBLE);
        // The price shows with one decimal place, "￥899.0".
        assertTrue(texts(lastRow(list)).containsAll(Arrays.asList("Wool coat", "￥899.0")));
    }

    /** The rooms screen (nothing in the app starts it: from its manifest entry), once it shows the seed's room. */
    private ChatRoomActivity roomsScreen() {
        ChatRoomActivity rooms = Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent(app, ChatRoomActivity.class)).setup().get();
        until(() -> layOut(rooms.findViewById(R.id.room_list)) != null
                && ((ListView) rooms.findViewById(R.id.room_list)).getChildCount() == 1);
        return rooms;
    }

    /**
     * The last visible row, or null when the list shows none.
     */
    private static View lastRow(ListView list) {
        return list.getChildAt(list.getChildCount() - 1);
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
