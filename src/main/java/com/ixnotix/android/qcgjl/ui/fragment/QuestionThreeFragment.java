/*
 * Shows a grid of style options, giving server-supplied style entries local images, names and ids,
 * and adding a final catch-all option. setQuestionStyle replaces the questions list and notifies
 * the adapter built in initView. getStyleIds reads the adapter's selected ids and widens them to
 * the full questionId string array when the catch-all id is among them.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.QuestionThreeAdapter;
import com.ixnotix.android.qcgjl.vo.QuestionStyleVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionThreeFragment extends BaseFragment {
    private GridView styleGrid;
    private List<QuestionStyleVo> questions=new ArrayList<>();
    private QuestionThreeAdapter adapter;
    /**
     * Matches imageCheck and the questionName and questionStyle string arrays by index; index 8 is
     * kept for the appended catch-all option.
     */
    private int[] images = {R.drawable.question_three_item1, R.drawable.question_three_item2, R.drawable.question_three_item3,
            R.drawable.question_three_item4, R.drawable.question_three_item5, R.drawable.question_three_item6, R.drawable.question_three_item7,
            R.drawable.question_three_item8, R.drawable.question_three_item9};

    /**
     * Positions 0 to 7 share one checked drawable; only position 8 has its own.
     */
    private int[] imageCheck = {R.drawable.question_three_item_checked, R.drawable.question_three_item_checked,R.drawable.question_three_item_checked,
            R.drawable.question_three_item_checked,R.drawable.question_three_item_checked,R.drawable.question_three_item_checked,R.drawable.question_three_item_checked
            ,R.drawable.question_three_item_checked,R.drawable.question_three_item9_checked};
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_question_three,null);
        styleGrid=(GridView)view.findViewById(R.id.style_grid);
        adapter=new QuestionThreeAdapter(getActivity().getApplicationContext(),questions);
        styleGrid.setAdapter(adapter);
        return view;
    }

    public List<String> getStyleIds(){
        if(adapter!=null){
            // If the selection contains the id "all", every id from the questionId array is
            // returned instead of only the checked ones.
            return adapter.getIds().contains("all")?Arrays.asList(getResources().getStringArray(R.array.questionId)) : adapter.getIds();
        }
         return null;
    }

    /**
     * 设置风格
     * @param questionStyleVos
     */
    public void setQuestionStyle(List<QuestionStyleVo> questionStyleVos){
        questions.clear();
        questions.addAll(questionStyleVos);
        String[] typeName =   getResources().getStringArray(R.array.questionName);
        String[] typeId =   getResources().getStringArray(R.array.questionStyle);
        // Item i takes entry i of each array, so the incoming list may hold at most 9 entries
        // before an index goes out of range. With 5 entries, indexes 0 to 4 are used, then the
        // appended option takes index 8, giving 6 items.
        for(int i=0;i<questions.size();i++){
            questions.get(i).setCheckedImage(imageCheck[i]);
            questions.get(i).setTypeImage(images[i]);
            questions.get(i).setTypeName(typeName[i]);
            questions.get(i).setId(typeId[i]);
        }
        // 在末尾追加最后一个选项
        QuestionStyleVo allVo=new QuestionStyleVo();
        allVo.setCheckedImage(imageCheck[8]);
        allVo.setTypeName(typeName[8]);
        allVo.setId(typeId[8]);
        allVo.setTypeImage(images[8]);
        questions.add(allVo);
        adapter.notifyDataSetChanged();
    }
}
