/*
 * Runs the app from its launcher, LoadingActivity, against a freshly reset back end. It waits for
 * MainActivity to open and for the home banner and outfit requests, then dumps that screen. show
 * prints every text in the window and draws the decor view at a fixed 360x640 into
 * target/launch.png. The NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.later;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixnotix.android.qcgjl.ui.activity.LoadingActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app from its launcher against the back-end stand-in, prints the
 * texts of the screen it reaches and writes target/launch.png. Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Screens.backend();
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Gives the splash screen 600 ms before checking that it opened MainActivity.
        later(600);
        MainActivity main = opened(splash, MainActivity.class);
        served("/v4.3/home/banner");
        served("/v4.3/home/collocations");
        // A short extra delay lets the served replies reach the views before the screen is
        // captured.
        later(100);
        show(main);
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : Screens.texts(root)) {
            System.out.println(text);
        }
        // Measuring and laying out exactly at 360 by 640 gives the view a size; without this, draw
        // would render into a zero-sized area.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        File png = new File("target/launch.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}
