/*
 * Combines the three-tab title bar with its own drop-down PopupWindow holding three grids. A
 * caller fills the public GridView fields and sets the tab texts. The constructor inflates the
 * popup layout before wiring the bar's own views. Tapping a tab clears every check box, shows only
 * that tab's grid, checks the tab and opens the popup below the first tab. The popup's dismiss
 * override clears the boxes again, and each check-state change animates that tab's arrow, so
 * closing the popup through dismiss resets the bar.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixnotix.android.qcgjl.ui.R;

public class ShaiXuanView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    View firstTitle;
    CheckBox firstTv;
    CheckBox secTv;
    CheckBox lastTv;
    View lastTitle;
    View secTitle;

    /**
     * The inflated title bar, inside which all tab views are found.
     */
    View child;
    Context context;
    View first_arr;
    View sec_arr;
    /**
     * Public so callers can attach adapters. This grid and the other two are found in the popup
     * layout, not in the title bar.
     */
    public GridView firstView;
    private Animation animation;
    private Animation animation2;
    /**
     * Content view of popWindow, which stays null until setPopWindow runs.
     */
    View pop;
    private PopupWindow popWindow;
    public GridView secondView;
    public GridView lastView;
    View last_arr;

    public ShaiXuanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        animation = AnimationUtils.loadAnimation(context, R.anim.xuanzhuan_180);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.xuanzhuan_1802);
        child = LayoutInflater.from(context).inflate(R.layout.view_shaixuan, null);
        // Unlike ShaiXuanTitleView, the bar here wraps its content height instead of using a fixed
        // dimension.
        child.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // initView may run before addView because every lookup goes through child and pop rather
        // than through this layout.
        initView();
        addView(child);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        // Must come first, because the grid lookups below read from pop, which setPopWindow
        // creates.
        setPopWindow();
        firstView=(GridView)pop.findViewById(R.id.view_shaixuan_pop_first);
        secondView=(GridView)pop.findViewById(R.id.view_shaixuan_pop_mid);
        lastView= (GridView)pop.findViewById(R.id.view_shaixuan_pop_left);
        firstTv = (CheckBox) child.findViewById(R.id.view_shaixuan0);
        secTv = (CheckBox) child.findViewById(R.id.view_shaixuan1);
        lastTv = (CheckBox) child.findViewById(R.id.view_shaixuan2);
        firstTv.setOnCheckedChangeListener(this);
        secTv.setOnCheckedChangeListener(this);
        lastTv.setOnCheckedChangeListener(this);

        firstTitle = child.findViewById(R.id.shaixuan_lay0);
        secTitle = child.findViewById(R.id.shaixuan_lay1);
        lastTitle = child.findViewById(R.id.shaixuan_lay2);
        firstTitle.setOnClickListener(this);
        secTitle.setOnClickListener(this);
        lastTitle.setOnClickListener(this);
        first_arr = child.findViewById(R.id.arr_0);
        sec_arr = child.findViewById(R.id.arr_1);
        last_arr = child.findViewById(R.id.arr_2);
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

    private void setPopWindow() {
        pop = LayoutInflater.from(context).inflate(R.layout.view_shaixuan_pop, null);
        // Sized to full width with a fixed height from the y286 dimension, truncated to whole
        // pixels. The anonymous subclass hooks dismiss so the tabs are reset whenever the window
        // closes through it.
        popWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y286)){
            @Override
            public void dismiss() {
                super.dismiss();
                initTextViewDrawable();
            }
        };
        // The pup_tag view inside the popup routes to this view's onClick, which dismisses the
        // window.
        pop.findViewById(R.id.pup_tag).setOnClickListener(this);
        popWindow.setFocusable(true);
        // Semi-transparent black behind the popup content.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    private void initTextViewDrawable() {
        firstTv.setChecked(false);
        secTv.setChecked(false);
        lastTv.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shaixuan_lay0:
            case R.id.shaixuan_lay1:
            case R.id.shaixuan_lay2:
                showPopWindow(v.getId());
                break;
            case R.id.pup_tag:
                // Any exception from dismissing is printed and swallowed, so the click never
                // propagates an error.
                try {
                    popWindow.dismiss();

                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each branch follows the same order: clear all boxes so only one arrow stays raised, choose
     * the visible grid, check the tapped tab, then show. Every case anchors to firstTv, so the
     * popup drops from the same spot whichever tab was tapped. An unlisted id does nothing.
     */
    private void showPopWindow(int textViewId) {
        switch (textViewId) {
            case R.id.shaixuan_lay0:
                initTextViewDrawable();
                setPopWindowsetVisibility(true,false,false);
                firstTv.setChecked(true);
                popWindow.showAsDropDown(firstTv);
                break;
            case R.id.shaixuan_lay1:
                initTextViewDrawable();
                setPopWindowsetVisibility(false,true,false);
                secTv.setChecked(true);
                popWindow.showAsDropDown(firstTv);
                break;
            case R.id.shaixuan_lay2:
                initTextViewDrawable();
                setPopWindowsetVisibility(false,false,true);
                lastTv.setChecked(true);
                popWindow.showAsDropDown(firstTv);
                break;
        }
    }

    /**
     * Each flag maps to one grid. true makes it VISIBLE, and false makes it GONE so it takes no
     * space in the popup.
     */
    private void setPopWindowsetVisibility( boolean first,boolean second,boolean last) {
        if(first)
            firstView.setVisibility(View.VISIBLE);
        else
            firstView.setVisibility(View.GONE);
        if(second)
            secondView.setVisibility(View.VISIBLE);
        else
            secondView.setVisibility(View.GONE);
        if(last)
            lastView.setVisibility(View.VISIBLE);
        else
            lastView.setVisibility(View.GONE);
    }
    /**
     * Closes the popup from outside this view, which also clears the tab check boxes through the
     * dismiss override.
     */
    public void dismissPop(){
        if(popWindow!=null)
            popWindow.dismiss();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.view_shaixuan0:
                if (isChecked)
                    first_arr.startAnimation(animation);
                else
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
