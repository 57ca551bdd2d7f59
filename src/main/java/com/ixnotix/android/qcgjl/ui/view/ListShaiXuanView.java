/*
 * Builds a three-part filter bar whose titles each open one shared popup under the bar, showing
 * only the two list views that belong to that title. The constructor inflates the bar and the
 * popup, then wires the three title rows and the popup's close area to onClick. onClick calls
 * showPopWindow, which unchecks all boxes, shows one section, checks the chosen box and drops the
 * popup down. Each box's checked state drives its arrow's rotation through
 * MyCheckedChangeListener. The popup's overridden dismiss unchecks every box, so the arrows turn
 * back whenever the popup closes through it.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixnotix.android.qcgjl.ui.R;

public class ListShaiXuanView extends LinearLayout implements View.OnClickListener {
    /**
     * These boxes show which section is open and carry the title text; taps arrive on the
     * enclosing title layouts, not on the boxes.
     */
    CheckBox firstTv, secTv, lastTv;
    Context context;
    View pop;
    private PopupWindow popWindow;
    // 三个筛选箭头动画
    private Animation animation, animation2;
    View child;

    /**
     * Public so callers can attach adapters; each left/right pair sits inside one section of the
     * popup content, not in the bar itself.
     */
    public ListView first_left, first_right, sec_left, sec_right, last_left, last_right;
    View first_title, sec_title, last_title, first_lay, sec_lay, last_lay, first_arr, sec_arr,
            last_arr;

    public ListShaiXuanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        animation = AnimationUtils.loadAnimation(context, R.anim.xuanzhuan_180);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.xuanzhuan_1802);
        // The bar is inflated without a parent, so the layout params set next are the ones used
        // when it is added at the end of the constructor.
        child = LayoutInflater.from(context).inflate(R.layout.view_shaixuan, null);
        child.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        initView();
        addView(child);
    }

    /**
     * setPopWindow must run first, because the list and section lookups below search pop, which
     * stays null until it is inflated there.
     */
    private void initView() {
        setPopWindow();
        firstTv = (CheckBox) child.findViewById(R.id.view_shaixuan0);
        secTv = (CheckBox) child.findViewById(R.id.view_shaixuan1);
        lastTv = (CheckBox) child.findViewById(R.id.view_shaixuan2);
        first_arr = child.findViewById(R.id.arr_0);
        sec_arr = child.findViewById(R.id.arr_1);
        last_arr = child.findViewById(R.id.arr_2);

        // The listener switches on the box id, so each box rotates only its own arrow.
        firstTv.setOnCheckedChangeListener(new MyCheckedChangeListener());
        secTv.setOnCheckedChangeListener(new MyCheckedChangeListener());
        lastTv.setOnCheckedChangeListener(new MyCheckedChangeListener());
        first_title = child.findViewById(R.id.shaixuan_lay0);
        sec_title = child.findViewById(R.id.shaixuan_lay1);
        last_title = child.findViewById(R.id.shaixuan_lay2);

        first_left = (ListView) pop.findViewById(R.id.first_left);
        first_right = (ListView) pop.findViewById(R.id.first_right);
        sec_left = (ListView) pop.findViewById(R.id.sec_left);
        sec_right = (ListView) pop.findViewById(R.id.sec_right);
        last_left = (ListView) pop.findViewById(R.id.last_left);
        last_right = (ListView) pop.findViewById(R.id.last_right);

        first_lay = pop.findViewById(R.id.first_lay);
        sec_lay = pop.findViewById(R.id.sec_lay);
        last_lay = pop.findViewById(R.id.last_lay);

        // All three titles report to this view's onClick, which tells them apart by id.
        first_title.setOnClickListener(this);
        sec_title.setOnClickListener(this);
        last_title.setOnClickListener(this);

    }

    public void setFirstStr(String f) {
        firstTv.setText(f);
    }

    public void setSecStr(String s) {
        secTv.setText(s);
    }

    public void setLastStr(String l) {
        lastTv.setText(l);
    }

    /**
     * 设置筛选上拉界面
     */
    private void setPopWindow() {
        pop = LayoutInflater.from(context).inflate(R.layout.view_shaixuan_pop_listview, null);
        // Full-width popup whose height comes from a dimension resource rather than from its
        // content.
        popWindow = new PopupWindow(pop, LayoutParams.MATCH_PARENT, (int) getResources()
                .getDimension(R.dimen.y286)) {
            // Closing through dismiss, whether by the close area or dismissPop, always resets the
            // three boxes and so rotates the open arrow back.
            @Override
            public void dismiss() {
                super.dismiss();
                initTextViewDrawable();
            }

        };
        // The close area inside the popup is routed through onClick to dismiss.
        pop.findViewById(R.id.pup_tag).setOnClickListener(this);
        // A focusable popup takes key input, so the back key closes it; with a background drawable
        // set, an outside touch closes it as well.
        popWindow.setFocusable(true);
        // Translucent black fill that dims what lies under the popup's list area.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    /**
     * setChecked fires the change listener only for a box whose state actually changes, so only
     * the previously open arrow animates back.
     */
    private void initTextViewDrawable() {
        firstTv.setChecked(false);
        secTv.setChecked(false);
        lastTv.setChecked(false);
    }

    class MyCheckedChangeListener implements
            android.widget.CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.view_shaixuan0:
                    if (isChecked) {
                        first_arr.startAnimation(animation);
                    } else
                        first_arr.startAnimation(animation2);
                    break;
                case R.id.view_shaixuan1:
                    if (isChecked)
                        sec_arr.startAnimation(animation);
                    else
                        sec_arr.startAnimation(animation2);
                    break;
                case R.id.view_shaixuan2:
                    if (isChecked)
                        last_arr.startAnimation(animation);
                    else
                        last_arr.startAnimation(animation2);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pup_tag:
                try {
                    // This goes through the overridden dismiss, so the boxes are unchecked as a
                    // side effect.
                    popWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.shaixuan_lay0:
            case R.id.shaixuan_lay1:
            case R.id.shaixuan_lay2:
                // The title row's id, not a box id, is passed on and picks the section.
                showPopWindow(v.getId());
                break;

            default:
                break;
        }

    }

    /**
     * 显示popupwindow
     */
    private void showPopWindow(int textViewId) {
        // Example: tapping the second title while the first is open unchecks the first box (its
        // arrow turns back), shows only sec_lay, checks the second box (its arrow turns) and shows
        // the popup. Each case anchors to firstTv, so the popup appears at the same place for
        // every section.
        switch (textViewId) {
            case R.id.shaixuan_lay0:
                initTextViewDrawable();
                setPopWindowsetVisibility(true, false, false);
                firstTv.setChecked(true);
                popWindow.showAsDropDown(firstTv);
                break;
            case R.id.shaixuan_lay1:
                initTextViewDrawable();
                setPopWindowsetVisibility(false, true, false);
                secTv.setChecked(true);
                popWindow.showAsDropDown(firstTv);
                break;
            case R.id.shaixuan_lay2:
                initTextViewDrawable();
                setPopWindowsetVisibility(false, false, true);
                lastTv.setChecked(true);
                popWindow.showAsDropDown(firstTv);
                break;
            default:
                break;
        }

    }

    /**
     * 根据选择的文字设置三组筛选显示,true显示,false隐藏
     */
    private void setPopWindowsetVisibility(boolean firstVisi, boolean secVisi, boolean lastVisi) {
        // showPopWindow always passes exactly one true flag; GONE instead of INVISIBLE lets the
        // visible section take the popup's full height.
        if (firstVisi) {
            first_lay.setVisibility(VISIBLE);
        } else {
            first_lay.setVisibility(GONE);
        }
        if (secVisi) {
            sec_lay.setVisibility(VISIBLE);
        } else {
            sec_lay.setVisibility(GONE);
        }
        if (lastVisi) {
            last_lay.setVisibility(VISIBLE);
        } else {
            last_lay.setVisibility(GONE);
        }

    }

    /**
     * 关闭筛选视图
     */
    public void dismissPop() {
        // popWindow is created in the constructor, so this check only guards the call itself.
        if (popWindow != null)
            popWindow.dismiss();
    }

}
