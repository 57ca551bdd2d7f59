/*
 * Full-screen filter popup holding three option grids, only one of which is visible at a time.
 * initTitleView links it to a ShaiXuanTitleView, so checking tab 0, 1 or 2 shows the matching grid
 * and drops the popup below that title view. setGriViedData fills the grids, and a click in any
 * grid goes to the onItemSelect listener; that listener can be set at any time because it is
 * checked for null on each click. Dismissing resets the title view's text drawables.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.BaseFiltAdapter;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;

import java.util.List;

public class CouponShaixuanPopupwindow extends PopupWindow {
    /**
     * Kept for creating the grid adapters in setGriViedData.
     */
    private Context context;
    private GridView firstView,secondView,lastView;
    private ShaiXuanTitleView titleView;
	private onItemSelect onSelectOk;

    public CouponShaixuanPopupwindow(Context context) {
       this.context=context;
        View v= LayoutInflater.from(context).inflate(R.layout.view_shaixuan_pop, null);
        setContentView(v);

        //获取控件
        firstView=(GridView)v.findViewById(R.id.view_shaixuan_pop_first);
		secondView=(GridView)v.findViewById(R.id.view_shaixuan_pop_mid);
		lastView=(GridView)v.findViewById(R.id.view_shaixuan_pop_left);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.popwin_anim_style);

        //设置点击事件
        v.findViewById(R.id.pup_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }

    public void initTitleView(ShaiXuanTitleView titleView) {
        this.titleView = titleView;
        this.titleView.setOnCheckChanged(new ShaiXuanTitleView.TitleCheckChangListener() {
            @Override
            public void onCheckChanged(int position) {
                showPopByPosition(position);

            }
        });
    }
 // 根据位置显示对应的筛选列表
    private void showPopByPosition(int position){
        // A position outside 0 to 2 leaves every grid's visibility as it was but still shows the
        // popup.
        switch (position){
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

        // Anchors below titleView, which initTitleView sets before this listener can fire.
        showAsDropDown(titleView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Null if initTitleView was never called; then dismissing only closes the popup.
        if(titleView!=null){
            titleView.initTextViewDrawable();
        }
    }
    /**
     * Builds new adapters on every call, so earlier selections and click listeners are replaced
     * along with the data.
     */
    public  void setGriViedData(List<BaseFiltVo> firstDatas,List<BaseFiltVo> secDatas,List<BaseFiltVo> lastDatas){
     BaseFiltAdapter  firstAdataper=new BaseFiltAdapter(context,firstDatas);
     BaseFiltAdapter  secAdataper=new BaseFiltAdapter(context,secDatas);
     BaseFiltAdapter  lastAdataper=new BaseFiltAdapter(context,lastDatas);
        firstAdataper.getSelect().put(0, true);// 设置默认第一个选中
        secAdataper.getSelect().put(0, true);// 设置默认第一个选中
        lastAdataper.getSelect().put(0, true);// 设置默认第一个选中
        firstView.setAdapter(firstAdataper);
        secondView.setAdapter(secAdataper);
        lastView.setAdapter(lastAdataper);
        // Each adapter reports clicks to its own listener method: the first grid to
        // onFirstConfirm, the second to onSecondConfirm, the last to onLastConfirm.
        lastAdataper.setOnitemClick(new BaseFiltAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseFiltVo baseFiltVo) {
                if(onSelectOk!=null)onSelectOk.onLastConfirm(baseFiltVo);
            }
        });
        firstAdataper.setOnitemClick(new BaseFiltAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseFiltVo baseFiltVo) {
                if(onSelectOk!=null)onSelectOk.onFirstConfirm(baseFiltVo);
            }
        });
        secAdataper.setOnitemClick(new BaseFiltAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseFiltVo baseFiltVo) {
                if(onSelectOk!=null)onSelectOk.onSecondConfirm(baseFiltVo);
            }
        });
    }
    /**
     * Receives the chosen item from the grid that was clicked, one method per grid.
     */
    public interface onItemSelect{
		void onFirstConfirm(BaseFiltVo data);
		void onSecondConfirm(BaseFiltVo data);
		void onLastConfirm(BaseFiltVo data);
	}

	public onItemSelect getOnSelectOk() {
		return onSelectOk;
	}

	public void setOnSelectOk(onItemSelect onSelectOk) {
		this.onSelectOk = onSelectOk;
	}
}
