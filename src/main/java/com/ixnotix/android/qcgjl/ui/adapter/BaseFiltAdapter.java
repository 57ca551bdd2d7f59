/*
 * Single-choice checkbox list of BaseFiltVo options whose selection is kept outside the items, in
 * a map from row position to checked state. A row click selects that position, clears the rest,
 * redraws, and then reports the item to the optional ItemClickListener. The overridden
 * notifyDataSetChanged also trims the map back to at most one selected position on every redraw.
 * Callers seed the choice with initSelect and read it with getSelectItem.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;

import java.util.HashMap;
import java.util.List;

public class BaseFiltAdapter extends CommonAdapter<BaseFiltVo> {

    /**
     * Keys are row positions, not items, so an entry refers to whatever item currently sits at
     * that index.
     */
    private HashMap<Integer, Boolean> select = new HashMap<>();
    private ItemClickListener onitemClick;

    public BaseFiltAdapter(Context context, List<BaseFiltVo> mDatas){
        super(context, mDatas, R.layout.simple_checkbox);
        for (int i = 0; i < mDatas.size(); i++) {
            select.put(i,false);
        }
    }

    @Override
    public void convert(ViewHolder helper, BaseFiltVo item, final int position) {
        final CheckBox view = helper.getView(R.id.simple_checkbox);
        view.setText(item.getBaseName());
        // A row with no entry in the map keeps the checkbox state the recycled view already had.
        if (select.get(position)!=null)
        view.setChecked(select.get(position));
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already-selected row skips the reset but still notifies the
                // listener. For example, with row 1 selected, clicking row 2 leaves {0:false,
                // 1:false, 2:true}.
                if(select.get(position)!=null&&!select.get(position)){
                    for (int i = 0; i < mDatas.size(); i++) {
                        select.put(i,false);
                    }
                    select.put(position,true);
                    notifyDataSetChanged();
                }
                if(onitemClick!=null){
                    onitemClick.onItemClick(mDatas.get(position));
                }
            }
        });
    }

    public BaseFiltVo getSelectItem() {
        for (int i = 0; i < mDatas.size(); i++) {
            if(select.get(i)){
                return mDatas.get(i);
            }
        }
        return null;
    }
    public interface ItemClickListener{
        void  onItemClick(BaseFiltVo vo);
    }

    public ItemClickListener getOnitemClick() {
        return onitemClick;
    }

    public void setOnitemClick(ItemClickListener onitemClick) {
        this.onitemClick = onitemClick;
    }

    @Override
    public void notifyDataSetChanged() {
        int mP =-1;
        // If several entries are true, the last one met in key-set iteration survives, and every
        // other in-range position is set to false.
        for (Integer p: select.keySet()){
           if (select.get(p)){
               mP = p;
           }
        }

        for (int i = 0; i < mDatas.size(); i++) {
            if(mP!=i){
                select.put(i,false);
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Returns the live map, so a caller's changes alter what the rows show on the next redraw.
     */
    public HashMap<Integer, Boolean> getSelect() {
        return select;
    }

    public void setSelect(HashMap<Integer, Boolean> select) {
        this.select = select;
    }

    public void initSelect() {
        for (int i = 0; i < getmDatas().size(); i++) {
            select.put(i,false);
        }
        // Position 0 is marked selected even when the list is empty.
        select.put(0,true);
    }
    /**
     * A position outside the list leaves every row unselected.
     */
    public void initSelect(int position) {
        for (int i = 0; i < getmDatas().size(); i++) {
            if(i!=position){
                select.put(i,false);
            }else{
                select.put(position,true);
            }
        }
    }


}
