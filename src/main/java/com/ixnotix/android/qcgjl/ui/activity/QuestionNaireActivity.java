/*
 * Runs a four-page questionnaire (age, price, style, brand) and then submits the answers. On start
 * it posts with no parameters to fetch the answer options into questionVo and hands the ages to
 * the first page. Each tap on the bottom button checks the current page's selection, stores it in
 * nairVo, gives the next page its options and moves the pager forward one page. On the last page
 * it posts the full set of answers, marks the status as done, opens MainActivity and closes
 * itself. currPage is the only record of which page is showing, so it must change in step with
 * setCurrentItem.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.file.util.UserUtil;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.QuestionFourFragment;
import com.ixnotix.android.qcgjl.ui.fragment.QuestionOneFragment;
import com.ixnotix.android.qcgjl.ui.fragment.QuestionThreeFragment;
import com.ixnotix.android.qcgjl.ui.fragment.QuestionTwoFragment;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.QuestionNairVo;
import com.ixnotix.android.qcgjl.vo.QuestionVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 问卷
 *
 */
public class QuestionNaireActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private MyViewPager questionPager;

    private TextView title1;

    private TextView title2;

    private TextView bottomBtn;

    /**
     * Insertion order fixes the page index: 0 age, 1 price, 2 style, 3 brand, matching the
     * currPage branches in onClick.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private QuestionOneFragment questionOneFragment;

    private QuestionTwoFragment questionTwoFragment;

    private QuestionThreeFragment questionThreeFragment;

    private QuestionFourFragment questionFourFragment;

    /**
     * Collects the answers page by page; the fourth fragment is handed this same object after each
     * step.
     */
    private QuestionNairVo nairVo;

    /**
     * Filled only by the initial options request; pages two and three read their prices and styles
     * from it.
     */
    private QuestionVo questionVo;

    /**
     * Pager index of the visible page, 0 to 3; it is only ever increased, so there is no path back
     * to an earlier page.
     */
    private int currPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_naire);
        nairVo = new QuestionNairVo();
        initView();
        // false means an empty request body and a response that carries the options rather than a
        // save.
        callUpdataQuesting(false);
    }

    private void initView() {
        questionPager = (MyViewPager) findViewById(R.id.question_viewpager);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        bottomBtn = (TextView) findViewById(R.id.btn_bottom);

        questionOneFragment = new QuestionOneFragment();
        questionTwoFragment = new QuestionTwoFragment();
        questionThreeFragment = new QuestionThreeFragment();
        questionFourFragment = new QuestionFourFragment();

        fragments.add(questionOneFragment);
        fragments.add(questionTwoFragment);
        fragments.add(questionThreeFragment);
        fragments.add(questionFourFragment);

        questionPager.setAdapter(new FragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments));

        bottomBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                // Each branch advances only when its page has a selection; otherwise a toast is
                // shown and currPage and the pager stay where they are.
                if(currPage==0){
                    if (!StringUtil.isEmpty(questionOneFragment.getAgeId())) {
                        currPage++;
                        questionPager.setCurrentItem(currPage);
                        nairVo.setAgeId(questionOneFragment.getAgeId());
                        // The fourth fragment gets nairVo again after each step, so it always
                        // holds the answers gathered so far.
                        questionFourFragment.setQuestionNairVo(nairVo);
                        // Price options are given to page two here, when it becomes visible,
                        // rather than when the options arrive.
                        questionTwoFragment.setPrices(questionVo.getPrices());
                        title1.setText(getTextString(R.string.activity_question_naire_page_two_title1));
                        title2.setText(getTextString(R.string.activity_question_naire_page_two_title2));
                    }else{
                        showShortToast("请至少选择一个年龄段！");
                    }
                }else if(currPage==1){
                    if(!StringUtil.isEmpty(questionTwoFragment.getPriceId())){
                        currPage++;
                        questionPager.setCurrentItem(currPage);
                        nairVo.setPriceId(questionTwoFragment.getPriceId());
                        questionThreeFragment.setQuestionStyle(questionVo.getStyles());
                        questionFourFragment.setQuestionNairVo(nairVo);
                        title1.setText(getTextString(R.string.activity_question_naire_page_three_title1));
                        title2.setText(getTextString(R.string.activity_question_naire_page_three_title2));
                    }else{
                        showShortToast("请至少选择一项！");
                    }
                }else if(currPage==2){
                    if (checkSelectStyle()) {
                        currPage++;
                        questionPager.setCurrentItem(currPage);
                        // The selected style ids are joined into one string by
                        // StringUtil.ListToString before they are stored.
                        nairVo.setStyleIds(StringUtil.ListToString(questionThreeFragment.getStyleIds()));
                        questionFourFragment.setQuestionNairVo(nairVo);
                        // Called after setQuestionNairVo, so the fragment already holds age, price
                        // and style when its brand load starts.
                        questionFourFragment.getBrandList();
                        title1.setText(getTextString(R.string.activity_question_naire_page_four_title1));
                        title2.setText(getTextString(R.string.activity_question_naire_page_four_title2));
                        // Only the last page relabels the button, because the next tap submits
                        // instead of advancing.
                        bottomBtn.setText(getTextString(R.string.activity_question_naire_enter));
                    }else{
                        showShortToast("请至少选择一个风格!");
                    }
                }else if(currPage==3){
                    if (checkSelectBrand()) {
                        nairVo.setBrandIds(StringUtil.ListToString(questionFourFragment.getBrandIds()));
                        // currPage stays at 3, so a failed submit can be retried by tapping again.
                        callUpdataQuesting(true);
                    }else{
                        showShortToast("请至少选择一个品牌!");
                    }
                }
                break;
        }

    }

    /**
     * Posts the same endpoint in both modes; updata decides whether the answers are sent and how
     * onErrcodeIs0 reads the response.
     */
    private void callUpdataQuesting(final boolean updata){
        String url = "http://api.mall.example/app_admin_v400/api/user/subject";
        Map<String,String> map = new HashMap<String,String>();
        // All five values must be set by then; brandIds was stored just before this call and the
        // others on earlier pages.
        if(updata){
            map.put("brandIds",nairVo.getBrandIds());
            map.put("styleIds",nairVo.getStyleIds());
            map.put("priceId",nairVo.getPriceId());
            map.put("ageId",nairVo.getAgeId());
            map.put("userId",application.getUserId_2());
        }

        HttpRequest.postRequest(url, map, new DialogHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                if(updata){
                    // Saves status "1" before leaving, so the stored status reflects the submitted
                    // questionnaire.
                    new UserUtil(getApplicationContext()).saveString("status","1");
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }else {
                    // The options sit under "datas"; that object is re-serialised and bound to
                    // QuestionVo in one step.
                    JSONObject jo = JSONObject.parseObject(response).getJSONObject("datas");
                    questionVo = JSONObject.parseObject(jo.toJSONString(),QuestionVo.class);
                    questionOneFragment.setAges(questionVo.getAges());
                }
            }

            @Override
            public void onErrcodeIsNot0(String response, String errCode) {
                super.onErrcodeIsNot0(response, errCode);
            }
        });
    }

    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press always
     * shows the hint.
     */
    private long mExitTime;

    /**
     * 捕获返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking the repeat count means a held-down key counts as a single press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Example: a hint shown at 10000 ms and a press at 11500 ms gives a gap of 1500, so
            // the process exits; a press at 12500 ms gives 2500, so the hint shows again and the
            // time is reset.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
            } else {
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never runs on
            // this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only when the style list is non-null and has at least one id.
     */
    private boolean checkSelectStyle(){
        return questionThreeFragment.getStyleIds() == null||questionThreeFragment.getStyleIds().size() == 0 ?
                false:true;
    }

    /**
     * Same rule as checkSelectStyle, applied to the brand ids.
     */
    private boolean checkSelectBrand(){
        return questionFourFragment.getBrandIds() == null||questionFourFragment.getBrandIds().size() == 0 ?
                false:true;
    }
}
