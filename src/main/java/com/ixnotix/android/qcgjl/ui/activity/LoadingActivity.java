/*
 * Splash screen that runs a few startup tasks and then opens MainActivity after a short delay.
 * onCreate makes the window untitled and full-screen, clears the login state once per app version,
 * starts the start-up image check, and posts a delayed message to mHandler. The handler starts
 * MainActivity and finishes this screen. getUpImage stores the server's image settings and, when
 * the image is enabled, calls downPicHttp if the cached file is missing or came from another URL.
 * The stored start-picture path records which URL the file on disk came from.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AppUtils;
import com.ixnotix.android.qcgjl.util.LoginUtil;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.vo.UpImageVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends BaseActivity {
    /**
     * Handles any message the same way, ignoring its what value. It opens the main screen and
     * closes this one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startActivity(new Intent(LoadingActivity.this, MainActivity.class));
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIfDistroyStopLocation(false);
        // requestWindowFeature must run before any content view is set, so it and the full-screen
        // flags come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        SharedPreferencesUtil util_first_load = new SharedPreferencesUtil(
                this, "firstLoad");
        // The key is the current version name. On the first launch of each version the lookup
        // finds false, so the user is unregistered once and the key is then stored as true.
        if (!util_first_load.getBoolean(AppUtils.getVersionName(this))) {
            LoginUtil.unRegister(this);
            util_first_load.saveBoolean(AppUtils.getVersionName(this), true);
        }

        getUpImage();

        // The 500 ms timer does not wait for the image request, so the download can still be
        // running after the main screen opens.
        mHandler.sendEmptyMessageDelayed(1, 500);// 进入主页面
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    @SuppressLint("NewApi")
    protected void initView() {
        // 隐藏虚拟按键
        hideNavigation();
        setContentView(R.layout.activity_loading);
    }

    @SuppressLint("NewApi")
    private void hideNavigation() {
        // On SDK level 11 and below the navigation bar is left alone.
        if (Build.VERSION.SDK_INT > 11) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void getData() {
    }

    private void getUpImage() {
        String url = Api.START_UP_IMAGE;
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "android");
        HttpRequest.getRequest(url, map,
                new BaseHttpAction(getApplicationContext()) {
                    @Override
                    public void onErrcodeIs0(String response) {
                        JSONObject jsonObject = JSONObject
                                .parseObject(response);
                        jsonObject = jsonObject.getJSONObject("data");
                        UpImageVo vo = JSONObject.parseObject(
                                jsonObject.toJSONString(), UpImageVo.class);

                        // The settings are stored whatever status the server returns.
                        UpImageVo.save(getApplicationContext(), vo);

                        // Status "1" enables the image. For example, if the file exists and its
                        // recorded URL equals getPicUrl(), no download happens. A changed URL or a
                        // missing file triggers a new download.
                        if (TextUtils.equals(vo.getStatus(), "1")) {
                            File file = new File(Constant.UP_IMAGE_PATH);
                            if (!file.exists()
                                    || !TextUtils.equals(
                                    vo.getPicUrl(),
                                    SharedPreferencesUtil.getStartPicPath(LoadingActivity.this))) {
                                downPicHttp(vo.getPicUrl());
                            }
                        } else {
                            // Clearing the recorded path means that if the image is enabled again
                            // later, even with the same URL, it is downloaded again.
                            SharedPreferencesUtil.saveStartPicPath(
                                    LoadingActivity.this, "");
                        }
                    }
                });
    }

    /**
     * The old file is deleted first and the new image is downloaded to the same path. The URL is
     * recorded only on success, so after a failed download the file is missing and the next launch
     * retries.
     */
    public void downPicHttp(final String picUrl) {
        HttpUtils http = new HttpUtils();
        File deleteFile = new File(Constant.UP_IMAGE_PATH);
        deleteFile.delete();
        http.download(picUrl, Constant.UP_IMAGE_PATH, true, true,
                new RequestCallBack<File>() {

                    // A failed download is ignored here. The missing file makes getUpImage retry
                    // on the next start.
                    @Override
                    public void onFailure(HttpException exception,
                                          String message) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        SharedPreferencesUtil.saveStartPicPath(
                                LoadingActivity.this, picUrl);
                    }
                });
    }
}
