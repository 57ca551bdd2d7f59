/*
 * Shows brands in a grid and fetches them from USER_SUBJECT using the age, price and style ids
 * held by the QuestionNairVo. The owner must call setQuestionNairVo before getBrandList, and must
 * call getBrandList only after the view exists, because the reply handler uses the adapter. The
 * chosen brand ids are read back through getBrandIds.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.QuestionFourAdapter;
import com.ixnotix.android.qcgjl.vo.BrandVo;
import com.ixnotix.android.qcgjl.vo.QuestionNairVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The questionnaire's last question: the brands that fit the answers given so far (user/subject
 * asked with them), any number of which can be chosen.
 */
public class QuestionFourFragment extends BaseFragment {
    private GridView brandGrid;
    /**
     * The adapter is given this same list, so the reply handler refills it in place instead of
     * replacing it.
     */
    private List<BrandVo> brands = new ArrayList<>();
    private QuestionFourAdapter adapter;
    private QuestionNairVo questionNairVo;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_question_four, null);
        brandGrid = (GridView) view.findViewById(R.id.brand_grid);
        // The application context is passed, so the adapter holds no reference to the activity.
        adapter = new QuestionFourAdapter(getActivity().getApplicationContext(), brands);
        brandGrid.setAdapter(adapter);
        return view;
    }

    public void setQuestionNairVo(QuestionNairVo questionNairVo) {
        this.questionNairVo = questionNairVo;
    }

    public List<String> getBrandIds() {
        // Returns null until initView has built the adapter.
        return adapter != null ? adapter.getIds() : null;
    }

    /**
     * 按已选的年龄、价格、风格获取品牌
     */
    public void getBrandList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ageId", questionNairVo.getAgeId());
        map.put("priceId", questionNairVo.getPriceId());
        map.put("styleIds", questionNairVo.getStyleIds());
        HttpRequest.postRequest(UrlUtil.USER_SUBJECT, map, new DialogHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                // Expects the reply as datas.brands, a JSON array. The array is serialised again
                // and parsed into BrandVo objects.
                JSONArray array = JSONObject.parseObject(response).getJSONObject("datas").getJSONArray("brands");
                brands.clear();
                brands.addAll(JSONArray.parseArray(array.toJSONString(), BrandVo.class));
                // The chosen ids are cleared together with the old brands, so no id remains for a
                // brand that is no longer shown.
                adapter.getIds().clear();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
