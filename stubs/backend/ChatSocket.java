// Stand-in for the app's back-end server (the real one can't be had): the chat's WebSocket server on
// 127.0.0.1 (a free port). A consumer logs in with its IM secret, a clerk with the seed's; the login
// answers the records of the caller's rooms newer than its last_time; a "say" is recorded with the
// server's time, confirmed to its sender ("say_response") and relayed to the room's other side.
package backend;

import static backend.StandInServer.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatSocket extends WebSocketServer {
    private final StandInServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    /** connection -> {user_type, user_id} of its login */
    private final Map<WebSocket, JSONObject> logins = new HashMap<WebSocket, JSONObject>();

    ChatSocket(StandInServer server) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
    }

    ChatSocket begin() {
        start();
        try {
            started.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (server) {
            logins.remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (server) {
            JSONObject frame = JSON.parseObject(message);
            if ("login".equals(frame.getString("type"))) {
                login(conn, frame);
            } else if ("say".equals(frame.getString("type"))) {
                // A say names its sender; it may come before the login on a connection just opened.
                JSONObject who = logins.get(conn);
                say(who != null ? who : obj("user_type", frame.getString("send_type"), "user_id", frame.getString("send_id")),
                        frame, conn);
            }
        }
    }

    /** A clerk, signed in elsewhere, writes a text into the room (the clerks' own app is not rebuilt). */
    public void clerkSays(String roomId, String text) {
        synchronized (server) {
            JSONObject room = room(roomId);
            JSONObject clerk = server.data.get("salesclerks", room.getString("salesclerk"));
            say(obj("user_type", "salesclerk", "user_id", clerk.getString("id")), obj("type", "say",
                    "message_id", "m" + System.nanoTime(), "room_id", roomId, "name", clerk.getString("name"),
                    "message_type", "text", "content", obj("text", text).toJSONString()), null);
        }
    }

    private void login(WebSocket conn, JSONObject frame) {
        String type = frame.getString("user_type");
        String id = frame.getString("user_id");
        JSONObject user = "salesclerk".equals(type) ? server.data.get("salesclerks", id)
                : server.data.userBySecret(frame.getString("secret"));
        if (user == null || !user.getString("id").equals(id)
                || "salesclerk".equals(type) && !user.getString("secret").equals(frame.getString("secret"))) {
            conn.send(StandInServer.fail("1", "secret 无效").toJSONString());
            return;
        }
        logins.put(conn, obj("user_type", type, "user_id", id));
        long since = frame.getLongValue("last_time");
        JSONArray records = new JSONArray();
        for (JSONObject record : server.data.list("chatRecords")) {
            JSONObject room = room(record.getString("room_id"));
            if (room != null && member(room, type, id) && record.getLongValue("time") > since) {
                records.add(record);
            }
        }
        conn.send(StandInServer.ok(obj("type", "login_response", "records", records)).toJSONString());
    }

    private void say(JSONObject who, JSONObject frame, WebSocket from) {
        JSONObject room = room(frame.getString("room_id"));
        if (room == null || !member(room, who.getString("user_type"), who.getString("user_id"))) {
            from.send(StandInServer.fail("1", "会话不存在").toJSONString());
            return;
        }
        JSONObject record = obj("type", "say", "message_id", frame.getString("message_id"),
                "room_id", room.getString("id"), "send_id", who.getString("user_id"),
                "send_type", who.getString("user_type"), "name", frame.getString("name"),
                "message_type", frame.getString("message_type"), "content", frame.getString("content"),
                "time", System.currentTimeMillis() / 1000);
        server.data.seed.getJSONArray("chatRecords").add(record);
        if (from != null) {
            JSONObject done = (JSONObject) record.clone();
            done.put("type", "say_response");
            from.send(StandInServer.ok(done).toJSONString());
        }
        for (Map.Entry<WebSocket, JSONObject> e : logins.entrySet()) {
            JSONObject other = e.getValue();
            if (e.getKey() != from && member(room, other.getString("user_type"), other.getString("user_id"))) {
                e.getKey().send(StandInServer.ok(record).toJSONString());
            }
        }
    }

    /** The room with this id, from the users' rooms (with "consumer" added), or null. */
    private JSONObject room(String roomId) {
        for (JSONObject user : server.data.list("users")) {
            JSONArray rooms = user.getJSONArray("rooms");
            for (int i = 0; rooms != null && i < rooms.size(); i++) {
                if (rooms.getJSONObject(i).getString("id").equals(roomId)) {
                    JSONObject room = (JSONObject) rooms.getJSONObject(i).clone();
                    room.put("consumer", user.getString("id"));
                    return room;
                }
            }
        }
        return null;
    }

    private static boolean member(JSONObject room, String type, String id) {
        return id.equals("salesclerk".equals(type) ? room.getString("salesclerk") : room.getString("consumer"));
    }

    /** The user's room with this clerk, or null. */
    static JSONObject roomOf(JSONObject user, String clerkId) {
        JSONArray rooms = user.getJSONArray("rooms");
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            if (clerkId.equals(rooms.getJSONObject(i).getString("salesclerk"))) {
                return rooms.getJSONObject(i);
            }
        }
        return null;
    }
}
