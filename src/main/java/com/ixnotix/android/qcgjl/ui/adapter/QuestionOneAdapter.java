/*
 * Single-choice list of age options. Tapping an option stores its id in checkId and redraws every
 * row. A row is drawn checked, white text on the checked background, only when its id equals
 * checkId; otherwise it is pink on the unchecked background.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.QuestionAgeVo;

import java.util.List;

public class QuestionOneAdapter extends CommonAdapter<QuestionAgeVo> {

    /**
     * Id of the chosen age. It stays null until a tap or setCheckId, and while null no row is
     * checked.
     */
    private String checkId;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public QuestionOneAdapter(Context context, List<QuestionAgeVo> mDatas) {
        super(context, mDatas, R.layout.item_question);
    }

    @Override
    public void convert(ViewHolder helper, final QuestionAgeVo item, int position) {
        TextView content = (TextView) helper.getView(R.id.question_content);
        content.setText(item.getAgeName());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkId = item.getAgeId();
                notifyDataSetChanged();
            }
        });
        // The age id is the receiver of equals, so a null checkId is fine but a null age id
        // throws.
        if(item.getAgeId().equals(checkId)){
            content.setBackgroundResource(R.drawable.question_bg_checked);
            content.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            content.setBackgroundResource(R.drawable.question_bg_unchecked);
            content.setTextColor(mContext.getResources().getColor(R.color.pink));
        }
    }
}
