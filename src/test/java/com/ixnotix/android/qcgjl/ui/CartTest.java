/*
 * Robolectric tests of the cart: goods are added from the online special, then the cart is edited,
 * cleared and checked out. Each test gets a new backend, main screen and login from setUp, so all
 * of them run as the same logged-in user. goodsPage walks from a home-page banner through the
 * special's grid to a goods page, chooser taps until the colour-and-size popup shows, and choose,
 * row and cartList locate views inside that popup and the cart's expandable list. Totals are
 * checked as worked sums of the seeded prices.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.tap;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.CartActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.OnLineShoppingActivity;
import com.ixnotix.android.qcgjl.ui.activity.PayWelfareActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareProductActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareWebActivity;
import com.ixnotix.android.qcgjl.ui.fragment.HomeCarefullychosenFragment;
import com.ixnotix.android.qcgjl.ui.fragment.WelfareFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The online special's goods go in the cart with a colour and size; the cart is edited and checked out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * The main screen built anew by setUp for each test; goodsPage starts from it.
     */
    private MainActivity main;
    private static backend.StandInServer server;

    /**
     * The order matters: the backend comes first so that the main screen's startup requests reach
     * it, and the login comes last because it is made on that screen.
     */
    @Before
    public void setUp() {
        server = Screens.backend();
        main = Screens.mainScreen();
        Screens.logIn(main);
    }

    /**
     * Adds a coat in a chosen colour, size and number, then edits the cart, clears a sold-out line
     * and checks out part of it.
     */
    @Test
    public void goodsOfTheOnlineSpecialGoInTheCartWithTheChosenColourSizeAndNumber() {
        WelfareWebActivity goods = goodsPage();
        View pop = chooser(goods);
        // 40004: colours Black/White, sizes S/M/L, 20 of each.
        choose(pop, R.id.pop_goods_colors, "White");
        choose(pop, R.id.pop_goods_sizes, "L");
        // The plus tap raises the number to 2; the badge below reads 5 = 3 pieces already held +
        // these 2.
        pop.findViewById(R.id.img_jia).performClick();
        pop.findViewById(R.id.sure).performClick();
        served("/v4.3/shoppingCart");
        // seed: the cart held 1 + 2 pieces.
        TextView count = (TextView) goods.findViewById(R.id.cart_point);
        until(() -> "5".equals(count.getText().toString()));

        // The cart icon on the goods page opens the cart; opened builds it from the started
        // intent.
        goods.findViewById(R.id.cart).performClick();
        CartActivity cart = opened(goods, CartActivity.class);
        ExpandableListView list = cartList(cart);
        until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
        // seed: 40009 White/S is sold out; the 40001 coat and the new 40004 coat can be bought.
        assertTrue(texts(layOut(list)).containsAll(Arrays.asList("Wool coat", "Steel watch", "Trench coat",
                "颜色分类:White;规格:L", "X2")));
        TextView total = (TextView) cart.findViewById(R.id.tv_money);
        // Ticking everything counts only lines that can be bought; the sold-out watch adds nothing
        // to the total.
        cart.findViewById(R.id.all_check).performClick();
        assertEquals("￥3097.00", total.getText().toString());

        // One more wool coat (group 0), in the group's edit mode.
        row(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.tv_edit).performClick();
        row(list, ExpandableListView.getPackedPositionForChild(0, 0)).findViewById(R.id.img_jia).performClick();
        // One more wool coat adds 899: 3097 + 899 = 3996.
        until(() -> "￥3996.00".equals(total.getText().toString()));
        assertEquals("2", ((TextView) row(list, ExpandableListView.getPackedPositionForChild(0, 0))
                .findViewById(R.id.tv_num)).getText().toString());

        // The sold-out watch is cleared from the list's end (a second later: the app reuses a GET's reply for a second).
        Screens.aSecondLater();
        layOut(list);
        // The last row of the laid-out list is the watch's, because the sold-out line comes last
        // and all rows are on screen.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.clear).performClick();
        until(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // texts of a freshly laid-out list, so a row removed only from the adapter would still
        // fail here.
        assertTrue(!texts(layOut(list)).contains("Steel watch"));

        // The two wool coats are checked out; the order is paid on the next screen.
        row(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.cb_shop).performClick();
        assertEquals("￥1798.00", total.getText().toString());
        cart.findViewById(R.id.tv_acconut).performClick();
        // The checkout starts the pay screen only after a reply, so the test waits for a started
        // activity before opened() takes it.
        until(() -> shadowOf(cart).peekNextStartedActivity() != null);
        PayWelfareActivity pay = opened(cart, PayWelfareActivity.class);
        served("/v4.3/order/paydetail");
        // The pay screen fills its total from order/paydetail, so the total is waited for, not
        // read at once.
        until(() -> "￥1798.00".equals(((TextView) pay.findViewById(R.id.mid)).getText().toString()));
        // The order goes to the default address.
        assertEquals("收货人:Test user  13800000000", ((TextView) pay.findViewById(R.id.name_phone)).getText().toString());
        assertEquals("上海市 上海市黄浦区1 Bund Road", ((TextView) pay.findViewById(R.id.address_detail)).getText().toString());
    }

    /**
     * Opens the cart from a welfare page's cart icon and changes a line's colour and size through
     * the same popup used for adding.
     */
    @Test
    public void theCartCountOfAWelfareOpensTheCartWhereAGoodsGetsAnotherColourAndSize() {
        Screens.openTab(main, R.id.main_rb_mall, 2);
        ListView welfares = ((PullToRefreshListView) Screens.fragmentView(main, WelfareFragment.class)
                .findViewById(R.id.view_welfare_listview)).getRefreshableView();
        // Three welfare rows; rv_details of the first laid-out row opens its product page.
        until(() -> welfares.getAdapter().getCount() == 3);
        layOut(welfares).findViewById(R.id.rv_details).performClick();
        WelfareProductActivity welfare = opened(main, WelfareProductActivity.class);
        // The count that the main screen asked for at the start (shoppingCart/count): 1 + 2 pieces.
        TextView count = (TextView) welfare.findViewById(R.id.my_cart_point);
        assertEquals("3", count.getText().toString());
        welfare.findViewById(R.id.cart_icon).performClick();
        CartActivity cart = opened(welfare, CartActivity.class);
        ExpandableListView list = cartList(cart);
        until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);

        // A second passes first, so that the cart's next GET is not answered from the reply the
        // app keeps for a second.
        Screens.aSecondLater();
        row(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.tv_edit).performClick();
        // The category button appears only in the group's edit mode, which the tv_edit tap before
        // it turns on.
        row(list, ExpandableListView.getPackedPositionForChild(0, 0)).findViewById(R.id.tv_category_choice).performClick();
        until(() -> sheet() != null && sheet().isShowing());
        View pop = sheet().getContentView();
        // The wool coat's colour and size are chosen already.
        assertEquals("已选  \" Black \" 、\" M \" ", ((TextView) pop.findViewById(R.id.info)).getText().toString());
        choose(pop, R.id.pop_goods_colors, "White");
        choose(pop, R.id.pop_goods_sizes, "L");
        pop.findViewById(R.id.sure).performClick();
        // The row's text changes only after the new choice is saved, hence the wait and the fresh
        // layout on each check.
        until(() -> texts(layOut(list)).contains("颜色分类:White;规格:L"));
    }

    /**
     * Confirming with no colour or size shows a toast and sends no POST to the cart.
     */
    @Test
    public void withoutColourAndSizeNothingGoesInTheCart() {
        WelfareWebActivity goods = goodsPage();
        chooser(goods).findViewById(R.id.sure).performClick();
        assertEquals("请选择颜色及规格", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Screens.count("POST consumer.api.shop.example/v4.3/shoppingCart"));
    }

    // ---- helpers

    /** The home page's second banner (the online special), then its first goods. */
    private WelfareWebActivity goodsPage() {
        // The pager may have no adapter until the banners load; the wait below covers that.
        ViewPager banners = (ViewPager) Screens.fragmentView(main, HomeCarefullychosenFragment.class)
                .findViewById(R.id.activity_viewpager);
        until(() -> banners.getAdapter() != null);
        // Without smooth scrolling, the page change is immediate, so the layOut that follows
        // places page 1 and its neighbours.
        banners.setCurrentItem(1, false);
        layOut(banners);
        // The pager holds the pages next to the shown one: the one that opens the special is tapped.
        Intent open = null;
        // Each tap's intent is taken with getNextStartedActivity, which removes it, so every loop
        // round reads only the intent of its own tap; the loop stops at the first banner that
        // opens OnLineShoppingActivity.
        for (int i = 0; i < banners.getChildCount() && open == null; i++) {
            banners.getChildAt(i).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            open = started.getComponent().getClassName().equals(OnLineShoppingActivity.class.getName()) ? started : null;
        }
        // The special is built from the captured intent, so it gets the same extras the banner
        // sent.
        OnLineShoppingActivity special = Robolectric.buildActivity(OnLineShoppingActivity.class, open).setup().get();
        GridView grid = (GridView) special.findViewById(R.id.grid_view);
        // Three goods and a blank cell that fills the row; a cell that the code fills starts empty.
        until(() -> grid.getAdapter().getCount() == 4);
        layOut(grid);
        // The blank cell at index 3 must show no text at all.
        assertEquals(Arrays.asList(), texts(grid.getChildAt(3)));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return opened(special, WelfareWebActivity.class);
    }

    /** Taps "add to cart" (again while the goods' colours and sizes are still on their way) until the chooser shows. */
    private static View chooser(WelfareWebActivity goods) {
        served("/v4.3/onlineShopping/property");
        until(() -> {
            tap(goods.findViewById(R.id.add_cart));
            return sheet() != null && sheet().isShowing();
        });
        return sheet().getContentView();
    }

    /**
     * The app-wide latest popup: an older popup still counts as the sheet until a newer one is
     * shown.
     */
    private static PopupWindow sheet() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Every child of the option group is cast to TextView; the first child whose text equals the
     * label is tapped, and an AssertionError names a missing label.
     */
    private static void choose(View pop, int group, String label) {
        ViewGroup options = (ViewGroup) pop.findViewById(group);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i)).getText().toString().equals(label)) {
                options.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** The row of a packed group or child position, laid out. */
    private static View row(ExpandableListView list, long packed) {
        layOut(list);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    /**
     * The cart's expandable list sits inside a pull-to-refresh wrapper; the inner list holds the
     * groups and rows.
     */
    private static ExpandableListView cartList(CartActivity cart) {
        return ((PullToRefreshExpandableListView) cart.findViewById(R.id.lv_cart)).getRefreshableView();
    }
}
