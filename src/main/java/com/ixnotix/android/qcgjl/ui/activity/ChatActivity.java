/*
 * Shows one chat room's messages and sends new ones over the chat websocket. onCreate reads the
 * room id, title and optional goods number from the intent, loads the room's stored messages
 * through ChatSqlManager into datas, and registers a receiver for the websocket's broadcasts. Each
 * outgoing message passes through sendMsg, which saves it, shows it with status 0 and sends it; a
 * later "msg_send_success_c" broadcast with the same message_id sets it to status 1. Photos from
 * the camera or album are first uploaded by postFile, and a goods number is first resolved by
 * sendGoodsMsg, and each reply is then turned into a message through sendMsg.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.PersonEditActivity;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.ChatAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.CommonAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SysMsgAdapter;
import com.ixnotix.android.qcgjl.ui.view.MyChatLinerLayout;
import com.ixnotix.android.qcgjl.util.ChatSqlManager;
import com.ixnotix.android.qcgjl.util.ChatWebSocketManager;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.ChatVo;
import com.ixnotix.android.qcgjl.vo.MsgContent;
import com.ixnotix.android.qcgjl.vo.MsgGoodsVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private ListView list;
    /**
     * Backs the adapter in display order, oldest first; loaded, sent and received messages are
     * appended at the end, so setSelection(datas.size()) scrolls to the newest one.
     */
    private ArrayList<ChatVo> datas;
    private EditText et;
    private View send;
    /**
     * Key used both to load stored messages and to drop broadcasts for other rooms; "1" also picks
     * the system-message adapter and hides the input bar.
     */
    String roomId;
    private String goods_no;
    private CommonAdapter<ChatVo> adapter;
    private View rootLay;
    private BroadcastReceiver receiver;

    private IntentFilter filter;
    private ChatSqlManager manager;

    private int keyHeight;
    String title = "";
    /**
     * When true, this screen starts the websocket client itself and opens MainActivity again when
     * it is destroyed.
     */
    private boolean backMain = false;
    private View input_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        input_lay = findViewById(R.id.input_lay);
        roomId = getIntent().getStringExtra("roomId");
        title = getIntent().getStringExtra("title");
        goods_no = getIntent().getStringExtra("goods_no");
        backMain = getIntent().getBooleanExtra("backMain", false);
        if (backMain) {
            // The receiver below answers a "msg_client_open_c" broadcast by logging in, so the
            // client started here is followed by a login once it opens.
            ChatWebSocketManager.initClient(this);
        }
        // room "1" holds system messages, which cannot be answered
        if (TextUtils.equals("1", roomId)) {
            input_lay.setVisibility(View.GONE);
        }

        initTitle();
        keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
        findViewById(R.id.chat_album_lay).setOnClickListener(this);
        findViewById(R.id.chat_camera_lay).setOnClickListener(this);
        findViewById(R.id.chat_goods_lay).setOnClickListener(this);
        rootLay = findViewById(R.id.lay);

        MyChatLinerLayout mLay = (MyChatLinerLayout) findViewById(R.id.chat_lay);
        // Any touch dispatched through the chat layout hides the soft keyboard.
        mLay.setOnDispatchTouch(new Runnable() {

            @Override
            public void run() {
                closeInputMethod();
            }
        });
        send = findViewById(R.id.chat_send_button);
        send.setOnClickListener(this);
        et = (EditText) findViewById(R.id.editText1);
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the send button disabled while the box is empty; onClick still checks the
                // text again before sending.
                send.setEnabled(!StringUtil.isEmpty(s.toString()));
            }
        });
        list = (ListView) findViewById(R.id.list);

        list.setDividerHeight(0);
        datas = new ArrayList<ChatVo>();
        if (TextUtils.equals("1", roomId)) {
            adapter = new SysMsgAdapter(this, datas);
        } else {
            adapter = new ChatAdapter(this, datas);
        }
        list.setAdapter(adapter);

        manager = new ChatSqlManager(this);
        List<ChatVo> list2 = manager.selectByRoomId(roomId);

        // stored messages come newest first; show them oldest first
        if (list2 != null) {
            for (int i = 0; i < list2.size(); i++) {
                // Reads the stored list from its end: with list2 = [c, b, a], i = 0 takes index 2
                // (a), then b, then c.
                ChatVo chatVo = list2.get(list2.size() - 1 - i);
                // Stored messages are shown as delivered (status 1), unlike the status 0 that
                // sendMsg gives a message still waiting for the server.
                chatVo.setStatus(1);
                datas.add(chatVo);
            }
        }
        adapter.notifyDataSetChanged();
        // A position past the last row makes the list scroll to its end.
        list.setSelection(datas.size());
        // Registered only after datas, adapter and manager exist, because every handler uses them;
        // onDestroy unregisters it.
        initReceiver();
        registerReceiver(receiver, filter);

        // Opening with a goods number sends that product into the room at once.
        if (!StringUtil.isEmpty(goods_no)) {
            sendGoodsMsg(goods_no);
        }
    }

    private void initTitle() {
        findViewById(R.id.title_simple_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_simple_mid)).setText(title);
    }

    private void initReceiver() {
        filter = new IntentFilter();

        filter.addAction("msg_send_success_c");

        filter.addAction("receive_message_c");

        filter.addAction("msg_login_success_c");

        filter.addAction("msg_client_open_c");
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                case "msg_client_open_c":
                    // The websocket has connected, so log in with this activity's context.
                    ChatWebSocketManager.Login(ChatActivity.this);
                    break;
                case "msg_login_success_c":
                    // After login the list is rebuilt from the database, replacing everything
                    // shown, in the same oldest-first order as onCreate.
                    datas.clear();
                    List<ChatVo> list2 = manager.selectByRoomId(roomId);

                    if (list2 != null) {
                        for (int i = 0; i < list2.size(); i++) {
                            ChatVo chatVo = list2.get(list2.size() - 1 - i);
                            datas.add(chatVo);
                        }
                    }

                    adapter.notifyDataSetChanged();
                    break;
                case "msg_send_success_c":
                    String msg = intent.getStringExtra("message");
                    // The "message" extra is a JSON object whose "data" member holds the ChatVo.
                    JSONObject parseObject = JSONObject.parseObject(msg);
                    ChatVo vo = JSONObject.parseObject(parseObject.getString("data"), ChatVo.class);
                    // Only this room's messages count; every entry with the acknowledged
                    // message_id is marked sent.
                    if (TextUtils.equals(roomId, vo.getRoom_id())) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (TextUtils.equals(datas.get(i).getMessage_id(), vo.getMessage_id())) {
                                datas.get(i).setStatus(1);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                    break;
                case "receive_message_c":
                    String msg2 = intent.getStringExtra("message");
                    JSONObject parseObject2 = JSONObject.parseObject(msg2);
                    ChatVo vo2 = JSONObject.parseObject(parseObject2.getString("data"), ChatVo.class);
                    if (TextUtils.equals(roomId, vo2.getRoom_id())) {
                        // Adding at index datas.size() appends the received message, then the list
                        // scrolls to it.
                        datas.add(datas.size(), vo2);
                        adapter.notifyDataSetChanged();
                        list.setSelection(datas.size());
                    }
                    break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (backMain) {
            // Returns to the main screen when this chat was opened with backMain.
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void finish() {
        // Records now as the room's last read time on every path through finish(), including the
        // title's back button.
        ChatWebSocketManager.saveLastReadRoomTime(System.currentTimeMillis(), roomId, this);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chat_send_button:
            if (!StringUtil.isEmpty(et.getText().toString())) {
                MsgContent content = new MsgContent();
                content.setText(et.getText().toString());
                // The typed text is wrapped in a MsgContent and sent as JSON with type "text".
                sendMsg(content.toJsonString(), "text");
            }
            break;
        case R.id.chat_camera_lay:
            takePicture();
            break;
        case R.id.chat_album_lay:
            Intent pick = new Intent(Intent.ACTION_PICK, null);
            pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The chosen image comes back in onActivityResult under CODE_PICK_PHOTO.
            startActivityForResult(pick, CODE_PICK_PHOTO);
            break;
        case R.id.title_simple_left:
            finish();
            break;
        }
    }

    /**
     * Builds a ChatVo for this room from the current user and the given content; empty content
     * sends nothing. The random UUID is the id the "msg_send_success_c" handler matches on. Times
     * are in whole seconds, so 12345678 ms becomes 12345.
     */
    private void sendMsg(String content, String type) {
        if (!StringUtil.isEmpty(content)) {

            ChatVo vo = new ChatVo();

            vo.setMessage_id(UUID.randomUUID().toString());

            vo.setContent(content);

            vo.setRoom_id(roomId);

            vo.setNativeTime(System.currentTimeMillis() / 1000);

            vo.setTime(System.currentTimeMillis() / 1000);

            vo.setStatus(0);

            vo.setSend_id(application.getUserToken().getId());

            vo.setMessage_type(type);

            vo.setType("say");

            vo.setStatus(0);

            vo.setName(application.getUserInfo().getNickname());

            vo.setSend_type("consumer");

            try {

                // The message is stored first, then shown, the input cleared, other screens told
                // through "chat_data_change_c", and only then sent. An exception at any step is
                // printed and skips the steps after it.
                manager.save(vo);
                datas.add(vo);
                adapter.notifyDataSetChanged();
                list.setSelection(datas.size());
                et.setText("");
                Intent intent = new Intent("chat_data_change_c");
                intent.putExtra("msg", vo);
                sendBroadcast(intent);
                System.out.println(vo.toJsonObject().toJSONString());

                // The message stays at status 0 until the server's acknowledgement arrives as a
                // broadcast.
                ChatWebSocketManager.getClient(getApplicationContext()).send(vo.toJsonObject().toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case CODE_GOODS:
            if (resultCode == RESULT_OK) {
                ArrayList<String> extra = data.getStringArrayListExtra("goods");
                // Each goods string in the result is sent as its own "product" message.
                for (String string : extra) {
                    sendMsg(string, "product");
                }
            }
            break;
        case CODE_CAMERA:
            if (resultCode == RESULT_OK) {
                // The camera wrote its photo to the path takePicture chose before launching it.
                postFile(capturePath);
            }
            break;
        // The picked photo is copied to a file beside the camera's photos and sent as they are.
        case CODE_PICK_PHOTO:
            if (resultCode == RESULT_OK) {
                try {
                    new File(MSG_PHOTO_DIR).mkdirs();
                    // The file name is the current time in milliseconds, such as 1234 giving
                    // "1234.jpg" in MSG_PHOTO_DIR.
                    String path = MSG_PHOTO_DIR + new Date().getTime() + ".jpg";
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    FileOutputStream out = new FileOutputStream(path);
                    // Streams are closed only after the copy; an IOException skips the upload and
                    // is just printed.
                    PersonEditActivity.copyStream(in, out);
                    out.close();
                    in.close();
                    postFile(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
        }

    }

    /**
     * Request codes that tell onActivityResult which screen returned.
     */
    private final static int CODE_GOODS = 1;
    private final static int CODE_CAMERA = 2;
    private final static int CODE_PICK_PHOTO = 3;

    private final static String MSG_PHOTO_DIR = Constant.SD_PATH + "/QuanCheng/shop/" + "chatPics/";

    /**
     * Set by takePicture before the camera starts and read when CODE_CAMERA returns.
     */
    private String capturePath;

    /**
     * Makes sure the photo folder exists, picks a new file path named by the current millisecond
     * time, and asks the camera app to save its picture there.
     */
    public void takePicture() {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        String out_file_path = MSG_PHOTO_DIR;
        File dir = new File(out_file_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        capturePath = MSG_PHOTO_DIR + new Date().getTime() + ".jpg";
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));

        getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
        startActivityForResult(getImageByCamera, CODE_CAMERA);
    }

    /**
     * Uploads the image as a multipart POST with the user's id, type and secret. In onErrcodeIs0
     * the reply's data.path and data.ext_path become the image and thumbnail paths of an "img"
     * message sent through sendMsg.
     */
    private void postFile(String filePath) {
        HttpRequest.HttpAction result = new BaseHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                JSONObject object = JSONObject.parseObject(response).getJSONObject("data");
                MsgContent content = new MsgContent();
                content.setImagePath(object.getString("path"));
                content.setThumbImagePath(object.getString("ext_path"));
                sendMsg(content.toJsonString(), "img");
            }
        };
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", application.getUserToken().getId());
        params.addBodyParameter("user_type", "consumer");
        params.addBodyParameter("secret", application.getUserToken().getSecret());
        params.addBodyParameter("img", new File(filePath));

        HttpRequest.httpRequest(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                Api.IM_BaseUrl + "conversation/img", params, result, this);
    }

    /**
     * Left empty; this activity does its setup in onCreate.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void getData() {
    }

    /**
     * Asks the server for the goods with this number, sending it under the key "good_no". From the
     * reply's data.goods a MsgGoodsVo is built, given the number passed in, and sent as a
     * "product" message.
     */
    private void sendGoodsMsg(final String goods_no) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.getUserToken().getId());
        map.put("user_type", "consumer");
        map.put("secret", application.getUserToken().getSecret());
        map.put("good_no", goods_no);
        HttpRequest.HttpAction result = new DialogHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                JSONObject parseObject = JSONObject.parseObject(response);
                JSONObject object = parseObject.getJSONObject("data");
                MsgGoodsVo goodsVo = JSONObject.parseObject(object.getString("goods"), MsgGoodsVo.class);
                goodsVo.setNo(goods_no);
                sendMsg(goodsVo.toMsgContent().toJsonString(), "product");
            }
        };
        HttpRequest.getWithToken(Api.IM_BaseUrl + "conversation/goods", map, result, this);
    }

}
