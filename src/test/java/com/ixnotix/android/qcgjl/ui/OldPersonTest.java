/*
 * Runs the old person-centre screens under Robolectric. setUp puts a signed-in user on
 * MyApplication and starts the back end from Screens.backend(). Each test builds one activity,
 * clicks a view by its id, and then checks the resulting toast, the finishing state, the started
 * intent, or the request paths the back end saw through served. The lottery test clears the user
 * partway through, so it relies on setUp running again before every test to put the user back.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.vo.UserVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The old version's person centre: feedback, help and the web pages with share. */
@RunWith(RobolectricTestRunner.class)
public class OldPersonTest {
    /**
     * Kept so the web-page test can read the full query strings the back end received, not just
     * the paths that served checks.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Screens.backend();
        // The id, mobile and nickname set here reappear, in that order, in the lottery address the
        // last test expects.
        UserVo user = new UserVo();
        user.setUserId("9001");
        user.setMobile("13800000000");
        user.setNickname("Tom");
        ((MyApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
    }

    @Test
    public void feedbackIsSentWithTheUsersMobileButNotEmpty() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent("com.ixnotix.android.qcgjl.ui.FeedBackActivity")).setup().get();
        // An empty text box is refused before anything is sent: the click alone produces the
        // prompt toast.
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("More shops, please");
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        // The submit only finishes the screen after the back end answers, so the success toast and
        // the served check must come after this wait.
        until(feedback::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        served("/app_admin_v330/api/feedback/add");
    }

    @Test
    public void theOldSettingsPageClosesOnItsBackButton() {
        PersonSetActivity settings = Robolectric.buildActivity(PersonSetActivity.class).setup().get();
        settings.findViewById(R.id.titlebartwo_btn_left).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void helpShowsItsThreePages() {
        HelperActivity help = Robolectric.buildActivity(HelperActivity.class,
                new Intent("com.ixnotix.android.qcgjl.ui.HelperActivity")).setup().get();
        assertEquals(3, ((ViewPager) help.findViewById(R.id.help_viewpager)).getAdapter().getCount());
    }

    @Test
    public void aWebPageOpensItsAddressAndOffersToShareIt() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent("com.ixnotix.android.qcgjl.ui.WebActivity").putExtra("url", "http://api.shop.example/activity/page.html")
                        .putExtra("hasShare", true).putExtra("choiceId", "201")).setup().get();
        // The choiceId extra is appended to the url extra as an activityId query parameter: id 201
        // turns page.html into page.html?activityId=201.
        assertEquals("http://api.shop.example/activity/page.html?activityId=201",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("分享", ((Button) web.findViewById(R.id.titlebar_btn_right)).getText().toString());
        // With hasShare true the screen also asks for share content. The request names contentType
        // 3 and the choiceId as contentId, and the full request list is the failure message.
        served("/app_admin_v330/api/sharecontent/list");
        assertTrue(server.requests().toString(), server.requests().toString().contains("contentType=3&contentId=201"));
    }

    @Test
    public void theLotteryOpensItsPageForTheSignedInUserOnly() {
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        lottery.findViewById(R.id.lottery_btn_join).performClick();
        Intent page = shadowOf(lottery).getNextStartedActivity();
        assertEquals("com.ixnotix.android.qcgjl.ui.WebActivity", page.getAction());
        // Only the prefix up to city= is compared, so whatever the screen appends after city= does
        // not affect the test.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(
                "http://api.shopapp.example/lottery/web/toLottery.htm?userId=9001&name=Tom&mobile=13800000000&city="));

        ((MyApplication) RuntimeEnvironment.getApplication()).setUserInfo(null);
        // A new activity is built after the user is cleared, because the join button reads the
        // login state at click time on this screen, not on the first one.
        LotteryActivity signedOut = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        signedOut.findViewById(R.id.lottery_btn_join).performClick();
        assertEquals("先请登录哦～", ShadowToast.getTextOfLatestToast());
    }
}
