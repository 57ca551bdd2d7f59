// Replacement for xUtils' BitmapUtils: small working version written for this app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.io.File;

/**
 * Loads images into views through Universal Image Loader's shared ImageLoader, which is set up
 * here from the context if nothing has set it up yet (then with this instance's cache size and
 * disk cache folder, when given). An ImageView gets the image as its content, any other view as
 * its background.
 */
public class BitmapUtils {

    private final Context context;
    private final String diskCachePath;
    private final int memoryCacheSize;
    private Animation defaultAnimation;

    public BitmapUtils(Context context) {
        this(context, null, 0);
    }

    /**
     * @param diskCachePath folder for downloaded images, or null for the loader's default
     * @param memoryCacheSize bytes of decoded images kept in memory, or 0 for the default
     */
    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.diskCachePath = diskCachePath;
        this.memoryCacheSize = memoryCacheSize;
    }

    /** Played on every image shown whose config has no animation of its own. */
    public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
        this.defaultAnimation = animation;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(T container, String uri,
            BitmapDisplayConfig displayConfig) {
        ImageAware aware = container instanceof ImageView
                ? new ImageViewAware((ImageView) container)
                : new BackgroundAware(container);
        loader().displayImage(uri, aware, optionsFor(displayConfig));
    }

    /** Drops every cached image, in memory and on disk. */
    public void clearCache() {
        ImageLoader imageLoader = loader();
        imageLoader.clearMemoryCache();
        // The disk cache is cleared on the calling thread here, whereas xUtils clears its caches
        // in a background task.
        imageLoader.clearDiskCache();
    }

    private ImageLoader loader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        synchronized (ImageLoader.class) {
            // Only the first setup counts: a later BitmapUtils with another cache folder or size
            // shares the loader already set up, whereas xUtils keeps a separate cache for each
            // disk cache folder.
            if (!imageLoader.isInited()) {
                ImageLoaderConfiguration.Builder builder =
                        new ImageLoaderConfiguration.Builder(context);
                if (memoryCacheSize > 0) {
                    builder.memoryCacheSize(memoryCacheSize);
                }
                if (diskCachePath != null) {
                    builder.diskCache(new UnlimitedDiskCache(new File(diskCachePath)));
                }
                imageLoader.init(builder.build());
            }
        }
        return imageLoader;
    }

    private DisplayImageOptions optionsFor(BitmapDisplayConfig config) {
        Drawable loading = config != null ? config.getLoadingDrawable() : null;
        Drawable failed = config != null ? config.getLoadFailedDrawable() : null;
        Animation animation = config != null && config.getAnimation() != null
                ? config.getAnimation() : defaultAnimation;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loading)
                .showImageOnFail(failed)
                .showImageForEmptyUri(failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new AnimatedDisplayer(animation))
                .build();
    }

    /** Sets the bitmap and, unless it came from memory, plays the animation on the view. */
    private static class AnimatedDisplayer implements BitmapDisplayer {
        private final Animation animation;

        AnimatedDisplayer(Animation animation) {
            this.animation = animation;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageBitmap(bitmap);
            View view = imageAware.getWrappedView();
            if (animation != null && view != null && loadedFrom != LoadedFrom.MEMORY_CACHE) {
                view.startAnimation(animation);
            }
        }
    }

    /** Puts images into the background of a view that is not an ImageView. */
    private static class BackgroundAware extends ViewAware {
        BackgroundAware(View view) {
            super(view);
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            view.setBackground(drawable);
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
