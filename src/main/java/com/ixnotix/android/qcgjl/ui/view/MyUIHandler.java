/*
 * Header for a PtrFrameLayout pull-to-refresh: a 40dp-high row holding a cart image that animates
 * while a refresh runs. The frame calls the PtrUIHandler callbacks: refresh begin starts the
 * animation and refresh complete clears it. Reset, prepare and position changes leave the view as
 * it is.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnotix.android.qcgjl.ui.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class MyUIHandler extends RelativeLayout implements PtrUIHandler {

    private int mHeight;
    private ImageView cart;
    private Animation cartLoadingAnim;

    public MyUIHandler(Activity activity) {
        super(activity);
        // PtrLocalDisplay must be initialised before dp2px so the conversion uses this display's
        // density; for example 40dp at density 2.0 gives 80px.
        PtrLocalDisplay.init(getContext());
        mHeight = PtrLocalDisplay.dp2px(40);
        View view = LayoutInflater.from(activity).inflate(R.layout.lay_ptr_header, null);
        // RelativeLayout params, since this class is a RelativeLayout; the header height is fixed
        // rather than wrapped.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
        view.setLayoutParams(params);
        cart = ((ImageView) view.findViewById(R.id.cart));
        // Loaded once and reused for every refresh.
        cartLoadingAnim = AnimationUtils.loadAnimation(activity, R.anim.cart_loading_ptr);
        addView(view);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        cart.startAnimation(cartLoadingAnim);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Stops the loading animation and returns the cart to its resting state.
        cart.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
            PtrIndicator ptrIndicator) {

    }
}
