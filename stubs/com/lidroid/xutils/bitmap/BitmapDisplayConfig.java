// Replacement for xUtils' BitmapDisplayConfig: small working version written for this app's callers.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/**
 * What BitmapUtils.display shows while an image loads and when it fails, and the animation
 * played when a loaded image is shown.
 */
public class BitmapDisplayConfig {

    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private Animation animation;

    public BitmapDisplayConfig() {
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }
}
