/*
 * A chat WebSocket client that turns each server JSON frame into a local database change plus an
 * app broadcast. onOpen announces the connection, and onMessage hands text frames to dealMessage.
 * dealMessage rejects any status other than "0" with a toast, then dispatches on data.type. A
 * login response is cached and its offline records are saved. An incoming "say" message is
 * upserted, and a "say_response" marks the sent message with status 1.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.vo.ChatVo;

import java.net.URI;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class ChatWebSocketClient extends WebSocketClient {
    private ChatSqlManager chatSqlManager;
    private static final String TAG = "Client";
    public static final String RESPONSE_LOGIN_SUCCESS = "login_response";
    public static final String RESPONSE_SAY = "say_response";
    public static final String SAY = "say";
    Context context;
    public ChatWebSocketClient(URI serverUri, Draft draft, Context context) {
        super(serverUri, draft);
        this.context = context;
        // Only this constructor creates chatSqlManager, which dealMessage uses for each recognized
        // message type.
        chatSqlManager = new ChatSqlManager(context);
    }

    public ChatWebSocketClient(URI serverURI, Context context) {
        super(serverURI);
        this.context = context;
    }


    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        System.out.println("opened connection");
        // Receivers of "msg_client_open_c" learn that the socket is open.
        context.sendBroadcast(new Intent("msg_client_open_c"));
    }



    @Override
    public void onMessage(String message) {
        System.out.println("received: " + message);

        dealMessage(message);
    } 
    @Override
    public void onFragment(Framedata fragment) {
    }
    @Override
    public void onClose(int endpoint, String reason, boolean remote) {
        Log.i(TAG, "Connection closed by " + (remote ? "remote peer" : "us"));
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
        Log.i(TAG, "connect  error");
    }
    public void dealMessage(String msg){

        JSONObject ob = JSONObject.parseObject(msg);
        // Any status other than the string "0", including a missing one, shows the server's
        // message as a toast and returns, so nothing is stored or broadcast.
        if(!TextUtils.equals(ob.getString("status"),"0")){
            ToastUtils.showShort(context,ob.getString("message"));
            return;
        }
        ob = ob.getJSONObject("data");
        String msgType =ob.getString("type");
        // An unrecognized type keeps this empty Intent, which is still broadcast below.
        Intent intent = new Intent();
        switch (msgType) {
            case RESPONSE_LOGIN_SUCCESS:
                // The whole raw frame is kept under "chatCache" before the records are parsed.
                ACache.get(context).put("chatCache",msg);
                intent=new Intent("msg_login_success_c");
                try {
                     // Errors while parsing or saving offline records are caught, so the login
                     // broadcast still goes out.
                     List<ChatVo> array = JSONArray.parseArray(ob.getString("records"),ChatVo.class);
                    chatSqlManager.saveOffLineData(array);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case SAY:
                intent=new Intent("receive_message_c");
                ChatVo vo= JSONObject.parseObject(ob.toJSONString(),ChatVo.class);
                chatSqlManager.saveReciveMessage(vo);
                intent.putExtra("message",msg);
                break;
            case RESPONSE_SAY:
                intent=new Intent("msg_send_success_c");
                ChatVo success_vo= JSONObject.parseObject(ob.toJSONString(),ChatVo.class);
                // Status 1 is the same value the upsert paths write for a known id.
                chatSqlManager.changeStatusById(success_vo.getMessage_id(),1,success_vo.getTime());
                intent.putExtra("message",msg);
                break;
        }
        // A failed broadcast is printed rather than thrown back into the socket callback.
        try {
            context.sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
