/*
 * Shows a grid of age options and reports which one is checked. initView builds the grid and its
 * adapter over the questionAgeVos list; setAges fills that list and tells the adapter to refresh,
 * and getAgeId asks the adapter for the checked id. Both need initView to have run first, because
 * adapter is only assigned there.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.QuestionOneAdapter;
import com.ixnotix.android.qcgjl.vo.QuestionAgeVo;

import java.util.ArrayList;
import java.util.List;

public class QuestionOneFragment extends BaseFragment {
    private GridView gridView;
    private List<QuestionAgeVo> questionAgeVos = new ArrayList<>();
    private QuestionOneAdapter adapter;
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_question_one,null);
        gridView=(GridView)view.findViewById(R.id.age_grid);
        adapter=new QuestionOneAdapter(getActivity().getApplicationContext(),questionAgeVos);
        gridView.setAdapter(adapter);
        return view;
    }

    public String getAgeId(){
      return   adapter.getCheckId();
    }

    /**
     * 设置年龄选项
     * @param questionAgeVos
     */
    public void setAges(List<QuestionAgeVo> questionAgeVos){
        // Appends without clearing, so each call adds to the options already shown.
        this.questionAgeVos.addAll(questionAgeVos);
        adapter.notifyDataSetChanged();
    }
}
