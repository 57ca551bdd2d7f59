/*
 * Lists the user's chat rooms and opens the chosen one in ChatActivity. initView fills the list
 * from the room response cached under "rooms", and getData requests a fresh list, caches it and
 * shows it; setData is the one parser for both sources. A long press offers to delete a room on
 * the server and removes its row only once the server reports success. A receiver redraws the rows
 * whenever a "receive_message_c" broadcast arrives.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MessageRoomAdapter;
import com.ixnotix.android.qcgjl.util.ACache;
import com.ixnotix.android.qcgjl.vo.ChatRoomVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private ListView list_view;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged shows each change.
     */
    protected List<ChatRoomVo> mDatas;
    private MessageRoomAdapter adapter;
    private ACache aCache;
    private BroadcastReceiver receiver;

    private IntentFilter filter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chat_room);
        mDatas = new ArrayList<ChatRoomVo>();
        adapter = new MessageRoomAdapter(getApplicationContext(), mDatas);
        list_view = (ListView) findViewById(R.id.room_list);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(this);
        list_view.setOnItemLongClickListener(this);
        aCache = ACache.get(this);

        // show the cached room list until the fresh one arrives
        String asString = aCache.getAsString("rooms");
        // setData skips a null or empty string, so the first run without a cache shows an empty
        // list.
        setData(asString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initReceiver();
        registerReceiver(receiver, filter);
    }

    private void initReceiver() {
        filter = new IntentFilter();
        filter.addAction("receive_message_c");

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                case "receive_message_c":
                    // Only redraws the rows; the room list is not fetched again.
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void initTitleBar() {
        findViewById(R.id.title_simple_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_simple_mid)).setText("消息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check covers a resume before initView has created the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void getData() {
        getMessageRooms();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void getMessageRooms() {
        Log.i("TAG", "message");
        String baseUrl = Api.IM_BaseUrl + "conversation/room";
        DialogHttpAction result = new DialogHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                // The raw response is cached before parsing, so the next visit can show it at
                // once.
                aCache.put("rooms", response);
                setData(response);
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.getUserToken().getId());
        map.put("secret", application.getUserToken().getSecret());
        map.put("user_type", "consumer");

        HttpRequest.getRequest(baseUrl, map, result);

    }

    /**
     * Expects a body shaped like {"data":{"rooms":[...]}} and replaces the whole list with the
     * parsed rooms; empty input leaves the list as it is.
     */
    private void setData(String response) {
        if (!TextUtils.isEmpty(response)) {
            JSONObject parseObject2 = JSONObject.parseObject(response);
            JSONObject data = parseObject2.getJSONObject("data");
            List<ChatRoomVo> array = JSONArray.parseArray(data.getString("rooms"), ChatRoomVo.class);
            mDatas.clear();
            mDatas.addAll(array);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ChatRoomActivity.this, ChatActivity.class);
        // ChatActivity reads these two extras as its room id and title.
        intent.putExtra("roomId", mDatas.get(position).getId());
        intent.putExtra("title", mDatas.get(position).getName());
        startActivity(intent);
    }

    /**
     * Asks the server to delete the room, signing the POST with the user's id, type and secret.
     */
    private void deleteRoom(String roomId, HttpRequest.HttpAction result) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.getUserToken().getId());
        map.put("user_type", "consumer");
        map.put("secret", application.getUserToken().getSecret());
        map.put("room_id", roomId);
        HttpRequest.postWithToken(Api.IM_BaseUrl + "conversation/delete", map, result, this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row is removed by the position captured at the long press, and only in the success
        // callback.
        new AlertDialog.Builder(this).setItems(new String[] { "删除会话" }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpRequest.HttpAction result = new DialogHttpAction(ChatRoomActivity.this) {
                    @Override
                    public void onErrcodeIs0(String response) {
                        mDatas.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                };
                deleteRoom(mDatas.get(position).getId(), result);
            }
        }).show();
        // Returning true consumes the long press, so the item click does not also fire.
        return true;
    }
}
