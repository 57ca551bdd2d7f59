package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixnotix.android.qcgjl.ui.activity.PayOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        Activity forms = start(new Intent("com.ixnotix.android.qcgjl.ui.MyFormActivity"));
        // The screen is drawn (its period spinner reports its first choice) before the user taps.
        Screens.layOut(forms.getWindow().getDecorView());
        Screens.settle();
        forms.findViewById(R.id.form_nofree).performClick();
        Screens.settle();
        forms.findViewById(R.id.form_1).performClick();
        Screens.settle();
        final ListView list = (ListView) forms.findViewById(R.id.formlist_lv);
        until(() -> texts(Screens.layOut(list)).contains("100 off 500 coupon"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = startNext(forms);
        served("/couponOrder/orderDetail");
        until(() -> texts(detail.getWindow().getDecorView()).contains("C3001"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("2张"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("￥19.80"));
    }

    @Test
    public void anUnpaidFlashSaleIsSubmittedAndGoesToPayment() {
        Activity orders = start(screen("MySecKillListActivity"));
        // The first page (to pay) of the pager.
        final ListView list = (ListView) ((FragmentActivity) orders).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.miaosha_viewpager + ":0").getView().findViewById(R.id.miaosha_list);
        until(() -> texts(Screens.layOut(list)).contains("Wool coat"));
        list.performItemClick(null, 1, 1);
        Activity submit = startNext(orders);
        served("/secondKill/detail");
        until(() -> texts(submit.getWindow().getDecorView()).contains("￥99.00"));
        submit.findViewById(R.id.submit_order).performClick();
        served("/secondKill/createOrder");
        paysUnpaid(startNext(submit), "￥109.00");
    }

    @Test
    public void aGiftIsBoughtWithPointsAndAGiftBeyondThemIsRefused() {
        Activity gifts = start(screen("InviteGiftActivity"));
        served("/goods/list");
        until(() -> texts(gifts.getWindow().getDecorView()).contains("500"));
        final GridView grid = ((PullToRefreshGridView) gifts.findViewById(R.id.list)).getRefreshableView();
        until(() -> texts(Screens.layOut(grid)).contains("Umbrella"));
        grid.performItemClick(null, 1, 1);
        Activity gift = startNext(gifts);
        gift.findViewById(R.id.gift_exchange).performClick();
        Activity submit = startNext(gift);
        served("/goods/orderDetail");
        until(() -> texts(submit.getWindow().getDecorView()).contains("300积分"));
        submit.findViewById(R.id.submit_order).performClick();
        served("/goods/createOrder");
        paysUnpaid(startNext(submit), "￥10.00");
        // 200 points are left: the cinema ticket (800) is refused with the stand-in's word.
        grid.performItemClick(null, 2, 2);
        Activity ticket = startNext(gifts);
        ticket.findViewById(R.id.gift_exchange).performClick();
        Activity refused = startNext(ticket);
        until(() -> texts(refused.getWindow().getDecorView()).contains("800积分"));
        refused.findViewById(R.id.submit_order).performClick();
        until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    /** The pay screen shows the amount to pay; paying there answers unpaid and it stays. */
    static void paysUnpaid(Activity pay, String amount) {
        assertEquals(PayOrderActivity.class, pay.getClass());
        TextView needPay = (TextView) pay.findViewById(R.id.needpay).findViewById(R.id.textview_right);
        until(() -> amount.equals(needPay.getText().toString()));
        pay.findViewById(R.id.right).performClick();
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    /** The intent of an old screen that its callers start by class. */
    static Intent screen(String simpleName) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.ixnotix.android.qcgjl.ui." + simpleName);
    }

    /** Logs in on the old sign-in screen, which the old screens open for a guest. */
    static void logIn() {
        Activity login = start(new Intent("com.ixnotix.android.qcgjl.ui.LoginRegisterActivity"));
        ((EditText) login.findViewById(R.id.login_et_account)).setText("13900000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_bt_login).performClick();
        until(login::isFinishing);
    }

    /** The screen that the manifest declares for this intent, started with it. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen that the activity starts (waiting for it). */
    static Activity startNext(Activity from) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }
}
