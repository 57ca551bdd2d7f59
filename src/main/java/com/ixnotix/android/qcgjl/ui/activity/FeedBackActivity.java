/*
 * Collects free-text feedback, limits it to 140 characters while the user types, and posts it to
 * the feedback endpoint. initView wires the edit box, the counter label and the submit button. A
 * TextWatcher refreshes the counter after each edit and removes input that goes past the limit.
 * Submit goes through checkEdit, which sends only non-empty text, and the request closes the
 * screen once the server reports success. The title bar's left button also closes the screen.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    EditText editFeedback;
    /**
     * Counter label that shows the current length over the 140 limit.
     */
    private TextView num;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feed_back);
        editFeedback = (EditText) findViewById(R.id.edit_feedback);
        num = (TextView) findViewById(R.id.text_num);
        findViewById(R.id.submit).setOnClickListener(this);
        // onTextChanged keeps the latest text in temp, and afterTextChanged reads it. This works
        // because the platform calls onTextChanged before afterTextChanged for every edit.
        editFeedback.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart; // 光标开始位置
            private int editEnd; // 光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read after the edit, so editStart sits just past the character
                // that was just entered.
                editStart = editFeedback.getSelectionStart();
                editEnd = editFeedback.getSelectionEnd();
                num.setText(temp.length() + "/140");
                if (temp.length() > 140) {
                    showShortToast("你输入的字数已经超过了限制！");
                    // Removes the character before the cursor. For example, typing a 141st
                    // character at the end leaves the cursor at 141, so the range 140 to 141 is
                    // deleted.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // Both the delete and setText fire this watcher again, which refreshes the
                    // counter from the shortened text.
                    editFeedback.setText(s);
                    editFeedback.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        ((TextView) findViewById(R.id.title_simple_mid)).setText(getTextString(R.string.activity_feed_back_title));

        findViewById(R.id.title_simple_left).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_simple_right)).setText("");
    }

    @Override
    protected void getData() {
    }

    /**
     * Sends the raw text under the key content, together with the user's token. Only the success
     * callback is overridden: it shows a thank-you toast and closes the screen. Every other
     * outcome is left to DialogHttpAction.
     */
    private void feedBack() {
        String url = Api.FEEDBACK;
        Map<String, String> map = new HashMap<>();
        map.put("content", editFeedback.getText().toString());
        HttpRequest.postWithToken(url, map, new DialogHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                showShortToast("提交成功！谢谢您的宝贵意见！");
                finish();
            }
        }, this);
    }

    /**
     * Guards submit. Empty input produces a toast instead of a request.
     */
    private void checkEdit() {
        if (!StringUtil.isEmpty(editFeedback.getText().toString()))
            feedBack();
        else
            showShortToast("意见或建议不能为空");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_simple_left:
                finish();
                break;
            case R.id.submit:
                checkEdit();
        }
    }


}
