/*
 * Shows brands for a multi-choice question. Each row loads the brand logo from the API base joined
 * with its relative URL, plus the brand name. A tap on the row toggles the brand id in ids and
 * redraws the list, so the favour icon follows the selection. Callers read or seed that selection
 * through getIds and setIds.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.BrandVo;

import java.util.ArrayList;
import java.util.List;

public class QuestionFourAdapter extends CommonAdapter<BrandVo> {
    /**
     * Selected brand ids in tap order, with no duplicates, because a tap only adds an id that is
     * absent.
     */
    private List<String> ids = new ArrayList<String>();

    public QuestionFourAdapter(Context context, List<BrandVo> mDatas) {
        super(context, mDatas, R.layout.item_question_four);
    }

    @Override
    public void convert(ViewHolder helper, BrandVo item, int position) {
        Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.brand_icon), UrlUtil.API_BASE + item.getBrandLogoUrl());
        helper.setText(R.id.brand_name, item.getBrandName());
        final ImageView favor = (ImageView) helper.getView(R.id.favor);
        final String id = item.getBrandId();
        // The listener is reattached on every bind and captures this row's id, so a recycled view
        // always toggles the brand it currently shows.
        helper.getView(R.id.brand_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ids.contains(id)){
                    ids.remove(id);
                }else{
                    ids.add(id);
                }
                notifyDataSetChanged();
            }
        });
        if (ids.contains(id)) {
            favor.setImageResource(R.drawable.favor_icon);
        } else {
            favor.setImageResource(R.drawable.favor_icon_no);
        }
    }

    /**
     * Returns the live list rather than a copy; changes made by the caller appear on the next
     * redraw.
     */
    public List<String> getIds() {
        return ids;
    }

    /**
     * Keeps the given list itself as the selection; a null list would fail at the next contains
     * call.
     */
    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
