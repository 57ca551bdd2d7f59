/*
 * Walks a logged-in user through welfare goods. setUp resets the backend, builds the main screen
 * and logs in. The welfare helper opens the mall tab's welfare list and one welfare's goods
 * screen. The long test adds a goods item to the shopping list, asks a clerk about it and reads
 * the list grouped by brand. It then opens the map for the nearest shop and deletes the goods
 * again. The other test checks the share request and the share sheet; served paths and the list
 * counter kept in shared preferences are checked along the way.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.BDMapActivity;
import com.ixnotix.android.qcgjl.ui.activity.ClerkListActivity;
import com.ixnotix.android.qcgjl.ui.activity.GuangJieListActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareProductActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;

import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Welfare goods: a welfare's goods, a goods page, the shopping list (逛街清单) and asking a clerk. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Screens.backend();
        main = Screens.mainScreen();
        Screens.logIn(main);
    }

    @Test
    public void aWelfaresGoodsGoOnTheShoppingListWhichGroupsThemByBrandAndAClerkIsAskedAboutThem() {
        WelfareProductActivity product = welfare(2);
        GridView grid = (GridView) product.findViewById(R.id.grid_view);
        until(() -> grid.getAdapter().getCount() == 8);
        // Adapter views only have child views after a layout pass, and getChildAt(1) below needs
        // them.
        layOut(grid);
        // Position 1 is goods 40002, whose shopping state is requested as soon as its page opens.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        WelfareWebActivity goods = opened(product, WelfareWebActivity.class);
        served("/v4.3/goods/shopping/40002");
        TextView add = (TextView) goods.findViewById(R.id.add_shopping_list);
        // The add button is clicked only once it is enabled.
        until(add::isEnabled);
        add.performClick();
        until(() -> "已加入清单".equals(add.getText().toString()));
        // One item added, so the list badge reads 1.
        assertEquals("1", ((TextView) goods.findViewById(R.id.list_point)).getText().toString());

        goods.findViewById(R.id.call_assistant).performClick();
        // The clerk list receives the goods number as a string extra.
        assertEquals("40002", opened(goods, ClerkListActivity.class).getIntent().getStringExtra("goods_no"));

        goods.findViewById(R.id.shopping_list).performClick();
        GuangJieListActivity list = opened(goods, GuangJieListActivity.class);
        ListView rows = list.getListView().getRefreshableView();
        // One row: the list groups goods by brand, and only one brand's goods were added.
        until(() -> rows.getAdapter().getCount() == 1);
        View row = ((ListView) layOut(rows)).getChildAt(0);
        // The brand's shop nearest to the user (Bund One Mall), its distance and the goods at their discount.
        assertTrue(texts(row).containsAll(Arrays.asList("Aurora", "1.2km", "Silk scarf", "￥299.00", "7.5折")));
        row.findViewById(R.id.guangjie_distance_lay).performClick();
        // The distance area starts the map screen with the nearest mall's name.
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(BDMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Bund One Mall", map.getStringExtra("mall_address"));

        ListView goodsOfBrand = (ListView) row.findViewById(R.id.goods_list);
        layOut(goodsOfBrand);
        // The long-click listener is called directly on the first goods row; the dialog's right
        // button confirms, which sends the delete request for goods 40002.
        goodsOfBrand.getOnItemLongClickListener().onItemLongClick(goodsOfBrand, goodsOfBrand.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        served("/v4.3/shopping/40002");
        until(() -> rows.getAdapter().getCount() == 0);
        // With the only goods removed, the list is empty and the stored list count is back to "0".
        assertEquals("0", SharedPreferencesUtil.getShopListNum(list));
    }

    @Test
    public void aWelfareIsSharedFromItsScreen() {
        WelfareProductActivity product = welfare(2);
        served("/v4.3/system/share");
        // Welfare row 2 asks for its share text with content_id=301 as soon as its screen opens.
        assertTrue(Screens.params("/v4.3/system/share").contains("content_id=301"));
        // The share sheet is there once the share's text has come.
        until(() -> {
            // The click is repeated on each check, so a click made before the share text came does
            // not fail the test.
            product.findViewById(R.id.title_right).performClick();
            return sheet() != null && sheet().isShowing();
        });
        sheet().getContentView().findViewById(R.id.share_sina).performClick();
        // Choosing a share target closes the sheet.
        assertFalse(sheet().isShowing());
    }

    /**
     * The latest popup the application showed; null when none has been shown.
     */
    private static PopupWindow sheet() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private WelfareProductActivity welfare(int row) {
        // Opens the mall tab, index 2, whose WelfareFragment holds the welfare list.
        Screens.openTab(main, R.id.main_rb_mall, 2);
        ListView welfares = ((PullToRefreshListView) Screens.fragmentView(main,
                com.ixnotix.android.qcgjl.ui.fragment.WelfareFragment.class).findViewById(R.id.view_welfare_listview)).getRefreshableView();
        until(() -> welfares.getAdapter().getCount() == 3);
        layOut(welfares);
        // Clears the earlier starts so that the next started activity is the one this click opens.
        shadowOf(main).clearNextStartedActivities();
        // The row index is a child position, valid only after the layOut call above.
        welfares.getChildAt(row).findViewById(R.id.rv_details).performClick();
        return opened(main, WelfareProductActivity.class);
    }
}
