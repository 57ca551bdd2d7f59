/*
 * Drives the Me tab's followed-brands screen against the back end. It resets the server, starts
 * the main screen and logs in, hands the login result back to MainActivity, then clicks the
 * followed-brands entry. One list is then used three times, in order: its first row's texts are
 * checked, its second row opens a brand page, and a long press on the first row, confirmed with
 * the dialog's right button, removes that brand and sends the unfollow request to the server.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyCareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.StandInServer;

/** The Me tab's followed brands (MyCareActivity): the list, a brand's page, unfollowing with a long press. */
@RunWith(RobolectricTestRunner.class)
public class FollowedBrandsTest {

    @Test
    public void followedBrandsOpenTheirPageAndALongPressUnfollows() {
        StandInServer server = Screens.backend();
        MainActivity main = Screens.mainScreen();
        LoginActivity login = Screens.logIn(main);
        // The login result is passed into main by hand, as if LoginActivity had finished and
        // returned its result code and intent to it.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        until(() -> main.findViewById(R.id.my_attention) != null);
        main.findViewById(R.id.my_attention).performClick();
        MyCareActivity care = opened(main, MyCareActivity.class);
        ListView list = ((PullToRefreshListView) care.findViewById(R.id.activity_mycare_list)).getRefreshableView();
        // seed: the user follows Aurora (101), Ember & Co (105) and Rosewater (118).
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Aurora", "Women's wear"), texts(list.getAdapter().getView(0, null, list)).subList(0, 2));

        // Row 1 is Ember & Co (105) in the seed order, so the page that opens carries bid=105.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        openedPage(care, MainDetailsActivity.class, "webapp/brandinfo.html?bid=105&");

        // The listener is called directly with position 0, which is Aurora (101), so the expected
        // POST ends in /101.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        // The count dropping from 3 to 2 shows that the row left the list once the dialog was
        // confirmed.
        until(() -> list.getAdapter().getCount() == 2);
        assertTrue(server.requests().contains("POST consumer.api.shop.example/v4.3/user/attention/brand/101"));
    }
}
