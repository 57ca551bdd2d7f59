/*
 * Generic popup base that on construction makes itself focusable and applies a ColorDrawable
 * background and the shared popwin_anim_style animation.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.ixnotix.android.qcgjl.ui.R;

import java.util.List;

public class BasePopWindow<T>  extends PopupWindow{
    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(animationStyle);
    }
    public BasePopWindow(Context context, List<T> mDatas){
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.popwin_anim_style);
    }
}
