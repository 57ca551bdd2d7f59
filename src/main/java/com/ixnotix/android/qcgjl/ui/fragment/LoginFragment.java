/*
 * Logs a user in with phone number and password. The click handler checks the input, runs the
 * password through Utility.SHA1 and starts a UserAsyncTask that reports back through mHandler with
 * message code 101001. On success the handler stores the user in the application, a file, UserUtil
 * and MyUtil, raises the flush flags on Constant, fetches the user's invite code and finishes the
 * activity. The password field is shared: the click stores the hashed value there and the handler
 * writes that same value into the returned user.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.task.UserAsyncTask;
import com.ixneria.android.util.JsonRequestUtil;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.InviteInfo;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.UserVo;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;
import com.ixnotix.android.qcgjl.ui.util.MyUtil;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;
import com.ixnotix.android.qcgjl.ui.util.UserUtil;

public class LoginFragment extends BaseFragment {

    private Button loginBtn;
    private TextView tvResetPassword;
    private View view;
    private MyApplication app;
    private String account = "", phone = "", password = "";
    private EditText LoginPhoneEt, LoginPasswordEt;
    private  UserVo userVO =null;

    @Override
    public void initData(Bundle savedInstanceState) {

        app = (MyApplication) getActivity().getApplication();

        initFragmentView();
        // Listeners are attached only after initFragmentView has found the views.
        onClick();

    }

    /**
     * 初始化界面
     */
    private void initFragmentView() {
        LoginPhoneEt = (EditText) view.findViewById(R.id.login_et_account);
        LoginPasswordEt = (EditText) view.findViewById(R.id.login_et_password);
        loginBtn = (Button) view.findViewById(R.id.login_bt_login);
        tvResetPassword = (TextView) view.findViewById(R.id.login_tv_losspassword);
    }

    /**
     * 监听按钮
     */
    private void onClick() {
        tvResetPassword.setOnClickListener(new MyClickListener());
        loginBtn.setOnClickListener(new MyClickListener());
    }

    /**
     * One listener class serves both the reset-password link and the login button, told apart by
     * view id.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.login_tv_losspassword:
                Intent intentpwd = new Intent("com.ixnotix.android.qcgjl.ui.PwdResetActivity");
                startActivity(intentpwd);
                break;
            case R.id.login_bt_login:
                phone = LoginPhoneEt.getText().toString().trim();
                password = LoginPasswordEt.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty phone, phone not 11
                // characters long, empty password. Example: a 10-digit number gets the length
                // message even if the password is also empty.
                if (TextUtil.isEmpty(phone)) {
                    showToast("请先输入您注册时填写的手机号");
                } else if (phone.length() != 11) {
                    showToast("您的手机号位数不正确哦");
                } else if (TextUtil.isEmpty(password)) {
                    showToast("请先输入您的密码");
                } else {
                    // From here on password holds the hashed value, not the typed text, and the
                    // handler relies on that.
                    password = Utility.SHA1(password);
                    startProgressDialog(R.string.progress_login_waiting_str);
                    // 101001 is the message code mHandler matches on; the task gets the phone, the
                    // hashed password and the handler to report to.
                    UserAsyncTask task = new UserAsyncTask(phone, password,mHandler, 101001,"http://api.shop-guide.example/app_admin_v330/api/");
                    task.execute();

                }
                break;
            }

        }
    }

    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed first, whatever the outcome.
            stopProgressDialog();
            ApiResultVO resultVO = (ApiResultVO) msg.obj;
            // Success needs a non-null result with errCode "0"; msg.what then picks the action,
            // and only 101001 is handled.
            if (resultVO != null && resultVO.getErrCode().equals("0")) {
                switch (msg.what) {
                    case 101001:
                        // The returned content is cast to UserVo and given the hashed password
                        // before it is stored in the four places below.
                        userVO = (UserVo) resultVO.getContent();
                        userVO.setPassword(password);
                        app.setUserInfo(userVO);
                        Utility.keepUserInfo(userVO,
                                new FileHelper(app), "user_login_info.txt");

                        // 将User保存到本地
                        UserUtil.saveUser(userVO, app);

                        // 将用户ID保存到本地
                        MyUtil sp = new MyUtil(app);
                        sp.saveId(userVO.getUserId());
                        // The toast and the invite-code request need an attached activity, since
                        // callMyInviteCode reaches the application through getActivity(); the
                        // flags below are set either way.
                        if (getActivity() != null) {
                            showToast("登录成功!");
                            callMyInviteCode();
                        }
                        // Raises the flush flag for each listed screen once the login has been
                        // stored.
                        Constant.coupon_fragment_flush = true;
                        Constant.personcenter_fragment_flush = true;
                        Constant.product_fragment_flush = true;
                        Constant.nearby_fragment_flush = true;
                        Constant.coupon_detail_flush = true;
                        if (getActivity() != null) getActivity().finish();
                        break;
                }
            } else {
                // A failed result shows the server's message only when it is non-empty; a null
                // result shows the network message instead.
                if (resultVO != null) {
                    if (!"".equals(resultVO.getErrMsg())) {
                        showToast(resultVO.getErrMsg());

                    }
                } else {
                    showToast("现在网络不佳，请稍候再试......");
                }

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Inflates the layout without a parent and keeps it in view for initFragmentView to search.
     */
    public View initView(LayoutInflater inflater) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.login_content, null);
        return view;
    }


    /**
     * Needs the application's user info, which the handler has just set. The reply's
     * datas.ownInviteCode is saved through InviteInfo only when it is non-empty.
     */
    private void callMyInviteCode(){
        String url = UrlUtility.getUserInviteCode(
                ((MyApplication) getActivity().getApplication()).
                        getUserInfo().getUserId());
        final InviteInfo info = new InviteInfo(getActivity());
        JsonRequestUtil.volleyStringRequest(
                LoginFragment.this, url, "",
                new JsonRequestUtil.onErrcodeIs0Response() {
                    @Override
                    public void onErrcodeIs0(String response) {
                        JSONObject json = JSONObject.parseObject(response);
                        JSONObject codeJson = json.getJSONObject("datas");
                        String codeStr = codeJson.getString("ownInviteCode");
                        if (!TextUtil.isEmpty(codeStr)) {
                            info.saveMyCode(codeStr);
                        }
                    }
                });
    }
}
