/*
 * Fills a FlowLayout with ten text tags of growing width so the layout's wrapping can be seen. The
 * title bar and data hooks are left empty.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.FlowLayout;

public class FlowLayoutActivity extends BaseActivity {

    private FlowLayout lay;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_flowlayout);
        lay = (FlowLayout) findViewById(R.id.lay);
        // Tag i holds "abcde" repeated i times, so the lengths run 0, 5, 10 up to 45 characters.
        // The first tag is empty and shows only its padding and background. Each tag gets 15-pixel
        // margins through MarginLayoutParams, which the layout receives with the child.
        for (int i = 0; i < 10; i++) {
            int len = i;
            TextView tv = new TextView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 15, 15, 15);
            tv.setLayoutParams(params);
            tv.setPadding(5, 0, 5, 0);
            tv.setBackgroundResource(R.drawable.shape_juxing_gray);
            StringBuilder stb = new StringBuilder();
            for (int j = 0; j < len; j++) {
                stb.append("abcde");
            }
            tv.setText(stb.toString());
            lay.addView(tv);
        }
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void getData() {

    }

}
