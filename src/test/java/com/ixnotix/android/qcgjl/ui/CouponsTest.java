/*
 * Robolectric tests of coupons and discounts: nearby offers with their area and type filters, the
 * city's exclusive coupons, getting or buying a coupon, the user's codes and their use,
 * favourites, and the older order lists. setUp gives each test a new backend and main screen;
 * tests that need a user call logIn, which passes the login result back to the main screen and
 * drops its started intents. Helpers build the order screen from a JSON extra as a coupon page
 * would, host lone fragments on a bare FragmentActivity, and drive a code through
 * CheckCouponActivity with a hand confirmation. myCoupons records the screen it opens so that
 * tearDown can unregister it from EventBus.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.count;
import static com.ixnotix.android.qcgjl.ui.Screens.fragmentView;
import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.openedPage;
import static com.ixnotix.android.qcgjl.ui.Screens.params;
import static com.ixnotix.android.qcgjl.ui.Screens.pullUp;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.CheckCouponActivity;
import com.ixnotix.android.qcgjl.ui.activity.CouponUseActivity;
import com.ixnotix.android.qcgjl.ui.activity.CouponUseMergeActivity;
import com.ixnotix.android.qcgjl.ui.activity.CreatNormalOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.ExclusiveCouponsListActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainNearByCouponActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyCouponActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyFavorActivity;
import com.ixnotix.android.qcgjl.ui.activity.NearByCouponActivity;
import com.ixnotix.android.qcgjl.ui.activity.OrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.activity.PayWelfareActivity;
import com.ixnotix.android.qcgjl.ui.fragment.AttentionFragment;
import com.ixnotix.android.qcgjl.ui.fragment.CouponFreeFragment;
import com.ixnotix.android.qcgjl.ui.fragment.CouponNotFreeFragment;
import com.ixnotix.android.qcgjl.ui.fragment.HomeCarefullychosenFragment;
import com.ixnotix.android.qcgjl.ui.fragment.Html5WebFragment;
import com.ixnotix.android.qcgjl.util.AndroidJsInterface;
import com.ixnotix.android.qcgjl.vo.CouponIndividualVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.StandInServer;

/** Coupons and discounts: nearby offers, exclusive coupons, getting one, the user's codes and their use. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    /**
     * Used to check the exact request lines the app sent, such as a coupon check POST.
     */
    private StandInServer server;
    private MainActivity main;
    /**
     * Set only by myCoupons(); tearDown unregisters it, so it stays null in tests that never open
     * my coupons.
     */
    private MyCouponActivity myCoupons;

    /**
     * No login here: each test logs in itself, and withoutABoundMobileNoOrderIsSent depends on
     * running logged out.
     */
    @Before
    public void setUp() {
        server = Screens.backend();
        main = Screens.mainScreen();
    }

    /**
     * A closed app's screens leave EventBus (as onDestroy does): a later test's used code must not make an old
     * MyCouponActivity ask with a dead token, whose 999 would log the new user out.
     */
    @After
    public void tearDown() {
        if (myCoupons != null) {
            EventBus.getDefault().unregister(myCoupons);
        }
    }

    /**
     * The home feed opens nearby offers; paging, an area filter, then a type filter narrow the
     * brands, and an offer opens its page.
     */
    @Test
    public void nearbyOffersFromTheHomeFeedPageAndFilterByAreaAndType() {
        fragmentView(main, HomeCarefullychosenFragment.class).findViewById(R.id.nearby_coupon).performClick();
        NearByCouponActivity nearby = opened(main, NearByCouponActivity.class);
        PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) nearby.findViewById(R.id.near_by_brand_list);
        ExpandableListView list = pull.getRefreshableView();
        // seed: 14 Shanghai brands with offers, ten a page.
        until(() -> list.getExpandableListAdapter().getGroupCount() == 10);
        assertTrue(params("/v4.3/home/welfares").contains("area=310000"));
        layOut(pull);
        pullUp(pull);
        until(() -> list.getExpandableListAdapter().getGroupCount() == 14);

        // 徐汇区: Birchwood, Fernleaf, Juniper and Rosewater; then 独家券 leaves those with coupons.
        pick(nearby, R.id.shaixuan_lay0, R.id.view_shaixuan_pop_first, 2);
        until(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        assertTrue(params("/v4.3/home/welfares").contains("area=310104"));
        // The third filter tab's item 3 adds special=coupon and drops one of the four, leaving 3.
        pick(nearby, R.id.shaixuan_lay2, R.id.view_shaixuan_pop_left, 3);
        until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertTrue(params("/v4.3/home/welfares").contains("special=coupon"));
        assertFalse(texts(layOut(list)).contains("Fernleaf"));

        // A child view made fresh for group 0, child 0; its coupon area opens the page of coupon
        // 203.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        child.findViewById(R.id.coupon_lay).performClick();
        openedPage(nearby, MainDetailsActivity.class, "webapp/couponinfo.html?cid=203&");
    }

    /**
     * Lists the city's exclusive coupons and opens the first one's page.
     */
    @Test
    public void exclusiveCouponsOfTheCityOpenTheCouponPage() {
        ExclusiveCouponsListActivity screen = Robolectric.buildActivity(ExclusiveCouponsListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.coupon_list)).getRefreshableView();
        // seed: nine coupons of Shanghai brands, newest first; free ones say so, paid ones show their price.
        until(() -> list.getAdapter().getCount() == 9);
        assertTrue(params("/v4.3/coupon").contains("city=310000"));
        List<String> shown = texts(layOut(list));
        // The first four texts are the first row's name and its free label, then the second row's
        // name and price.
        assertEquals(Arrays.asList("Free sample kit", "免费", "80 off 400 coupon", "￥5.00"), shown.subList(0, 4));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        openedPage(screen, MainDetailsActivity.class, "webapp/couponinfo.html?cid=215&");
    }

    /**
     * Shows the unused codes, uses one, and checks that the reloaded list no longer has it.
     */
    @Test
    public void myCouponsShowTheUnusedCodesAndAUsedCodeLeavesTheList() {
        logIn();
        MyCouponActivity mine = myCoupons();
        ListView list = mine.getListView().getRefreshableView();
        assertEquals(Arrays.asList("Aurora", "Free 50 voucher", "2033-12-30", "QC2017001", "使用",
                "Rosewater", "80 off 400 coupon"), texts(layOut(list)).subList(0, 7));
        // texts(list) without a new layout reads the rows already laid out by the line above.
        assertTrue(texts(list).containsAll(Arrays.asList("QC2137002", "QC2137003")));

        // Row 1 is the second brand; its code 0 is QC2137002, as the check request asserted below
        // shows.
        CheckCouponActivity check = useCode(mine, 1, 0);
        until(() -> check.isFinishing());
        assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().contains("POST consumer.api.shop.example/v4.3/coupon/check/QC2137002"));
        // The list is asked again: the used code is gone.
        until(() -> count("/v4.3/user/conpons") > 1 && !texts(layOut(list)).contains("QC2137002"));
        assertTrue(texts(list).contains("QC2137003"));
    }

    /**
     * A second check screen for an already used code gets an error toast and stays open.
     */
    @Test
    public void aCodeUsedOnceCannotBeUsedAgain() {
        logIn();
        MyCouponActivity mine = myCoupons();
        layOut(mine.getListView().getRefreshableView());
        CheckCouponActivity first = useCode(mine, 0, 0);
        until(first::isFinishing);
        // The same code, still on a screen opened before it was used.
        CheckCouponActivity again = Robolectric.buildActivity(CheckCouponActivity.class, first.getIntent()).setup().get();
        confirmUse(again);
        until(() -> "该券已使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /**
     * Buys up to the limit, gets the pay screen for the new order, then is refused a second order
     * while the first is unpaid.
     */
    @Test
    public void buyingAPaidCouponWithinTheLimitOpensThePaymentOfTheNewOrder() {
        logIn();
        CreatNormalOrderActivity order = orderScreen("203", "100 off 500 coupon", "Birchwood", 3, 9.9);
        assertEquals("Birchwood-100 off 500 coupon", text(order, R.id.couponbuy_tv_title));
        assertEquals("您还能购买3张", text(order, R.id.couponbuy_tv_canreceive));
        // Three plus taps end at the limit of 3, and the toast shows that the last tap was
        // refused.
        for (int i = 0; i < 3; i++) {
            order.findViewById(R.id.couponbuy_iv_jia).performClick();
        }
        assertEquals("此为限购产品，您还可购买3份", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(order, R.id.couponbuy_et_count));
        // 3 × 9.9 = 29.70.
        assertEquals("￥29.70", text(order, R.id.couponbuy_tv_sum));
        order.findViewById(R.id.coupondetail_bt_buy).performClick();
        until(order::isFinishing);
        assertTrue(server.requests().contains("POST consumer.api.shop.example/v4.3/order/coupon"));
        // The pay screen is started with the new order's id; the order screen finishes with
        // RESULT_OK.
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayWelfareActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(pay.getStringExtra("orderId").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        // Unpaid: three more would pass the limit.
        CreatNormalOrderActivity more = orderScreen("203", "100 off 500 coupon", "Birchwood", 3, 9.9);
        more.findViewById(R.id.coupondetail_bt_buy).performClick();
        until(() -> "此为限购产品，您还可购买0份".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(more.isFinishing());
    }

    @Test
    public void gettingAFreeCouponGivesItsCodeAtOnce() {
        logIn();
        // A free coupon (price 0) through the same order screen; its code then shows in my
        // coupons.
        order("201", "Free 50 voucher", "Aurora", 0);
        MyCouponActivity mine = myCoupons();
        until(() -> texts(layOut(mine.getListView().getRefreshableView())).contains("QC2018005"));
    }

    /**
     * Runs without logIn; the order screen refuses before sending anything, so no order/coupon
     * request is counted.
     */
    @Test
    public void withoutABoundMobileNoOrderIsSent() {
        CreatNormalOrderActivity order = orderScreen("201", "Free 50 voucher", "Aurora", 1, 0);
        order.findViewById(R.id.coupondetail_bt_buy).performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
        assertEquals(0, count("/v4.3/order/coupon"));
    }

    /**
     * The Me tab's favourites list discounts first, then malls after the tab switch; each row
     * opens its page.
     */
    @Test
    public void favouriteDiscountsThenMallsFromTheMeTab() {
        logIn();
        main.findViewById(R.id.my_favor).performClick();
        MyFavorActivity favor = opened(main, MyFavorActivity.class);
        ListView list = ((PullToRefreshListView) favor.findViewById(R.id.favor_list)).getRefreshableView();
        // seed: the user keeps three discounts and two malls.
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Aurora", "Spring sale 30% off", "2024.01.03-2033.12.31"), texts(layOut(list)).subList(0, 3));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        openedPage(favor, MainDetailsActivity.class, "webapp/discountinfo.html?cid=207&ctype=3&");

        ((RadioButton) favor.findViewById(R.id.search_mall)).setChecked(true);
        until(() -> list.getAdapter().getCount() == 2);
        assertTrue(params("/v4.3/user/attention/malls").contains("page=1"));
        assertEquals(Arrays.asList("Bund One Mall", "黄浦区", "Jing'an Cloud Plaza", "静安区"), texts(layOut(list)));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        openedPage(favor, MainDetailsActivity.class, "webapp/mallinfo.html?mid=13&");
    }

    /**
     * Gets a free coupon and buys a paid one from their pages, going through the JavaScript bridge
     * as the page's button would.
     */
    @Test
    public void aCouponIsGotOrBoughtFromItsPage() {
        logIn();
        MainDetailsActivity page = followedOfferPage(1, "201");
        CreatNormalOrderActivity order = orderFromPage(page, "201");
        assertEquals("Aurora-Free 50 voucher", text(order, R.id.couponbuy_tv_title));
        order.findViewById(R.id.coupondetail_bt_buy).performClick();
        until(order::isFinishing);
        // The order's result comes back to the page's fragment, which tells the page.
        shadowOf(page).receiveResult(order.getIntent(), shadowOf(order).getResultCode(), null);
        until(() -> "javascript:buySuccessBack('9001')".equals(shadowOf(webView(page)).getLastLoadedUrl()));
        MyCouponActivity mine = myCoupons();
        until(() -> texts(layOut(mine.getListView().getRefreshableView())).contains("QC2018005"));

        // Ember & Co's paid coupon: its order waits on the pay screen, whose order/paydetail answers only an unpaid one.
        CreatNormalOrderActivity buy = orderFromPage(followedOfferPage(4, "206"), "206");
        // One coupon at 19.90; the pay screen below must show the same sum.
        assertEquals("￥19.90", text(buy, R.id.couponbuy_tv_sum));
        buy.findViewById(R.id.coupondetail_bt_buy).performClick();
        until(buy::isFinishing);
        PayWelfareActivity pay = opened(buy, PayWelfareActivity.class);
        until(() -> "￥19.90".equals(text(pay, R.id.mid)));
    }

    /** From the Home tab's followed brands, the local page of the offer in this row of the list. */
    private MainDetailsActivity followedOfferPage(int row, String couponId) {
        main.findViewById(R.id.radio1).performClick();
        View followed = fragmentView(main, AttentionFragment.class);
        ExpandableListView brands = (ExpandableListView) followed.findViewById(android.R.id.list);
        // seed: the user follows Aurora, Ember & Co and Rosewater.
        until(() -> brands.getExpandableListAdapter().getGroupCount() == 3);
        layOut(followed);
        // getChildAt indexes the laid-out rows, groups and expanded children alike, not groups
        // alone.
        brands.getChildAt(row).findViewById(R.id.coupon_lay).performClick();
        return Robolectric.buildActivity(MainDetailsActivity.class,
                openedPage(main, MainDetailsActivity.class, "webapp/couponinfo.html?cid=" + couponId + "&")).setup().get();
    }

    /**
     * The page's button as a user taps it: the page hands the bridge the coupon that it fetched from coupon/{id}
     * (asked here: Robolectric's WebView runs no script). Opens the order screen that the page's fragment started.
     */
    private static CreatNormalOrderActivity orderFromPage(MainDetailsActivity page, String couponId) {
        // The coupon's JSON is fetched from the backend and decoded as UTF-8; its "data" field is
        // what the page would hand the bridge.
        String coupon = JSONObject.parseObject(new String(Screens.fetched("http://consumer.api.shop.example/v4.3/coupon/" + couponId),
                StandardCharsets.UTF_8)).getString("data");
        ((AndroidJsInterface) shadowOf(webView(page)).getJavascriptInterface("qcgj")).buyCoupon(coupon);
        // The order screen is built from the intent the page started for a result, so its result
        // can be sent back later.
        return Robolectric.buildActivity(CreatNormalOrderActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * The WebView belongs to the Html5WebFragment placed at html5_web_fragment on the page.
     */
    private static WebView webView(MainDetailsActivity page) {
        return ((Html5WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.html5_web_fragment)).getWv();
    }

    /** The order screen as the coupon's page opens it: with the coupon's detail, and the user's limit. */
    private static CreatNormalOrderActivity orderScreen(String id, String name, String brand, int limit, double price) {
        JSONObject detail = new JSONObject();
        detail.put("id", id);
        detail.put("name", name);
        detail.put("brand", Collections.singletonMap("name", brand));
        detail.put("limit", limit);
        detail.put("pref_price", price);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatNormalOrderActivity.class)
                .putExtra("couponDetail", detail.toJSONString());
        return Robolectric.buildActivity(CreatNormalOrderActivity.class, intent).setup().get();
    }

    /**
     * Text of a TextView on the screen; a view of another type throws ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens my coupons from the Me tab. */
    private MyCouponActivity myCoupons() {
        main.findViewById(R.id.coupon_layout).performClick();
        MyCouponActivity mine = opened(main, MyCouponActivity.class);
        myCoupons = mine;
        ListView list = mine.getListView().getRefreshableView();
        // seed: one unused code of Aurora's voucher, two of Rosewater's coupon (a third one is used).
        until(() -> list.getAdapter().getCount() == 2);
        return mine;
    }

    /** Taps "use" on a code of a row of my coupons; on the check screen (its QR asked), confirms by hand. */
    private CheckCouponActivity useCode(MyCouponActivity mine, int row, int code) {
        ListView codes = (ListView) mine.getListView().getRefreshableView().getChildAt(row).findViewById(R.id.item_coupon_item_list);
        codes.getChildAt(code).findViewById(R.id.coupon_use).performClick();
        CheckCouponActivity check = opened(mine, CheckCouponActivity.class);
        String shown = ((TextView) check.findViewById(R.id.activity_check_coupon_code)).getText().toString();
        until(() -> Screens.qrCodesFetched().contains(shown));
        assertTrue(params("/v4.3/coupon/qrcode/" + shown).contains("user_id=9001"));
        // The clerk looks at the code for a while.
        Screens.aSecondLater();
        confirmUse(check);
        return check;
    }

    /**
     * The hand-entry button opens a dialog, and its neutral button confirms the use.
     */
    private static void confirmUse(CheckCouponActivity check) {
        check.findViewById(R.id.activity_check_coupon_shoudong).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    /**
     * The login's result is handed to main so main reacts to it; the started intents are cleared
     * so a later opened() on main does not take the login's intent.
     */
    private void logIn() {
        LoginActivity login = Screens.logIn(main);
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * The older nearby offers filter by the server's districts and a type; the first brand's first
     * offer opens its page.
     */
    @Test
    public void olderNearbyOffersFilterByTheServersDistrictsAndAType() {
        MainNearByCouponActivity screen = Robolectric.buildActivity(MainNearByCouponActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.near_by_brand_list)).getRefreshableView();
        // All 14 brands come at once, with no paging.
        until(() -> list.getAdapter().getCount() == 14);
        assertTrue(params("/app_admin_v400/api/city/cityDistrictList").contains("cityId=310000"));
        // 徐汇区 from the server's districts, then the Watches type: Birchwood, Juniper and Rosewater.
        pick(screen, R.id.shaixuan_lay0, R.id.view_shaixuan_pop_first, 2);
        until(() -> list.getAdapter().getCount() == 4);
        // Item 2 of the middle tab's grid adds categoryId=2, asserted below, and leaves 3 brands.
        pick(screen, R.id.shaixuan_lay1, R.id.view_shaixuan_pop_mid, 2);
        until(() -> list.getAdapter().getCount() == 3);
        assertTrue(params("/app_admin_v400/api/coupon/couponList").containsAll(Arrays.asList("districtId=310104", "categoryId=2")));
        // The first row holds a nested list of that brand's offers; its first item opens coupon
        // 203.
        ListView offers = (ListView) ((ListView) layOut(list)).getChildAt(0).findViewById(R.id.search_brand_list);
        assertEquals("Birchwood", ((TextView) list.getChildAt(0).findViewById(R.id.brand_name)).getText().toString());
        offers.performItemClick(offers.getChildAt(0), 0, 0);
        openedPage(screen, MainDetailsActivity.class, "webapp/couponinfo.html?cid=203&");
    }

    /**
     * Makes one free and one paid order, then checks the free list and the unpaid tab of the paid
     * list.
     */
    @Test
    public void couponOrdersOfTheOlderVersionFreeAndPaidByStatus() {
        logIn();
        order("201", "Free 50 voucher", "Aurora", 0);
        order("203", "100 off 500 coupon", "Birchwood", 9.9);

        // Free orders: the voucher just got, its code unused; it opens its detail.
        FragmentActivity free = host(new CouponFreeFragment());
        ListView freeList = ((PullToRefreshListView) free.findViewById(R.id.view_pulltorefresh_listview)).getRefreshableView();
        until(() -> freeList.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Aurora", "Free 50 voucher"), texts(layOut(freeList)).subList(0, 2));
        assertTrue(texts(freeList).contains("未使用"));
        // orderFeeType=0 is the parameter the free list is asked with.
        assertTrue(params("/app_admin_v400/api/couponOrder/list").containsAll(Arrays.asList("userId=9001", "orderFeeType=0")));
        freeList.performItemClick(freeList.getChildAt(0), 0, 0);
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        // Paid orders by status: the unpaid tab has the badge and the coupon just bought; it opens its payment.
        CouponNotFreeFragment paidOrders = new CouponNotFreeFragment();
        FragmentActivity paid = host(paidOrders);
        // The badge reads 1 for the one paid order not yet paid.
        until(() -> "1".equals(text(paid, R.id.num)));
        paid.findViewById(R.id.sec_rb).performClick();
        ViewPager pager = (ViewPager) paid.findViewById(R.id.fragment_coupon_unfree_vp);
        assertEquals(1, pager.getCurrentItem());
        View unpaidTab = null;
        // The unpaid tab is the child fragment with orderStatus 1; when several match, the last
        // one is kept, and with no match unpaidTab stays null.
        for (Fragment f : paidOrders.getChildFragmentManager().getFragments()) {
            unpaidTab = f.getArguments() != null && f.getArguments().getInt("orderStatus") == 1 ? f.getView() : unpaidTab;
        }
        ListView unpaid = ((PullToRefreshListView) unpaidTab.findViewById(R.id.view_pulltorefresh_listview)).getRefreshableView();
        until(() -> unpaid.getAdapter().getCount() == 1 && texts(layOut(unpaid)).contains("去付款"));
        unpaid.performItemClick(unpaid.getChildAt(0), 0, 0);
        Intent pay = shadowOf(paid).getNextStartedActivity();
        assertEquals(PayWelfareActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(pay.getStringExtra("orderId").isEmpty());
    }

    /**
     * The all-codes screen opens the merge screen, where two codes are ticked, confirmed and used
     * in one request.
     */
    @Test
    public void allCodesOpenTheMergeWhereSeveralCodesArePickedAndUsedTogether() {
        logIn();
        CouponUseActivity all = Robolectric.buildActivity(CouponUseActivity.class).setup().get();
        assertEquals("全部优惠券码", text(all, R.id.title_simple_mid));
        all.findViewById(R.id.title_simple_right).performClick();
        Intent intent = shadowOf(all).getNextStartedActivity();
        assertEquals(CouponUseMergeActivity.class.getName(), intent.getComponent().getClassName());
        // The merge screen as its intent declares it: the unused codes to pick from (seed: 7002 and 7003).
        ArrayList<CouponIndividualVo> codes = new ArrayList<CouponIndividualVo>();
        for (String no : Arrays.asList("QC2137002", "QC2137003")) {
            CouponIndividualVo code = new CouponIndividualVo();
            // The id is the code number from index 5 on: "QC2137002".substring(5) is "7002", which
            // the check screen shows below.
            code.setCouponIndividualId(no.substring(5));
            code.setCouponNo(no);
            code.setCouponStatus(CouponIndividualVo.STATUS_UNUSED);
            codes.add(code);
        }
        CouponUseMergeActivity merge = Robolectric.buildActivity(CouponUseMergeActivity.class,
                intent.putExtra("data", codes)).setup().get();
        ListView list = (ListView) layOut(merge.findViewById(R.id.activity_coupon_list));
        assertEquals(Arrays.asList("QC2137002", "QC2137003"), texts(list));
        assertFalse(merge.findViewById(R.id.bottom_tv).isEnabled());
        // Taps alternate rows 0 and 1: i=0 and i=1 tick both, i=2 and i=3 untick them; the button
        // stays enabled while any code is ticked, so for i = 0, 1, 2 but not 3.
        for (int i = 0; i < 4; i++) {
            // Both are ticked, then both are unticked again (the list is drawn anew after each tap).
            ((ListView) layOut(list)).getChildAt(i % 2).performClick();
            assertEquals(i < 3, merge.findViewById(R.id.bottom_tv).isEnabled());
            if (i == 1) {
                assertEquals("您共选择了2\u00a0张优惠券", text(merge, R.id.activity_coupon_num));
            }
        }
        assertEquals("您共选择了0\u00a0张优惠券", text(merge, R.id.activity_coupon_num));

        // Both ticked again and confirmed: the check screen shows their QR and uses them together.
        ((ListView) layOut(list)).getChildAt(0).performClick();
        ((ListView) layOut(list)).getChildAt(1).performClick();
        merge.findViewById(R.id.bottom_tv).performClick();
        CheckCouponActivity check = opened(merge, CheckCouponActivity.class);
        // The check screen shows the ids joined with commas, while the QR is fetched for the full
        // codes joined the same way.
        assertEquals("7002,7003", text(check, R.id.activity_check_coupon_code));
        until(() -> Screens.qrCodesFetched().contains("QC2137002,QC2137003"));
        Screens.aSecondLater();
        confirmUse(check);
        until(check::isFinishing);
        assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
        // Both codes are used in one POST whose path ends with the joined ids.
        assertTrue(server.requests().contains("POST consumer.api.shop.example/v4.3/coupon/check/7002,7003"));
    }

    /** Gets one of a coupon on its order screen, as the coupon's page opens it. */
    private void order(String id, String name, String brand, double price) {
        CreatNormalOrderActivity order = orderScreen(id, name, brand, 1, price);
        order.findViewById(R.id.coupondetail_bt_buy).performClick();
        until(order::isFinishing);
    }

    /** A screen that shows just this fragment (nothing in the app hosts it). */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        screen.getSupportFragmentManager().executePendingTransactions();
        return screen;
    }

    /** Opens the filter under the title's tab and taps an item of its grid. */
    private static void pick(Activity screen, int tab, int grid, int item) {
        screen.findViewById(tab).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((GridView) layOut(pop.getContentView()).findViewById(grid)).getChildAt(item).performClick();
        assertFalse(pop.isShowing());
    }
}
