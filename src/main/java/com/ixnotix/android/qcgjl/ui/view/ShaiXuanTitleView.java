/*
 * Builds a three-tab title bar in which each tab is a clickable layout holding a check box and an
 * arrow view. A tap on a tab layout unchecks all boxes, checks the tapped one and then passes its
 * index 0, 1 or 2 to the TitleCheckChangListener. Every real check-state change plays one of two
 * animations on that tab's arrow. Clearing the boxes through initTextViewDrawable therefore plays
 * the second animation on any arrow whose box was checked. Call setOnCheckChanged before taps are
 * expected, since a null listener means taps only toggle the boxes.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixnotix.android.qcgjl.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ShaiXuanTitleView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View firstTitle;
    private CheckBox firstTv;
    private CheckBox secTv;
    private CheckBox lastTv;
    private View lastTitle;
    private View secTitle;

    private View child;
    private View first_arr;
    private View sec_arr;
    private View last_arr;
    private Animation animation;
    private Animation animation2;
    private TitleCheckChangListener onCheckChanged;
    /**
     * Holds the boxes in tab order, so a position from getPositonById indexes straight into this
     * list.
     */
    private List<CheckBox> listCheckbox;
    public CheckBox getFirstTv() {
        return firstTv;
    }

    public interface TitleCheckChangListener {
        void onCheckChanged(int position);
    }


    public ShaiXuanTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // animation plays when a box becomes checked and animation2 when it becomes unchecked.
        // Both instances are shared by all three arrows.
        animation = AnimationUtils.loadAnimation(context, R.anim.xuanzhuan_180);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.xuanzhuan_1802);
        child = LayoutInflater.from(context).inflate(R.layout.view_shaixuan, null);
        // The inflated bar is forced to full width and to the shaixuan_title dimension height,
        // which the int cast truncates to whole pixels.
        child.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.shaixuan_title)));
        addView(child);
        initView();

    }

    /**
     * Must run after the layout is inflated into child, as every view is looked up there.
     */
    private void initView() {
        firstTv = (CheckBox) child.findViewById(R.id.view_shaixuan0);
        secTv = (CheckBox) child.findViewById(R.id.view_shaixuan1);
        lastTv = (CheckBox) child.findViewById(R.id.view_shaixuan2);
        listCheckbox = new ArrayList<>();
        listCheckbox.add(firstTv);
        listCheckbox.add(secTv);
        listCheckbox.add(lastTv);

        firstTitle = child.findViewById(R.id.shaixuan_lay0);
        secTitle = child.findViewById(R.id.shaixuan_lay1);
        lastTitle = child.findViewById(R.id.shaixuan_lay2);
        first_arr = child.findViewById(R.id.arr_0);
        sec_arr = child.findViewById(R.id.arr_1);
        last_arr = child.findViewById(R.id.arr_2);
        firstTitle.setOnClickListener(this);
        secTitle.setOnClickListener(this);
        lastTitle.setOnClickListener(this);
        firstTv.setOnCheckedChangeListener(this);
        secTv.setOnCheckedChangeListener(this);
        lastTv.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shaixuan_lay0:
            case R.id.shaixuan_lay1:
            case R.id.shaixuan_lay2:
                // Only the three tab layouts are registered with this listener, so any other id
                // falls through unhandled.
                onCheckChange(getPositonById(v.getId()));
                break;
        }
    }

    /**
     * Turns taps on the three tab layouts on or off. The check boxes keep their own change
     * listener either way.
     */
    public void setClickEnable(boolean clickEnable) {
        firstTitle.setClickable(clickEnable);
        secTitle.setClickable(clickEnable);
        lastTitle.setClickable(clickEnable);
    }

    /**
     * Because the boxes are cleared first and then checked, a tap on the already checked tab
     * unchecks and rechecks it. That plays both arrow animations, and the listener is still
     * notified.
     */
    private void onCheckChange(int position) {
        initTextViewDrawable();
        listCheckbox.get(position).setChecked(true);
        if (onCheckChanged != null)
            onCheckChanged.onCheckChanged(position);
    }

    /**
     * CompoundButton fires onCheckedChanged only on a real state change, so only a box that was
     * checked gets an arrow animation here.
     */
    public void initTextViewDrawable() {
        firstTv.setChecked(false);
        secTv.setChecked(false);
        lastTv.setChecked(false);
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
     * Any id other than the three tab layouts maps to position 0.
     */
    private int getPositonById(int id) {
        int position = 0;
        switch (id) {
            case R.id.shaixuan_lay0:
                position = 0;
                break;
            case R.id.shaixuan_lay1:
                position = 1;
                break;
            case R.id.shaixuan_lay2:
                position = 2;
                break;
        }
        return position;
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

    public TitleCheckChangListener getOnCheckChanged() {
        return onCheckChanged;
    }

    public void setOnCheckChanged(TitleCheckChangListener onCheckChanged) {
        this.onCheckChanged = onCheckChanged;
    }
}
