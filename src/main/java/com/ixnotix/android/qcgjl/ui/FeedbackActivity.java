/*
 * Collects free-text feedback and sends it in the background, then reports the result on the UI
 * thread. All three buttons share one listener: back closes the screen, delete clears the text,
 * and submit rejects blank input before starting a SystemAsyncTask. When the user is logged in,
 * the task carries the user's id and mobile; otherwise it sends empty strings. The task receives
 * mHandler and the code 102002. mHandler reads an ApiResultVO from the message, and only a zero
 * error code together with that code shows the success toast and closes the screen. finish is
 * overridden so every close plays the slide-right transition.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneria.android.task.SystemAsyncTask;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;

public class FeedbackActivity extends BaseActivity
{
    private Button btnBack;
    private TextView tvTitle;
    
    private EditText etFeedBack;
    private Button btnDel,btnSubmint;
    
    private MyApplication app = null;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        setActivity(this);
        
        app = (MyApplication) getApplication();
        app.addActivity(this);
        
        setTitleAnother(R.string.feedback_title_str);
        initView();
        // Must follow initView, because the listeners are attached to the views it looks up and
        // would hit null fields otherwise.
        onClick();
    }
    
    private void initView()
    {
        btnBack = (Button)findViewById(R.id.titlebartwo_btn_left);
        tvTitle = (TextView) findViewById(R.id.titlebartwo_textview);
        etFeedBack = (EditText) findViewById(R.id.feedback_et);
        btnDel = (Button) findViewById(R.id.feedback_btn_del);
        btnSubmint = (Button) findViewById(R.id.feedback_btn_submit);
    }
    
    private void onClick()
    {
        btnBack.setOnClickListener(new MyClickListener());
        btnDel.setOnClickListener(new MyClickListener());
        btnSubmint.setOnClickListener(new MyClickListener());
    }
    
    /**
     * Every path that closes this screen goes through here, so the back button and a successful
     * submit both slide out the same way.
     */
    @Override  
    public void finish(){  
        super.finish();  
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);  
    } 
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs it, here the main
     * thread, so handleMessage can show toasts and finish the activity.
     */
    private Handler mHandler = new Handler()  
    {  
        public void handleMessage(Message msg)  
        {  
           
            ApiResultVO resultVO = (ApiResultVO) msg.obj;
            
            // A null result is treated as a network failure, and a non-zero error code shows the
            // server's message. A zero code with a message code other than 102002 does nothing.
            if (resultVO != null && resultVO.getErrCode().equals("0"))  
            {  
                switch (msg.what)  
                {  
                    case 102002:  
                        showToast("提交成功!");  
                        finish();  
                    break;  
                    default:  
                    break;  
                }  
            }  
            else 
            {  
                if (resultVO != null){  
                    showToast(resultVO.getErrMsg());  
                }  
                else{  
                    showToast("现在网络不佳，请稍候再试......");  
                }  
            }  
            super.handleMessage(msg);  
        }  
    };  
    
    /**
     * One class serves all three buttons and picks the action by view id.
     */
    private class MyClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.titlebartwo_btn_left:
                    FeedbackActivity.this.finish();
                    break;
                case R.id.feedback_btn_del:
                    etFeedBack.setText("");
                    break; 
                case R.id.feedback_btn_submit:
                    
                    // Trimming means whitespace-only input counts as empty, so "   " only shows
                    // the prompt and no task starts.
                    if("".equals(etFeedBack.getText().toString().trim())){
                        showToast("请输入您的意见或建议");
                        return ;
                    }
                    
                    submitFeedback();
                    
                    break;
                default:
                    break;
            }
        }

    }
    
    
    private void submitFeedback()
    {
        // Both branches send the same trimmed text, handler and message code; only the user id and
        // mobile differ.
        if(Utility.checkUserLogin(app)){
            
            (new SystemAsyncTask(app.getUserInfo().getUserId(),app.getUserInfo().getMobile(),etFeedBack.getText()==null?"":etFeedBack.getText().toString().trim(),mHandler,102002,"http://api.shop.example/app_admin_v330/api/")).execute(); 
            
        }else{
            (new SystemAsyncTask("","",etFeedBack.getText()==null?"":etFeedBack.getText().toString().trim(),mHandler,102002,"http://api.shop.example/app_admin_v330/api/")).execute(); 
        }
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        
        return super.onKeyDown(keyCode, event);
    }
    
}
