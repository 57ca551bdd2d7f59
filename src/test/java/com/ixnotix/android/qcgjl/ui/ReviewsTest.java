/*
 * Tests the shop review screen against the shared test server. setUp resets the server, opens the
 * main screen, logs in and hands the login result back to the main screen. It then opens
 * CommentActivity directly with the shop id "1029". One test rates the shop, writes a text, adds a
 * picture through the picker's result and submits it; it then opens my reviews from the main
 * screen and checks the row and its picture's address. The other test submits an empty form and
 * checks that the toast appears and no request reached the review path.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.CommentActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyCommentsActivity;
import com.ixnotix.android.qcgjl.ui.activity.PhotoViewActivity;
import com.ixnotix.android.qcgjl.ui.activity.SelectPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** Reviewing a shop (CommentActivity: stars, text, pictures zipped) and my reviews (MyCommentsActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {
    /**
     * Kept after setUp so the test can open my reviews from it once the review is sent.
     */
    private MainActivity main;
    /**
     * Built fresh for every test, after the login.
     */
    private CommentActivity review;

    @Before
    public void setUp() {
        Screens.backend();
        main = Screens.mainScreen();
        LoginActivity login = Screens.logIn(main);
        // Delivers the login screen's result code and intent to the main screen, as if login had
        // been started for a result, so the main screen treats the user as logged in when my
        // reviews is opened later.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Nothing in the program starts it: its manifest entry, with the shop's id (Umber at the Bund).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("objId", "1029");
        review = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    @Test
    public void aReviewWithAPictureIsSentZippedAndListedInMyReviews() throws IOException {
        ((RatingBar) review.findViewById(R.id.star)).setRating(5);
        ((EditText) review.findViewById(R.id.comment_text)).setText("Friendly staff");
        GridView pictures = (GridView) review.findViewById(R.id.picture_grid);
        // getView with a null convert view builds item 0 (the add-picture tile) directly, so the
        // grid does not have to be laid out before it is tapped.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.comment_picture).performClick();
        Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        // Empties the review's queue of started screens once the picker intent has been checked.
        shadowOf(review).clearNextStartedActivities();
        // The picker hands back the chosen photo's path.
        Intent chosen = new Intent().putStringArrayListExtra("picture", new ArrayList<String>(Arrays.asList(photo().getPath())));
        // Sends the picker's answer back to the review: RESULT_OK and a list with the one photo
        // path under the "picture" extra.
        shadowOf(review).receiveResult(pick, android.app.Activity.RESULT_OK, chosen);
        // The grid went from one item to two: the chosen photo sits beside the add tile.
        assertEquals(2, pictures.getAdapter().getCount());

        // The right button of the title bar submits; the review screen closes only after the
        // server has answered, which is why the test waits for finishing.
        review.findViewById(R.id.title_simple_right).performClick();
        until(review::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.my_comment).performClick();
        MyCommentsActivity mine = opened(main, MyCommentsActivity.class);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.activity_mycare_list)).getRefreshableView();
        // My reviews fills from a request, so the test waits for the single review just sent.
        until(() -> list.getAdapter().getCount() == 1);
        // The row is laid out so that its picture grid has child views to tap.
        android.view.View row = Screens.layOut(list.getAdapter().getView(0, null, list));
        assertEquals("Umber Bund One Mall", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.star)).getRating(), 0f);
        GridView shown = (GridView) row.findViewById(R.id.picture_grid);
        // Only the uploaded photo is listed; the add tile belongs to the editing screen, not to
        // this row.
        assertEquals(1, shown.getAdapter().getCount());
        shown.getChildAt(0).findViewById(R.id.item_img).performClick();
        // Tapping the picture opens the photo viewer, whose intent carries the picture addresses
        // in the "urlData" array.
        String[] urls = opened(mine, PhotoViewActivity.class).getIntent().getStringArrayExtra("urlData");
        // The address itself is the failure message, so a wrong host or path shows in the report.
        assertTrue(urls[0], urls[0].startsWith("http://consumer.api.shop.example/v4.3/comment/"));
    }

    @Test
    public void anEmptyReviewIsNotSent() {
        // Submitting with no stars and no text stops on the screen itself: the toast shows the
        // comment_no_comment string.
        review.findViewById(R.id.title_simple_right).performClick();
        assertEquals(review.getString(R.string.comment_no_comment), ShadowToast.getTextOfLatestToast());
        // count matches any served request whose path ends with this one, whatever its query, so
        // zero means the review was never sent.
        assertEquals(0, Screens.count("/v4.3/user/comment"));
    }

    /**
     * Writes a 40 by 30 pixel PNG into the app's cache directory, overwriting any earlier file,
     * and gives its file so the picker result can carry its path.
     */
    private static File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
