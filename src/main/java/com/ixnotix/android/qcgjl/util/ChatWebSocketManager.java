/*
 * Holds one shared chat WebSocket client and a preferences file of chat timestamps. getClient
 * creates and connects the client lazily, initClient closes any previous client first, and
 * checkClient rebuilds it when it is missing or closed. Login then sends a JSON login frame that
 * carries the saved last read time. Times are saved as decimal strings under fixed keys, with one
 * key per room prefixed by "room".
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.net.util.Api;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;

public class ChatWebSocketManager {
    /**
     * The single client shared by every caller. It is static, so it outlives any one Context.
     */
    private static WebSocketClient client;
    // The JVM's proxy setting, when given, points the socket at that host as it does every HTTP request
    // (at socket.proxyPort when the proxy takes the socket on a port of its own).
    static final String Web_address = System.getProperty("http.proxyHost") == null ? Api.SOCKET_PATH
            : "ws://" + System.getProperty("http.proxyHost") + ":"
            + System.getProperty("socket.proxyPort", System.getProperty("http.proxyPort"));
    static final String Message_Type_Login = "login";
    public static final String FILE_NAME = "socketManager";
    /**
     * Created on the first getUtil call with whatever Context arrives then, and reused for every
     * later call.
     */
    private static SharedPreferencesUtil util ;
    private static final String CONNECT_TIME = "connect";

    public static boolean saveConnectTime(Long time,Context context){
        return getUtil(context).saveString(CONNECT_TIME,time+"");
    }
    public static String getConnectTime(Context context){
        return getUtil(context).getString(CONNECT_TIME);
    }

    public static boolean saveLastReadRoomTime(Long time,String roomId,Context context){
        // Each room gets its own key; for example, room "12" is stored under "room12". A null time
        // is saved as the text "null", which getLastReadRoomTime reads back as 0.
        return getUtil(context).saveString("room" + roomId,time+"");
    }

    /**
     * Returns 0 when the stored text is empty or is not a long, so callers get a number rather
     * than an exception.
     */
    public static Long getLastReadRoomTime( String roomId,Context context){
        String readTimeStr = getUtil(context).getString("room" + roomId);
        Long readTime = 0L;
        if(StringUtil.isEmpty(readTimeStr )){
            readTime = 0L;
        }else {
            try {
                readTime = Long.parseLong(readTimeStr);
            }catch (NumberFormatException e){
                readTime = 0L;
            }
        }

        return readTime;
    }
    private static final String LASTREADTIME = "lastReadTime";
    public static boolean saveLastReadTime(Long time,Context context){
        return getUtil(context).saveString(LASTREADTIME,time+"");
    }

    public static String getLastReadTime(Context context){
        // An empty value becomes "0", so the login frame still carries a last_time.
        return StringUtil.isEmpty( getUtil(context).getString(LASTREADTIME)) ?
                "0":getUtil(context).getString(LASTREADTIME);
    }
    public static SharedPreferencesUtil getUtil(Context context) {
        if (util == null) {
            util = new SharedPreferencesUtil(context, ChatWebSocketManager.FILE_NAME);
        }
        return util;
    }

    public static void Login(Context context) {
        System.out.println("Login");
        MyApplication app= (MyApplication) context.getApplicationContext();
        // Nothing is sent when no user is logged in.
        if(app.checkLogin()){
            LoginVo vo = new LoginVo();
            vo.setLast_time(ChatWebSocketManager.getLastReadTime(context));
            vo.setSecret(app.getUserToken().getSecret());
            vo.setType(Message_Type_Login);
            vo.setUser_id(app.getUserToken().getId());
            vo.setUser_type("consumer");
            try {
                // getClient may create the client here. connect() in initClient does not wait for
                // the handshake, so a send straight after creation can throw; the catch prints
                // that exception.
                getClient(context).send(getLoginString(vo));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    /**
     * 获取聊天用webSocket client
     *
     * @param context
     * @return
     */
    public static WebSocketClient getClient(final Context context) {
        if (ChatWebSocketManager.client == null) {
            ChatWebSocketManager.initClient(context);
        }
        return ChatWebSocketManager.client;
    }


    public static void initClient(final Context context) {
        Log.i("TAG", "initClient");
        try {
            if (ChatWebSocketManager.client != null) {
                // The previous client is closed before it is replaced, so only one connection is
                // held.
                ChatWebSocketManager.client.close();
                client = null;
            }
            // Draft_17 selects the RFC 6455 handshake. Only URISyntaxException from building the
            // URI is caught.
            ChatWebSocketManager.client = new ChatWebSocketClient(new URI(Web_address), new Draft_17(), context);
            ChatWebSocketManager.client.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void closeClient() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    public static void checkClient(Context context) {
        Log.i("TAG", "checkClient");
        // Unlike getClient, this also replaces a client that exists but has closed.
        if (client == null || client.isClosed()) {
            initClient(context);
        }
    }
    /**
     * Builds the login frame as a flat JSON object of the five LoginVo fields.
     */
    private static String getLoginString(LoginVo vo){
        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
        obj.put("type",vo.getType());
        obj.put("user_id",vo.getUser_id());
        obj.put("secret",vo.getSecret());
        obj.put("last_time",vo.getLast_time());
        obj.put("user_type",vo.getUser_type());
        System.out.println(obj.toJSONString());
        return obj.toJSONString();
    }
    /**
     * A plain holder for login values, read only by getLoginString.
     */
    static class LoginVo{
        private String type;
        private  String user_id;
        private String user_type;
        private String secret;
        private String last_time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public String getLast_time() {
            return last_time;
        }

        public void setLast_time(String last_time) {
            this.last_time = last_time;
        }
    }
}
