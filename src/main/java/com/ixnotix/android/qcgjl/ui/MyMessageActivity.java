/*
 * Shows the user's messages in a pull-to-refresh list loaded through UserAsyncTask, which reports
 * back through mHandler under the message code 101010. initMessageData starts each load and clears
 * isRefeshFinish. mHandler then reads the ApiResultVO, stores the read time, adjusts currentPage,
 * fills messageList and allows loading again. isRefesh is set by the pull and bottom-scroll
 * listeners before a load and tells the handler whether to reset to page 1.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.ixneria.android.task.UserAsyncTask;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.MessageVo;
import com.ixnotix.android.qcgjl.ui.adapter.MessageAdapter;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyMessageActivity extends BaseActivity {

    private RTPullListView lvMessage;
    private Button btnBack;
    private MessageAdapter messageAdapter;
    /**
     * Page size passed to UserAsyncTask with each request.
     */
    private static int PAGE_SIZE = 10; // 每一页数量
    private boolean isRefesh = true; // 是刷新？还是更多
    /**
     * False while a request is outstanding; the bottom-scroll listener checks it so that loads do
     * not overlap.
     */
    private boolean isRefeshFinish = true; // 刷新是否已经完成
    private int currentPage = 1; // 当前页
    private List<MessageVo> messageList = new ArrayList<MessageVo>();
    private MyApplication app = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_activity);
        setActivity(this);
        app = (MyApplication) getApplication();
        app.addActivity(this);
        setTitleAnother(R.string.message_title_str);
        initView();
        initEvent();
        // Views are looked up before initListView binds the adapter and starts the first load.
        initListView();
    }

    private void initView() {
        lvMessage = (RTPullListView) findViewById(R.id.messagelist_lv);
        btnBack = (Button) findViewById(R.id.titlebartwo_btn_left);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEvent() {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * list刷新数据
     */
    private void initListView() {
        // Emptied before the adapter is bound to it, so the list starts blank.
        messageList.clear();
        messageAdapter = new MessageAdapter("", messageList, MyMessageActivity.this);
        lvMessage.setAdapter(messageAdapter);
        initMessageData(currentPage, PAGE_SIZE);

        lvMessage.setonRefreshListener(new RTPullListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always requests page 1, and the handler resets currentPage to match.
                isRefesh = true;
                initMessageData(1, PAGE_SIZE);
            }
        });

        lvMessage.setScrollToBottomListener(new RTPullListView.ScrollToBottomListener() {
            @Override
            public void toBottom() {
                // Asks for the page after currentPage, and only when no load is in flight.
                if (isRefeshFinish) {
                    isRefesh = false;
                    initMessageData(currentPage + 1, PAGE_SIZE);
                }
            }
        });
    }

    /**
     * 发送消息获取请求
     */
    private void initMessageData(int page, int size) {
        // 在点击刷新之后，有可能上一次的刷新还没有完成
        isRefeshFinish = false;
        // Shows the refresh header; the handler closes it on every outcome.
        lvMessage.clickToRefresh();
        // 当前登录用户的userId
        String userId = (app.getUserInfo() == null) ? "" : app.getUserInfo()
                .getUserId();
        // 消息请求链接
        String url = "http://api.coupons.example/app_admin_v330/api/";
        (new UserAsyncTask(userId, page, size, mHandler, 101010, url))
                .execute();
    }

    /**
     * Created with no looper argument, so it runs handleMessage on the thread that builds the
     * activity and may touch views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ApiResultVO resultVO = (ApiResultVO) msg.obj;
            // Only error code "0" counts as success; 101010 matches the code passed to
            // UserAsyncTask.
            if (resultVO != null && resultVO.getErrCode().equals("0")) {
                switch (msg.what) {
                    case 101010:
                        // 获取时间，用于标识未读消息
                        Long time = new Date().getTime();
                        // 记录时间
                        SharedPreferences sp = getSharedPreferences("message_readtime", MODE_PRIVATE);
                        sp.edit().putLong("readTime", time).commit();
                        // Example: at page 1, a bottom scroll requests page 2, and this step sets
                        // currentPage to 2. If the content is null, it drops back to 1. If
                        // isRefesh is set, it is reset to 1.
                        currentPage++;
                        if (isRefesh) {
                            messageList.clear();
                            currentPage = 1;
                        }
                        if (resultVO.getContent() != null) {
                            // The returned content replaces the list's contents rather than being
                            // appended.
                            messageList.clear();
                            messageList.addAll((List<MessageVo>) resultVO.getContent());
                        } else {
                            currentPage--;
                        }
                        // Count and list are both given to the adapter before the redraw.
                        messageAdapter.setCount(messageList.size());
                        messageAdapter.setList(messageList);
                        messageAdapter.notifyDataSetChanged();
                        lvMessage.onRefreshComplete();
                        // Raises a shared static flag after each successful load.
                        Constant.personcenter_fragment_flush = true;
                        // 刷新完成
                        isRefeshFinish = true;
                        break;
                    default:
                        break;
                }
            } else if (resultVO != null) {
                showToast(resultVO.getErrMsg());
            } else {
                showToast("现在网络不佳，请稍候再试......");
            }
            // Runs on every path, so a failed or error response also re-enables bottom scrolling
            // and closes the header.
            isRefeshFinish = true;
            lvMessage.onRefreshComplete();
        }
    };
}
