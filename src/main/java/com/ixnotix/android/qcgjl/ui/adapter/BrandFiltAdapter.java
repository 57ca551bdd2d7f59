/*
 * Single-choice checkbox list of BrandFiltVo options in which each item's own checked flag holds
 * the selection, so the choice travels with the items rather than with row positions. A click on
 * an unchecked row clears every flag, checks that item, redraws, and then tells the optional
 * ItemClickListener. getSelectItem reads the flags back.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.BrandFiltVo;

import java.util.List;

public class BrandFiltAdapter extends CommonAdapter<BrandFiltVo> {
    private ItemClickListener onitemClick;

    public BrandFiltAdapter(Context context, List<BrandFiltVo> mDatas) {
        super(context, mDatas, R.layout.simple_checkbox);
    }

    @Override
    public void convert(ViewHolder helper, final BrandFiltVo item, final int position) {
            final CheckBox view = helper.getView(R.id.simple_checkbox);
            view.setText(item.getName());
            view.setChecked(item.isChecked());
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already-checked row skips the reset and redraw but still
                    // notifies the listener.
                    if(!item.isChecked()){
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setChecked(false);
                        }
                        item.setChecked(true);
                        BrandFiltAdapter.this.notifyDataSetChanged();
                    }
                    if(onitemClick!=null){
                        onitemClick.onItemClick(mDatas.get(position));
                    }
                }
            });

        }
    /**
     * Returns the checked item with the lowest index if several are checked, or null if none is.
     */
    public BrandFiltVo getSelectItem() {
        for (int i = 0; i < mDatas.size(); i++) {
            if(mDatas.get(i).isChecked()){
                return mDatas.get(i);
            }
        }
        return null;
    }
    public interface ItemClickListener{
        void  onItemClick(BrandFiltVo vo);
    }

    public ItemClickListener getOnitemClick() {
        return onitemClick;
    }

    public void setOnitemClick(ItemClickListener onitemClick) {
        this.onitemClick = onitemClick;
    }
}
