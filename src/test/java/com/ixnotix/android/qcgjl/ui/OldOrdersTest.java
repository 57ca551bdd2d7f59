/*
 * Tests order flows for a user signed in before each test, and holds the helpers OldCouponsTest
 * shares. start and controlled resolve an intent through the package manager and build the
 * matching class; startNext follows the last intent a screen started. logIn signs in on the old
 * login screen, paysUnpaid and cancels drive the pay screen, and page reaches a pager fragment's
 * list. Payment always answers unpaid, so the pay screen stays open and the order can be cancelled
 * there. Controllers are kept where a list must reload through pause and resume.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixnotix.android.qcgjl.ui.activity.PayOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The old version's orders: the coupon orders and their detail, flash sales and invite gifts (user 13900000000). */
@RunWith(RobolectricTestRunner.class)
public class OldOrdersTest {

    @Before
    public void setUp() {
        Screens.backend();
        logIn();
    }

    @Test
    public void thePaidDoneOrdersListOneAndItsDetailShowsIt() {
        // The orders screen is started by its action.
        Activity forms = start(new Intent("com.ixnotix.android.qcgjl.ui.MyFormActivity"));
        // The screen is drawn (its period spinner reports its first choice) before the user taps.
        Screens.layOut(forms.getWindow().getDecorView());
        // Settling after layout and after each tap makes each tap act on the screen the previous
        // one left.
        Screens.settle();
        // form_nofree selects paid orders, and form_1 the tab of done ones.
        forms.findViewById(R.id.form_nofree).performClick();
        Screens.settle();
        forms.findViewById(R.id.form_1).performClick();
        Screens.settle();
        final ListView list = (ListView) forms.findViewById(R.id.formlist_lv);
        until(() -> texts(Screens.layOut(list)).contains("100 off 500 coupon"));
        // The row view and position are both 1, so the listener gets the view that belongs to that
        // position.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = startNext(forms);
        served("/couponOrder/orderDetail");
        // The detail is awaited by its order number, then checked for quantity "2张" and total.
        until(() -> texts(detail.getWindow().getDecorView()).contains("C3001"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("2张"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("￥19.80"));
    }

    @Test
    public void anUnpaidFlashSaleIsSubmittedAndItsOrderCancelledOnThePayScreen() {
        // The controller is kept so the list can be paused and resumed later to reload.
        ActivityController<Activity> orders = controlled(screen("MySecKillListActivity"));
        // Page 0 of the flash-sale pager lists unpaid orders.
        final ListView unpaid = page(orders.get(), 0);
        until(() -> texts(Screens.layOut(unpaid)).contains("Wool coat"));
        // A null view is passed because only the position is used to open the order.
        unpaid.performItemClick(null, 1, 1);
        Activity submit = startNext(orders.get());
        served("/secondKill/detail");
        until(() -> texts(submit.getWindow().getDecorView()).contains("￥99.00"));
        // Submitting creates the order on the backend and opens the pay screen.
        submit.findViewById(R.id.submit_order).performClick();
        served("/secondKill/createOrder");
        // The submit screen keeps no cancelled order: submitting again asks for a new one, and the sale is over.
        cancelledOnThePayScreenAndSubmittedAgain(submit, "￥109.00");
        until(() -> "秒杀已结束".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the list: the order has left the page to pay, and the third page shows it cancelled.
        orders.pause().resume();
        until(() -> !texts(Screens.layOut(unpaid)).contains("Wool coat"));
        ((RadioGroup) orders.get().findViewById(R.id.miaosha_rg_buttons)).getChildAt(2).performClick();
        until(() -> texts(Screens.layOut(page(orders.get(), 2))).containsAll(Arrays.asList("Wool coat", "已取消")));
    }

    @Test
    public void giftsAreBoughtWithPointsTheFreightOnThePayScreenAndAGiftBeyondThemIsRefused() {
        // The gift screen is started by class name, as its callers do.
        Activity gifts = start(screen("InviteGiftActivity"));
        served("/goods/list");
        until(() -> texts(gifts.getWindow().getDecorView()).contains("500"));
        final GridView grid = ((PullToRefreshGridView) gifts.findViewById(R.id.list)).getRefreshableView();
        until(() -> texts(Screens.layOut(grid)).contains("Umbrella"));
        // The gift at position 1 costs 300 points; submitting it opens the pay screen for the
        // freight.
        Activity submit = submitted(gifts, grid, 1, "300积分");
        // Submitted again, it is a new order (the cancelled one is not offered): 200 points are left, too few.
        cancelledOnThePayScreenAndSubmittedAgain(submit, "￥10.00");
        until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        // The second create request carries no orderId, which proves a new order was asked for.
        assertFalse(Screens.queries("/goods/createOrder").get(1).toString().contains("orderId="));

        // The gift history is kept under a controller so it can be paused and resumed around the
        // next exchange.
        ActivityController<Activity> history = controlled(screen("GiftRecordActivity"));
        ((RadioGroup) history.get().findViewById(R.id.miaosha_rg_buttons)).getChildAt(2).performClick();
        until(() -> texts(Screens.layOut(page(history.get(), 2))).containsAll(Arrays.asList("Umbrella", "已取消")));
        history.pause();
        // The canvas bag costs points alone: it is got without the pay screen, and the history shows it done.
        Activity bag = submitted(gifts, grid, 0, "100积分");
        until(bag::isFinishing);
        // No screen was started, so no pay screen opened for a points-only gift.
        assertNull(shadowOf(bag).peekNextStartedActivity());
        history.resume();
        // Resuming reloads the history, and page 1 lists the completed gift.
        until(() -> texts(Screens.layOut(page(history.get(), 1))).contains("Canvas bag"));
    }

    @Test
    public void aCouponOrderCancelledFromTheOrderListMovesToTheTabOfOrdersThatAreOver() {
        // Creates an unpaid coupon order first, so the order list has something to pay and cancel.
        OldCouponsTest.ordered("203", "100 off 500 coupon");
        ActivityController<Activity> controller = controlled(new Intent("com.ixnotix.android.qcgjl.ui.MyFormActivity"));
        Activity forms = controller.get();
        Screens.layOut(forms.getWindow().getDecorView());
        Screens.settle();
        forms.findViewById(R.id.form_nofree).performClick();
        Screens.settle();
        final ListView list = (ListView) forms.findViewById(R.id.formlist_lv);
        until(() -> texts(Screens.layOut(list)).contains("100 off 500 coupon"));
        // The first tab's label is "待付款" (to pay), and the unpaid order shows that status.
        assertEquals("待付款", ((TextView) forms.findViewById(R.id.form_0)).getText().toString());
        assertTrue(texts(list).contains("待付款"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity pay = startNext(forms);
        paysUnpaid(pay, "￥9.90");
        cancels(pay);
        // Pause and resume reload the list, which must then no longer hold the cancelled order.
        controller.pause().resume();
        until(() -> !texts(Screens.layOut(list)).contains("100 off 500 coupon"));
        // The third tab: the order the user cancelled, and C3003, whose time to pay ran out long ago.
        forms.findViewById(R.id.form_2).performClick();
        until(() -> texts(Screens.layOut(list)).containsAll(Arrays.asList("100 off 500 coupon", "已取消", "200 off 1000 coupon", "已过期")));
        // The third tab is labelled "已失效" (void).
        assertEquals("已失效", ((TextView) forms.findViewById(R.id.form_2)).getText().toString());
    }

    @Test
    public void aGiftThatNeedsNoAddressIsOrderedByAUserWhoHasNone() {
        // Signs in as a second user, replacing the one setUp signed in.
        logIn("13800000000");
        Activity gifts = start(screen("InviteGiftActivity"));
        final GridView grid = ((PullToRefreshGridView) gifts.findViewById(R.id.list)).getRefreshableView();
        until(() -> texts(Screens.layOut(grid)).contains("Cinema ticket"));
        submitted(gifts, grid, 2, "800积分");
        until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        // The first create request has no consigneeId, so an order without an address is sent as
        // such.
        assertFalse(Screens.queries("/goods/createOrder").get(0).toString().contains("consigneeId="));
    }

    // ---- helpers

    /** Cancels the order on the pay screen, which closes. */
    private static void cancels(Activity pay) {
        // The title bar's right button asks for confirmation in the dialog OrderTest.question()
        // returns; its right button confirms.
        pay.findViewById(R.id.title_simple_right).performClick();
        OrderTest.question().findViewById(R.id.dialogRightBtn).performClick();
        until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // The pay screen finishes as soon as the cancel toast appears.
        assertTrue(pay.isFinishing());
    }

    /**
     * The submit screen's order, cancelled on the pay screen that it opened (showing this amount, its payment
     * answering unpaid); given the pay screen's result, the submit screen submits again.
     */
    private static void cancelledOnThePayScreenAndSubmittedAgain(Activity submit, String amount) {
        Activity pay = startNext(submit);
        paysUnpaid(pay, amount);
        cancels(pay);
        // The pay screen's own intent, result code and result data are delivered to the submit
        // screen as onActivityResult would deliver them. This runs after cancels, so the result
        // read is the one the cancel set.
        shadowOf(submit).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        submit.findViewById(R.id.submit_order).performClick();
    }

    /** The gift at this place of the grid, exchanged: its submit screen, once it shows the points, submitted. */
    private static Activity submitted(Activity gifts, GridView grid, int position, String points) {
        // A null view is passed; the grid's listener opens the gift at this position.
        grid.performItemClick(null, position, position);
        Activity gift = startNext(gifts);
        gift.findViewById(R.id.gift_exchange).performClick();
        Activity submit = startNext(gift);
        // Waits for the reply to show the points, because submitting before it arrives would send
        // an incomplete order.
        until(() -> texts(submit.getWindow().getDecorView()).contains(points));
        submit.findViewById(R.id.submit_order).performClick();
        served("/goods/createOrder");
        return submit;
    }

    /** The list of this page of an old order pager (flash sales, gifts). */
    private static ListView page(Activity pager, int index) {
        // Pager pages are found by the FragmentPagerAdapter tag "android:switcher:<pager
        // id>:<index>"; the page must already exist.
        return (ListView) ((FragmentActivity) pager).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.miaosha_viewpager + ":" + index).getView().findViewById(R.id.miaosha_list);
    }

    /** The pay screen shows the amount to pay; paying there answers unpaid and it stays. */
    static void paysUnpaid(Activity pay, String amount) {
        // The pay screen lives in the ui.activity package and is checked by class, because amounts
        // are read from its views.
        assertEquals(PayOrderActivity.class, pay.getClass());
        // The amount is the right-hand text inside the needpay row.
        TextView needPay = (TextView) pay.findViewById(R.id.needpay).findViewById(R.id.textview_right);
        until(() -> amount.equals(needPay.getText().toString()));
        // The right button pays; the backend answers unpaid, so "支付失败" (payment failed) appears
        // and the screen stays open.
        pay.findViewById(R.id.right).performClick();
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    /** The intent of an old screen that its callers start by class. */
    static Intent screen(String simpleName) {
        // Names the class explicitly instead of an action, but start still resolves it through the
        // package manager.
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.ixnotix.android.qcgjl.ui." + simpleName);
    }

    /** Logs in on the old sign-in screen, which the old screens open for a guest. */
    static void logIn() {
        // Every test here signs in with this user unless it calls logIn with another mobile.
        logIn("13900000000");
    }

    /** The same, with this user's mobile number. */
    private static void logIn(String mobile) {
        Activity login = start(new Intent("com.ixnotix.android.qcgjl.ui.LoginRegisterActivity"));
        ((EditText) login.findViewById(R.id.login_et_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_bt_login).performClick();
        // The screen finishes only on a successful login, so the caller continues signed in.
        until(login::isFinishing);
    }

    /** The screen that the manifest declares for this intent, started with it. */
    static Activity start(Intent intent) {
        return controlled(intent).get();
    }

    /** The same, with its controller, to take it through pausing and coming back. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> controlled(Intent intent) {
        // The class comes from the manifest match, so the same helper works for action intents and
        // explicit intents.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            // The cast holds because every activity the manifest declares extends Activity.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup();
        } catch (ClassNotFoundException e) {
            // A class named in the manifest but missing fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** The next screen that the activity starts (waiting for it). */
    static Activity startNext(Activity from) {
        // peek leaves the intent in place and get then takes it, so the next startNext sees the
        // following launch.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }
}
