/*
 * Shows a grid of price options and reports the checked one. The adapter is created over the
 * pirces list in initView; setPrices appends to that list and refreshes, and getPriceId asks the
 * adapter for the checked id, so both must be called after initView.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.QuestionTwoAdapter;
import com.ixnotix.android.qcgjl.vo.QuestionPriceVo;

import java.util.ArrayList;
import java.util.List;

public class QuestionTwoFragment extends BaseFragment {
    private GridView priceGridView;
    List<QuestionPriceVo> pirces=new ArrayList<>();
    private QuestionTwoAdapter adapter;
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_question_two,null);
        priceGridView=(GridView)view.findViewById(R.id.price_grid);
        adapter=new QuestionTwoAdapter(getActivity().getApplicationContext(),pirces);
        priceGridView.setAdapter(adapter);
        return view;
    }

    public String getPriceId(){
        return adapter.getCheckId();
    }

    /**
     * 为价格提供数据
     * @param mDatas
     */
    public void setPrices(List<QuestionPriceVo> mDatas){
        // Adds to any prices already present rather than replacing them.
        pirces.addAll(mDatas);
        adapter.notifyDataSetChanged();
    }
}
