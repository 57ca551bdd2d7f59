/*
 * Drives the search flow from the home tab. setUp resets the backend, stores a fixed location and
 * opens the main screen, then clicks its search entry so that every test starts on
 * MainSearchActivity. The typed-word test goes from the search box to the results screen and pages
 * the brand list. It then switches to the mall list and opens a mall, and finally comes back to
 * the search screen's history. The empty-word test presses Enter on an empty box and expects only
 * a toast.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.pullUp;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainSearchActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainSearchDetailsActivity;
import com.ixnotix.android.qcgjl.ui.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Search from the home tab (MainSearchActivity, MainSearchDetailsActivity): hot words, history, brands and malls. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Both screens are set anew in setUp before each test; search stays open under the results
     * screen, so its history can be read at the end.
     */
    private MainActivity main;
    private MainSearchActivity search;

    @Before
    public void setUp() {
        Screens.backend();
        // Stored before any screen is built; the mall order asserted below is by distance from
        // this point (31.2304, 121.4737).
        LocationUtil.setLat(RuntimeEnvironment.getApplication(), "31.2304");
        LocationUtil.setLong(RuntimeEnvironment.getApplication(), "121.4737");
        main = Screens.mainScreen();
        // The search entry is not there as soon as the main screen is built, so the click waits
        // for it.
        until(() -> main.findViewById(R.id.main_search) != null);
        main.findViewById(R.id.main_search).performClick();
        search = opened(main, MainSearchActivity.class);
    }

    @Test
    public void typedWordFindsBrandsPageByPageThenMallsAndIsKeptInHistory() {
        FlowLayout hot = (FlowLayout) search.findViewById(R.id.hot_word_grid);
        // seed: the Shanghai brands with the most fans.
        until(() -> hot.getChildCount() == 8);
        // Only the first three of the eight hot words are checked, in the order the seed's fan
        // counts give.
        assertEquals(Arrays.asList("Quill", "Fernleaf", "Velvetine"), texts(hot).subList(0, 3));

        MainSearchDetailsActivity results = searchFor("o");
        PullToRefreshListView brands = (PullToRefreshListView) results.findViewById(R.id.search_brand_details_list);
        // seed: eleven Shanghai brands hold an "o", ten a page.
        until(() -> brands.getRefreshableView().getAdapter().getCount() == 10);
        // Ten rows a page: the first page holds 10 of the 11 matches, and the pull-up asks for
        // page 2, which adds the eleventh, so the count goes from 10 to 11.
        pullUp(brands);
        until(() -> brands.getRefreshableView().getAdapter().getCount() == 11);
        // The recorded parameters are the failure message, so a wrong request shows the query it
        // actually sent.
        assertTrue(params("/v4.3/search").toString(), params("/v4.3/search").containsAll(Arrays.asList("keywords=o", "page=2")));

        results.findViewById(R.id.search_mall).performClick();
        ListView malls = ((PullToRefreshListView) results.findViewById(R.id.search_brand_details_list_mall)).getRefreshableView();
        until(() -> malls.getAdapter().getCount() == 3);
        // Nearest first from the People's Square: the Bund, then Jing'an, then Pudong.
        assertEquals("Bund One Mall", texts(malls.getAdapter().getView(0, null, malls)).get(0));
        // The row view comes from the adapter, since the list has not been laid out; the opened
        // page must name mall 11, the nearest one.
        malls.performItemClick(malls.getAdapter().getView(0, null, malls), 0, 0);
        openedPage(results, MainDetailsActivity.class, "webapp/mallinfo.html?mid=11&");

        ListView history = (ListView) search.findViewById(R.id.search_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_layout).getVisibility());
        // The word typed in searchFor must head the history list, and the history layout must be
        // shown.
        assertEquals("o", history.getAdapter().getItem(0));
    }

    @Test
    public void emptyWordOnlyWarns() {
        EditText word = (EditText) search.findViewById(R.id.search);
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(search.getString(R.string.activity_search_main_erro), ShadowToast.getTextOfLatestToast());
        // No activity may start: an empty word must not reach the results screen.
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    /**
     * Types the text and sends only a key-down Enter, which is enough to start the search; returns
     * the results screen that this opened.
     */
    private MainSearchDetailsActivity searchFor(String text) {
        EditText word = (EditText) search.findViewById(R.id.search);
        word.setText(text);
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return opened(search, MainSearchDetailsActivity.class);
    }
}
