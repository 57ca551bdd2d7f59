/*
 * Builds the settings screen and handles its entries. Help, feedback, about and the agreement open
 * other activities; logout clears the current user and shows the person-center fragment again;
 * update runs a self-update. The update path is: update(), then UpdateVersionTask fetches the
 * version JSON off the main thread and compares versionId with the installed versionCode, then
 * updateApk downloads the package on a worker thread to external storage. The download thread and
 * DownLoadThread share total, length, loadFlag and flag; each second DownLoadThread sends a tick
 * to mHandler, which redraws the notification and offers installation near completion.
 * initView(LayoutInflater) must run before initData, because initData looks up widgets in the
 * inflated view.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.VersionVO;
import com.ixnotix.android.qcgjl.ui.MainActivity;
import com.ixnotix.android.qcgjl.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PersonSetFragment extends BaseFragment {

    private View view;

    private Button btnBack;
    private TextView tvTitle;

    private TextView tvUseInfo_a, tvUseInfo_b;
    private TextView tvFeedBack_a, tvFeedBack_b;
    private TextView tvUpdate_a, tvUpdate_b;
    private TextView tvAbout_a, tvAbout_b;
    private TextView tvAgreement_a, tvAgreement_b;
    private TextView tvExit_a, tvExit_b;

    /**
     * True while a download started by updateApk is running; update() checks it to refuse a second
     * download, and it is cleared on completion or failure.
     */
    public boolean flag = false;
    private ProgressDialog myProgressDialog = null;
    /**
     * Download path taken from the version response and appended by updateApk to the server base;
     * being static, it outlives this fragment instance.
     */
    public static String URL = "";
    private NotificationManager mNotificationManager;
    private Notification notif;
    /**
     * Content length written by the download thread and read by mHandler to compute the percent;
     * when the server gives none, it is set to total after the copy ends.
     */
    private int length;
    /**
     * Absolute path of the downloaded package, set when a download starts; update() installs
     * straight from it when the file already exists, with no version check.
     */
    public static String FILEPATH = "";
    public int total = 0;
    /**
     * Keeps DownLoadThread ticking; it is cleared when mHandler sees completion or when the
     * download fails, which ends the tick loop.
     */
    public boolean loadFlag = true;

    /**
     * Handles its messages on the thread that built the fragment, so it can show dialogs and
     * update the notification. Code 0 is a progress tick and 102003 carries a version result.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Guards the division below, since length stays 0, or -1 when no length is
                    // known, until the copy ends.
                    if (length <= 0) {
                        break;
                    }
                    // Integer percent, for example total 512000 of length 1024000 gives 51200000 /
                    // 1024000 = 50.
                    int precent = (total * 100) / length;
                    // Completion counts from one byte short of the full length; clearing loadFlag
                    // stops the ticks and clearing flag lets update() run again.
                    if (total>=(length-1)) {
                        loadFlag = false;
                        flag = false;

                        if (!loadFlag) {
                            new AlertDialog.Builder(getActivity()).setTitle("安装").setMessage("下载已完成").setPositiveButton("安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    File file = new File(FILEPATH);
                                    ReplaceLaunchApk(file);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        }
                    }
                    // Still runs on the completing tick, so the notification shows the final
                    // percent.
                    notif.contentView.setTextViewText(R.id.content_view_text1, "全城逛街  下载进度:" + precent + "%");
                    notif.contentView.setProgressBar(R.id.content_view_progress, 100, precent, false);
                    // Reuses id 0, so it replaces the notification posted by setDefault instead of
                    // adding new ones.
                    mNotificationManager.notify(0, notif);
                    break;
                // 版本信息请求结果
                case 102003:
                    cancelProgress();
                    ApiResultVO apiResultVO = (ApiResultVO) msg.obj;
                    // errCode "0" means success. Any other code shows the result's errMsg, and a
                    // null result shows the network-problem toast.
                    if (apiResultVO != null && apiResultVO.getErrCode().equals("0")) {
                        if (apiResultVO.getContent() != null) {
                            VersionVO versionVO = (VersionVO) apiResultVO.getContent();
                            getVersionCode();
                            int code = versionVO.getVersionCode();
                            // Only a strictly greater server code offers the update; an equal or
                            // lower code shows the already-latest toast.
                            if (code > version) {
                                URL = versionVO.getDownloadUrl();
                                new AlertDialog.Builder(getActivity()).setTitle("更新").setMessage(versionVO.getUpdateContent()).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        updateApk();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                            } else {
                                Toast.makeText(getActivity(), "您已经是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "您已经是最新版本", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (apiResultVO != null) {
                            Toast.makeText(getActivity(), apiResultVO.getErrMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "现在网络不佳，请稍候再试......", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both steps use the view that initView(LayoutInflater) stored.
        initView();
        onClick();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.person_set_activity, null);
        return view;

    }

    /**
     * Each settings entry has two text views, and both are later given the same action.
     */
    private void initView() {
        btnBack = (Button) view.findViewById(R.id.titlebartwo_btn_left);
        tvTitle = (TextView) view.findViewById(R.id.titlebartwo_textview);

        tvUseInfo_a = (TextView) view.findViewById(R.id.personset_tv_userinfo01);
        tvUseInfo_b = (TextView) view.findViewById(R.id.personset_tv_userinfo02);

        tvFeedBack_a = (TextView) view.findViewById(R.id.personset_tv_feedback01);
        tvFeedBack_b = (TextView) view.findViewById(R.id.personset_tv_feedback02);

        tvUpdate_a = (TextView) view.findViewById(R.id.personset_tv_update01);
        tvUpdate_b = (TextView) view.findViewById(R.id.personset_tv_update02);

        tvAbout_a = (TextView) view.findViewById(R.id.personset_tv_about01);
        tvAbout_b = (TextView) view.findViewById(R.id.personset_tv_about02);

        tvAgreement_a = (TextView) view.findViewById(R.id.personset_tv_agreement01);
        tvAgreement_b = (TextView) view.findViewById(R.id.personset_tv_agreement02);

        tvExit_a = (TextView) view.findViewById(R.id.personset_tv_exit01);
        tvExit_b = (TextView) view.findViewById(R.id.personset_tv_exit02);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("设置");
    }

    /**
     * Every view gets its own MyClickListener, but all of them dispatch on the view id, so either
     * view of a pair does the same thing.
     */
    private void onClick() {
        btnBack.setOnClickListener(new MyClickListener());

        tvUseInfo_a.setOnClickListener(new MyClickListener());
        tvUseInfo_b.setOnClickListener(new MyClickListener());

        tvFeedBack_a.setOnClickListener(new MyClickListener());
        tvFeedBack_b.setOnClickListener(new MyClickListener());

        tvUpdate_a.setOnClickListener(new MyClickListener());
        tvUpdate_b.setOnClickListener(new MyClickListener());

        tvAbout_a.setOnClickListener(new MyClickListener());
        tvAbout_b.setOnClickListener(new MyClickListener());

        tvAgreement_a.setOnClickListener(new MyClickListener());
        tvAgreement_b.setOnClickListener(new MyClickListener());

        tvExit_a.setOnClickListener(new MyClickListener());
        tvExit_b.setOnClickListener(new MyClickListener());

    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.titlebartwo_btn_left:
                    // Toggles the side menu held in MainActivity's static field.
                    MainActivity.menu.toggle();
                    break;
                case R.id.personset_tv_userinfo01:
                case R.id.personset_tv_userinfo02:
                    // Screens are opened by implicit action strings, so each target needs a
                    // matching intent filter.
                    startActivity(new Intent("com.ixnotix.android.qcgjl.ui.HelperActivity"));
                    break;
                case R.id.personset_tv_feedback01:
                case R.id.personset_tv_feedback02:
                    startActivity(new Intent("com.ixnotix.android.qcgjl.ui.FeedBackActivity"));
                    break;
                case R.id.personset_tv_update01:
                case R.id.personset_tv_update02:
                    update();
                    break;
                case R.id.personset_tv_about01:
                case R.id.personset_tv_about02:
                    startActivity(new Intent("com.ixnotix.android.qcgjl.ui.AboutActivity"));
                    break;
                case R.id.personset_tv_agreement01:
                case R.id.personset_tv_agreement02:
                    Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.WebActivity");
                    intent.putExtra("url", getResources().getString(R.string.system_protocol_url_str));
                    // The title goes as the int resource id, not the resolved text.
                    intent.putExtra("title", R.string.service_title_str);
                    startActivity(intent);
                    break;
                case R.id.personset_tv_exit01:
                case R.id.personset_tv_exit02:
                    new AlertDialog.Builder(getActivity()).setMessage("您确定要注销该账户吗?").setPositiveButton("注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the global current user, swaps in a new PersonCenterFragment
                            // so it shows no user, then toggles the menu.
                            Constant.CURRENT_USER = null;
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_personcenter, new PersonCenterFragment()).commit();
                            MainActivity.menu.toggle();
                        }
                    }).setNegativeButton("取消", null).show();
                    break;

                default:
                    break;
            }
        }
    }

    // 升级版本

    public void update(){
        // Refuses while a download runs. If a package file exists at FILEPATH it is installed
        // without contacting the server; otherwise a version check starts.
        if(flag){
            Toast.makeText(getActivity(), "正在下载,请稍候！", Toast.LENGTH_SHORT).show();
        }else{
            File file = new File(FILEPATH);
            if (file.exists()) {
                ReplaceLaunchApk(file);
            }else{
                updateVersion();
            }
        }
    }

    /**
     * Installed versionCode, refreshed by getVersionCode before each comparison; it keeps its last
     * value if the package lookup fails.
     */
    private int version;
    private void getVersionCode() {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void updateVersion() {

        // Shows a loading dialog; onPostExecute cancels it whether the request succeeds or fails.
        showProgress(null, getActivity().getResources().getString(R.string.progress_loading_waitiong_str));
        UpdateVersionTask();
    }

    private void UpdateVersionTask() {

        // The fetch runs in the background and onPostExecute runs on the UI thread, where dialogs
        // and toasts may be shown.
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... arg0) {
                // Stays empty when the fetch fails; parsing it in onPostExecute then throws, which
                // leads to the network-problem toast.
                String json = "";
                String url_version = "http://203.0.113.10:8080/app_admin_v3/api/version/get?appType=android";
                try {
                    URL getVersionURL = new URL(url_version);
                    InputStream jsonIn = getVersionURL.openStream();
                    json = Utility.inputStream2String(jsonIn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                cancelProgress();
                try {
                    JSONObject myJsonObject = new JSONObject(result);
                    // Expects the fields under a datas object; a missing key throws and ends in
                    // the network-problem toast.
                    JSONObject jsonData = myJsonObject.getJSONObject("datas");
                    String code = jsonData.getString("versionId");
                    String updateContent = jsonData.getString("changeLog");
                    String downloadUrl = jsonData.getString("downloadUrl");
                    if (code != null && !"".equals(code)) {
                        getVersionCode();
                        // versionId must parse as a decimal int, or the catch handles it. For
                        // example versionId "12" against installed 10 offers the update, and "10"
                        // shows the already-latest toast.
                        int versionCode = Integer.parseInt(jsonData.getString("versionId"));
                        if (versionCode > version) {
                            URL = downloadUrl;
                            new AlertDialog.Builder(getActivity()).setTitle("更新").setMessage(updateContent).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updateApk();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                        } else {
                            Toast.makeText(getActivity(), "您已经是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "您已经是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "现在网络不佳，请稍候再试......", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
    
    /**
     * Marks a download as active and resets the counters before starting the worker thread, so the
     * first tick does not see stale values.
     */
    private void updateApk() {

        flag = true;
        loadFlag = true;
        total = 0;
        new Thread(new Runnable() {
            public void run() {
                // The URL from the version response is treated as a path relative to the server
                // base.
                String loadUrl = "http://203.0.113.10:8080/app_admin_v3/" + URL;
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(loadUrl);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // getContentLength gives -1 when the length is unknown, and the int cast keeps
                    // that value.
                    length = (int) entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        // The notification and DownLoadThread start only once the body stream is
                        // open, so no ticks arrive before then.
                        setDefault(Notification.FLAG_ONGOING_EVENT);
                        // Saves the file under the last path segment of the download address.
                        FILEPATH = getFileName(loadUrl);
                        File file = new File(FILEPATH);
                        fileOutputStream = new FileOutputStream(file);
                        byte[] b = new byte[1024];
                        int charb = -1;
                        // Copies in 1 KB chunks and adds each chunk's count to total, which
                        // mHandler reads for the percent.
                        while ((charb = is.read(b)) != -1) {
                            fileOutputStream.write(b, 0, charb);
                            total += charb;
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // With no server length the percent can't be computed during the copy; setting
                    // length to total lets the next tick see completion.
                    if (length <= 0) {
                        length = total;
                    }

                    if (entity != null && entity.isStreaming() == true) {
                        InputStream instream = entity.getContent();
                        if (instream != null)
                            instream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the partial file is deleted so update() won't install it, and
                    // both flags are cleared to stop the ticks and allow a retry.
                    new File(FILEPATH).delete();
                    loadFlag = false;
                    flag = false;
                }
            }
        }).start();
    }
    
    /**
     * Takes the text after the last slash and places it in a downloadapk folder on external
     * storage, creating that folder if needed; for example files/app.apk becomes
     * downloadapk/app.apk under the storage root.
     */
    public static String getFileName(String pathandname) {

        // lastIndexOf gives -1 when there is no slash, so start is 0 and the whole string is used.
        int start = pathandname.lastIndexOf("/") + 1;
        String fileName = pathandname.substring(start, pathandname.length());

        File rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "downloadapk");

        if (!rootFile.exists())

            rootFile.mkdirs();

        File file = new File(rootFile.getAbsoluteFile(), fileName);

        return file.getAbsolutePath();
    }
    
    @Override
    public void showProgress(String title, String message) {

        // Cancels any earlier dialog so only one stays open; exceptions, for example when no
        // activity is attached, are ignored.
        try {
            if (myProgressDialog != null) {
                myProgressDialog.cancel();
            }
            myProgressDialog = ProgressDialog.show(getActivity(), title, message);
            myProgressDialog.setCancelable(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void cancelProgress() {
        try {
            // Exceptions are ignored here too, so dismissing after the activity has gone does not
            // crash.
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
                myProgressDialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hands the file to the system installer through ACTION_VIEW with the APK MIME type and a file
     * Uri.
     */
    private void ReplaceLaunchApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        getActivity().startActivity(intent);

    }
    
    private void setDefault(int defaults) {

        // 开启一个新的活动，用来开启动作
        Intent intent = new Intent(getActivity(), PersonSetFragment.class);
        PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // 实例化一个通知，指定图标、概要
        notif = new Notification();
        notif.icon = R.drawable.app_icon;
        notif.tickerText = "新通知";
        // The RemoteViews layout holds the text and progress bar ids that mHandler updates.
        notif.contentView = new RemoteViews(getActivity().getPackageName(), R.layout.myprogessbar);
        notif.contentIntent = pIntent;
        mNotificationManager.notify(0, notif);

        new DownLoadThread().start();

    }
    /**
     * Ticks while loadFlag is true, sleeping one second before each message 0 to mHandler. It
     * never touches views itself; all UI work happens in the handler.
     */
    public class DownLoadThread extends Thread {
        public void run() {
            super.run();
            if(!loadFlag){
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
            while (loadFlag) {
                try {
                    sleep(1000);
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
