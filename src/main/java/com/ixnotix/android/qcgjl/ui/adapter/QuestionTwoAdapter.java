/*
 * Single-choice list of price ranges. Tapping an option stores its price id in checkId and
 * redraws. Only the row whose id equals checkId is drawn white on the checked background; all
 * others are pink on the unchecked background.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.QuestionPriceVo;

import java.util.List;

public class QuestionTwoAdapter extends CommonAdapter<QuestionPriceVo> {

    /**
     * Id of the chosen price range. It stays null until a tap or setCheckId, and while null no row
     * is checked.
     */
    private String checkId;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public QuestionTwoAdapter(Context context, List<QuestionPriceVo> mDatas) {
        super(context, mDatas, R.layout.item_question);
    }

    @Override
    public void convert(ViewHolder helper, final QuestionPriceVo item, int position) {
        TextView content = (TextView) helper.getView(R.id.question_content);
        content.setText(item.getPriceName());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkId = item.getPriceId();
                notifyDataSetChanged();
            }
        });
        // The price id is the receiver of equals, so a null checkId is fine but a null price id
        // throws.
        if(item.getPriceId().equals(checkId)){
            content.setBackgroundResource(R.drawable.question_bg_checked);
            content.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            content.setBackgroundResource(R.drawable.question_bg_unchecked);
            content.setTextColor(mContext.getResources().getColor(R.color.pink));
        }
    }
}
