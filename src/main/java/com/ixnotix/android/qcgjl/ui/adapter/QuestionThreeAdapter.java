/*
 * Multi-choice grid of style options, each with an image, a name and a checked overlay shown when
 * its id is in ids. A tap removes an id that is already chosen, or adds it under an exclusivity
 * rule tied to position 8. It then redraws the whole grid.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.QuestionStyleVo;

import java.util.ArrayList;
import java.util.List;

public class QuestionThreeAdapter extends CommonAdapter<QuestionStyleVo> {
    /**
     * Selected style ids, returned live by getIds and replaced as a whole by setIds.
     */
    private List<String> ids = new ArrayList<String>();

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public QuestionThreeAdapter(Context context, List<QuestionStyleVo> mDatas) {
        super(context, mDatas, R.layout.item_question_three);
    }

    @Override
    public void convert(ViewHolder helper, final QuestionStyleVo item, final int position) {
        helper.setImageResource(R.id.type_image,item.getTypeImage());
        helper.setImageResource(R.id.type_image_select,item.getCheckedImage());
        helper.setText(R.id.type_name,item.getTypeName());
        final ImageView selectImage = (ImageView) helper.getView(R.id.type_image_select);
        helper.getView(R.id.type_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(ids.contains(item.getId())){

                    ids.remove(item.getId());
                }else{
                    // Choosing the item at position 8 first clears every other choice, while
                    // choosing any other item first drops an "all" id. For example, ids [a, b]
                    // become just the position-8 id, and a later tap on a then removes "all" if
                    // present and adds a.
                    if(position==8){
                        ids.clear();
                    }else{
                        if(ids.contains("all")){
                            ids.remove("all");
                        }
                    }
                    ids.add(item.getId());
                }
                notifyDataSetChanged();
            }
        });
        // Visibility is set both ways because grid cells are recycled.
        if(ids.contains(item.getId())){
            selectImage.setVisibility(View.VISIBLE);
        }else{
            selectImage.setVisibility(View.GONE);
        }
    }
}
