/*
 * Tests the app's start. LoadingActivity fetches and caches the start-up picture, logs out once on
 * a first launch and opens MainActivity after a delay; the first-run guide and the cached ad
 * follow it. setUp deletes the picture at Constant.UP_IMAGE_PATH before each test. launch builds
 * the splash and waits until the start-up reply is stored and the picture is on disk. It then
 * moves the clock 600 ms so the main screen opens; tests call it twice to act as a second start.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.count;
import static com.ixnotix.android.qcgjl.ui.Screens.later;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.ui.activity.AdActivity;
import com.ixnotix.android.qcgjl.ui.activity.GuideActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoadingActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.vo.UpImageVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The app's start: the splash, the first-run guide and the cached start-up ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The picture URL in the backend's start-up reply; every test compares the stored path with
     * it.
     */
    private static final String PIC = "http://img.shop.example/blue.png";
    private Context app;

    @Before
    public void setUp() {
        Screens.backend();
        app = RuntimeEnvironment.getApplication();
        // The picture path is fixed for the JVM; a file left by an earlier test would be a cached ad.
        new File(Constant.UP_IMAGE_PATH).delete();
    }

    @Test
    public void firstLaunchStoresStartupImageLogsOutOnceAndOpensMainAfterDelay() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        served("/v4.3/system/startup");
        served("/v4.3/user/logout");
        // Waits for the stored URL; by then the stored value must have status "1" and the picture
        // file must hold bytes.
        until(() -> PIC.equals(SharedPreferencesUtil.getStartPicPath(app)));
        UpImageVo stored = UpImageVo.getUpImage(app);
        assertEquals("1", stored.getStatus());
        assertEquals(PIC, stored.getPicUrl());
        assertTrue(new File(Constant.UP_IMAGE_PATH).length() > 0);
        // The first launch sends exactly one logout.
        assertEquals(1, count("/v4.3/user/logout"));

        // Nothing has started at 400 ms; 150 ms later (550 in all) MainActivity is open and the
        // splash is finishing, so the delay lies between 400 and 550 ms.
        later(400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        later(150);
        opened(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondLaunchOfSameVersionKeepsTheUserSignedIn() {
        launch();
        // Logging in between the two launches lets the second launch show whether it logs the user
        // out.
        Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        launch();
        // The count is still 1 from the first launch: the second launch of the same version sends
        // no logout, and the login holds.
        assertEquals(1, count("/v4.3/user/logout"));
        assertTrue(((MyApplication) app).checkLogin());
    }

    @Test
    public void guideShowsEnterOnLastPageOnlyAndIsNotShownAgain() {
        // On a first launch MainActivity starts the guide.
        GuideActivity guide = opened(launch(), GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        View enter = guide.findViewById(R.id.enter);
        // Five pages; the enter button shows only on the last, index 4.
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            assertEquals(View.GONE, enter.getVisibility());
        }
        pager.setCurrentItem(4);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Going back to page 3 hides the button again, so it follows the current page both ways.
        pager.setCurrentItem(3);
        assertEquals(View.GONE, enter.getVisibility());

        // Back does not leave the guide.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(guide.isFinishing());

        pager.setCurrentItem(4);
        enter.performClick();
        assertTrue(guide.isFinishing());

        // A fresh MainActivity must not start the guide again; starting nothing at all also
        // passes.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotGuide(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void cachedStartupAdShowsItsPictureAndCanBeSkipped() {
        // With the guide marked as seen, launch goes on to the ad screen instead.
        Screens.guideSeen();
        AdActivity ad = opened(launch(), AdActivity.class);
        ImageView picture = (ImageView) ad.findViewById(R.id.loading_iv);
        // The ad's picture is a bitmap loaded from the file the splash cached.
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        TextView skip = (TextView) ad.findViewById(R.id.time);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The skip label starts at five seconds.
        assertEquals("跳过\n5s", skip.getText().toString());
        skip.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adCountsDownAndClosesItselfAfterFourSeconds() {
        Screens.guideSeen();
        AdActivity ad = opened(launch(), AdActivity.class);
        TextView skip = (TextView) ad.findViewById(R.id.time);
        // At 3.5 s the label reads 2s, which fits a count down from 5 once a second (5 − 3 = 2).
        // At 4.5 s the ad is finishing, so it closes between 3.5 and 4.5 s.
        later(3500);
        assertEquals("跳过\n2s", skip.getText().toString());
        assertFalse(ad.isFinishing());
        later(1000);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void cachedPictureIsKeptForSameUrlAndFetchedAgainWhenMissing() {
        Screens.guideSeen();
        launch();
        File picture = new File(Constant.UP_IMAGE_PATH);
        // Setting the modification time to 1000 ms marks the file; a rewrite by the next launch
        // would change it.
        assertTrue(picture.setLastModified(1000L));

        // Forget the stored setting so that its coming back shows the reply was handled.
        new SharedPreferencesUtil(app, UpImageVo.FILE_NAME).deleteFile();
        launch();
        // Same URL, so the cached picture is kept untouched.
        assertEquals(1000L, picture.lastModified());

        // With the file gone, a new splash must fetch the picture again and store the same URL.
        assertTrue(picture.delete());
        Robolectric.buildActivity(LoadingActivity.class).setup();
        until(picture::exists);
        assertEquals(PIC, SharedPreferencesUtil.getStartPicPath(app));
    }

    /** One start from the launcher: the splash until its start-up picture is cached, then MainActivity. */
    private MainActivity launch() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // All three must hold: the status, the file on disk and the stored URL, since the ad and
        // the next launch read them.
        until(() -> "1".equals(UpImageVo.getUpImage(app).getStatus())
                && new File(Constant.UP_IMAGE_PATH).exists()
                && PIC.equals(SharedPreferencesUtil.getStartPicPath(app)));
        // 600 ms is past the splash delay, which the first test puts between 400 and 550 ms.
        later(600);
        return opened(splash, MainActivity.class);
    }

    /**
     * A null intent, meaning nothing was started, passes.
     */
    private static void assertNotGuide(android.content.Intent started) {
        if (started != null) {
            assertFalse(GuideActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}
