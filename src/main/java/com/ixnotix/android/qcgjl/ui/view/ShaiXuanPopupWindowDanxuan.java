/*
 * Shows a full-screen, focusable popup holding three filter grids, with only the grid for the
 * tapped title tab visible, and reports one tapped item back through onItemSelect. Call
 * initTitleView before any tab tap can open it, because the title view both triggers
 * showPopByPosition and serves as the drop-down anchor. setGriViedData creates the three adapters,
 * so it must run before init() and before the adapter getters return anything but null. Each item
 * tap calls the matching confirm method and then dismiss(). That override unchecks the title's
 * check boxes.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.BaseFiltAdapter;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;

import java.util.List;

public class ShaiXuanPopupWindowDanxuan extends PopupWindow {
    private GridView firstView;
    private GridView secondView;
    private GridView lastView;
    private Context context;
    private ShaiXuanTitleView titleView;
    private BaseFiltAdapter firstAdapter;
    private BaseFiltAdapter secAdapter;
    private BaseFiltAdapter lastAdapter;
    /**
     * Receives the tapped item of whichever grid was open, with one method per grid in the order
     * first, middle, last.
     */
    public interface onItemSelect{
        void onFirstConfirm(BaseFiltVo baseFiltVo);

        void onSecondConfirm(BaseFiltVo baseFiltVo);

        void onLastConfirm(BaseFiltVo baseFiltVo);
    }
    private onItemSelect onSelectOk;
    private TextView bottom;
    public ShaiXuanPopupWindowDanxuan(Context cont) {
        context=cont;
        View v = LayoutInflater.from(context).inflate(R.layout.view_duoxuan_pop, null);
        this.setContentView(v);
        firstView=(GridView)v.findViewById(R.id.view_shaixuan_pop_first);
        bottom=(TextView)v.findViewById(R.id.bottom_tv);
        // The shared layout has a bottom text bar that this single-choice popup does not use, so
        // it is hidden.
        bottom.setVisibility(View.GONE);
        secondView=(GridView)v. findViewById(R.id.view_shaixuan_pop_mid);
        lastView= (GridView)v.findViewById(R.id.view_shaixuan_pop_left);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this. setFocusable(true);
        // Semi-transparent black (ARGB alpha 0xB0) fills the area around the popup content.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.popwin_anim_style);
        // Tapping the pup_tag view closes the popup. Through the dismiss override, this also
        // resets the title tabs.
        v.findViewById(R.id.pup_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public void initTitleView(ShaiXuanTitleView titleView){
        this.titleView=titleView;
        this.titleView. setOnCheckChanged(new ShaiXuanTitleView.TitleCheckChangListener() {
            @Override
            public void onCheckChanged(int position) {
               showPopByPosition(position);
            }
        });
    }
    /**
     * Positions 0, 1 and 2 show the first, middle and last grid and hide the other two. Any other
     * position leaves the grids as they were but still shows the popup below the title view.
     */
    private void showPopByPosition(int position) {
        switch(position){
            case 0:
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.GONE);
                lastView.setVisibility(View.GONE);
                break;
            case 1:
                firstView.setVisibility(View.GONE);
                secondView.setVisibility(View.VISIBLE);
                lastView.setVisibility(View.GONE);
                break;
            case 2:
                firstView.setVisibility(View.GONE);
                secondView.setVisibility(View.GONE);
                lastView.setVisibility(View.VISIBLE);
                break;
        }
        showAsDropDown(titleView);
    }

    @Override
    public void dismiss() {
        // titleView is null until initTitleView runs, so dismissing before that only closes the
        // window.
        super.dismiss();
        if (titleView != null)
            titleView.initTextViewDrawable();
    }
    /**
     * Replaces all three adapters on each call, so earlier selection state and item listeners are
     * discarded.
     */
    public void setGriViedData(List<BaseFiltVo> firstDatas, List<BaseFiltVo> secDatas, List<BaseFiltVo> lastDatas) {
       firstAdapter=new BaseFiltAdapter(context,firstDatas);
        secAdapter=new BaseFiltAdapter(context,secDatas);
        lastAdapter=new BaseFiltAdapter(context,lastDatas);
        // Pre-marks position 0 of the last grid's selection, so that grid starts with its first
        // item chosen.
        lastAdapter. getSelect().put(0,true);
        firstView.setAdapter(firstAdapter);
        secondView.setAdapter(secAdapter);
        lastView.setAdapter(lastAdapter);
        firstAdapter.setOnitemClick(new BaseFiltAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseFiltVo baseFiltVo) {
                // With no listener set, a tap only closes the popup.
                if(onSelectOk!=null){
                    onSelectOk.onFirstConfirm(baseFiltVo);
                }
                dismiss();
            }
        });
        secAdapter.setOnitemClick(new BaseFiltAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseFiltVo baseFiltVo) {
                if(onSelectOk!=null){
                    onSelectOk.onSecondConfirm(baseFiltVo);
                }
                dismiss();
            }
        });
        lastAdapter.setOnitemClick(new BaseFiltAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseFiltVo baseFiltVo) {
                if (onSelectOk != null) {
                    onSelectOk.onLastConfirm(baseFiltVo);
                }
                dismiss();
            }
        });

    }
    public ShaiXuanPopupWindowDanxuan. onItemSelect getOnItemSelect() {
        return onSelectOk;
    }
    public void setOnItemSelect(ShaiXuanPopupWindowDanxuan. onItemSelect onItemSelect) {
        this.onSelectOk = onItemSelect;
    }
    public BaseFiltAdapter getFirstAdapter() {
        return firstAdapter;
    }

    public BaseFiltAdapter getSecAdapter() {
        return secAdapter;
    }
    public BaseFiltAdapter getLastAdapter() {
        return lastAdapter;
    }
    /**
     * Resets each adapter's selection through its own initSelect. Requires setGriViedData to have
     * run first.
     */
    public void init() {
        firstAdapter.initSelect();
        secAdapter.initSelect();
        lastAdapter.initSelect();
    }
}
