/*
 * Tests the old search flow. Hot words load into a layout on MainSearchActivity, and tapping one
 * starts SearchDetialActivity with the word as search_string. That activity is built from the
 * captured intent, and its brand and coupon lists are read once filled. Separate tests cover
 * SearchMoreActivity listing one kind for a keyword, and SearchActivity's brand index filtering as
 * text is typed. Lists are laid out before texts reads their rows.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old search: hot words (ui.MainSearchActivity), results (ui.SearchDetialActivity), more of one kind (ui.SearchMoreActivity). */
@RunWith(RobolectricTestRunner.class)
public class OldSearchTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void aHotWordFindsItsBrandAndItsOffersAndMoreCoupons() {
        MainSearchActivity search = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.hot_search_layout);
        // Eight hot words are expected once the back end answers; the first child is the one
        // tapped.
        until(() -> hot.getChildCount() == 8);
        TextView aurora = (TextView) hot.getChildAt(0);
        assertEquals("Aurora", aurora.getText().toString());
        aurora.performClick();

        // The tap only starts an intent. Building the results screen from that same intent is what
        // carries the word across.
        Intent toResults = shadowOf(search).getNextStartedActivity();
        assertEquals("Aurora", toResults.getStringExtra("search_string"));
        SearchDetialActivity results = Robolectric.buildActivity(SearchDetialActivity.class, toResults).setup().get();
        ListView brands = (ListView) results.findViewById(R.id.search_detils_list_brand);
        until(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 1);
        ListView coupons = (ListView) results.findViewById(R.id.search_detils_list_coupon);
        // A ListView creates its row views only on layout, so the adapter count alone is not
        // enough for texts to find anything.
        layOut(results.getWindow().getDecorView());
        assertTrue(texts(brands).toString(), texts(brands).contains("Aurora"));
        assertTrue(texts(coupons).toString(), texts(coupons).contains("Free 50 voucher"));
    }

    @Test
    public void moreCouponsOfAWordAreListed() {
        SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class,
                new Intent().putExtra("type", "coupon").putExtra("key_word", "coupon")).setup().get();
        ListView list = (ListView) more.findViewById(R.id.search_list);
        // At least five, not an exact count, since only the presence of one coupon matters here.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5);
        layOut(more.getWindow().getDecorView());
        assertTrue(texts(list).toString(), texts(list).contains("Free gift coupon"));
    }

    @Test
    public void theBrandIndexListsTheBrandsByLetterAndFiltersThem() {
        SearchActivity index = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView brands = (ListView) index.findViewById(R.id.search_lv_brand);
        // There are 25 adapter rows, one per brand. A letter heading sits inside a row, which is
        // why texts yields "A" before "Aurora(品牌1)" and why the filtered list below has one row
        // but two texts.
        assertEquals(25, brands.getAdapter().getCount());
        layOut(index.getWindow().getDecorView());
        assertEquals(Arrays.asList("A", "Aurora(品牌1)", "B", "Birchwood(品牌2)"), texts(brands).subList(0, 4));
        ((TextView) index.findViewById(R.id.serach_et_key)).setText("ember");
        // The filter applies synchronously: the count is checked right after setText, with no
        // wait.
        assertEquals(1, brands.getAdapter().getCount());
        layOut(index.getWindow().getDecorView());
        assertEquals(Arrays.asList("E", "Ember & Co(品牌5)"), texts(brands));
        // Position 0 of the filtered list opens brand 105, so the click maps through the filtered
        // rows, not the full index.
        brands.performItemClick(brands.getChildAt(0), 0, 0);
        assertEquals("105", shadowOf(index).getNextStartedActivity().getStringExtra("brandId"));
    }
}
