/*
 * Exercises coupon flows for a user signed in by OldOrdersTest.logIn before each test, reusing
 * OldOrdersTest's start and startNext to follow screens through manifest-resolved intents.
 * buyScreen waits for the coupon's detail reply to show the name before tapping buy, and ordered
 * then places the order on the buy screen. OldOrdersTest also calls ordered to create an unpaid
 * coupon order. Whether ordering finishes the buy screen or opens a pay screen depends on the
 * coupon the id names.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.OldOrdersTest.logIn;
import static com.ixnotix.android.qcgjl.ui.OldOrdersTest.start;
import static com.ixnotix.android.qcgjl.ui.OldOrdersTest.startNext;
import static com.ixnotix.android.qcgjl.ui.OldPicksTest.shows;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The old version's coupons: a coupon's detail, getting or buying it, the bought codes and using one (user 13900000000). */
@RunWith(RobolectricTestRunner.class)
public class OldCouponsTest {

    @Before
    public void setUp() {
        Screens.backend();
        // logIn returns only after the login screen finishes, so every test starts signed in.
        logIn();
    }

    @Test
    public void aFreeCouponIsFetchedAndItsCodeUsed() {
        // For this coupon, ordering finishes the buy screen directly, without a pay screen.
        Activity buy = ordered("201", "Free 50 voucher");
        until(buy::isFinishing);
        // After the free order, the buy screen opens the coupon's detail again, which lists the
        // fetched codes.
        Activity again = startNext(buy);
        served("/coupon/detail");
        final ListView codes = (ListView) again.findViewById(R.id.coupondetail_ll_coupons);
        until(() -> shows(again, "2010000019002"));
        // Tapping the status selects the code. batchuse_per then asks for confirmation, and the
        // dialog's negative button is what confirms the use here, as the /userCoupon/use request
        // shows.
        codes.getChildAt(0).findViewById(R.id.coupondetail_item_tv_status).performClick();
        again.findViewById(R.id.batchuse_per).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        served("/userCoupon/use");
        until(() -> shows(again, "已使用"));
        // My coupons: the used page lists it.
        Activity mine = start(new Intent("com.ixnotix.android.qcgjl.ui.MyCouponActivity"));
        // The second radio button moves the pager to position 1. Its fragment is found by the
        // FragmentPagerAdapter tag "android:switcher:<pager id>:<position>".
        mine.findViewById(R.id.mcoupon_rb_button02).performClick();
        final View used = ((FragmentActivity) mine).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mycoupons_viewpager + ":1").getView();
        // The page's rows exist only after layout, so layOut runs on every check.
        until(() -> texts(Screens.layOut(used)).contains("Free 50 voucher"));
    }

    @Test
    public void aPaidCouponGoesFromItsOrderToThePayScreen() {
        Activity buy = ordered("203", "100 off 500 coupon");
        // For this coupon, the buy screen's order opens the pay screen; paysUnpaid checks it shows
        // the price and that paying leaves it open.
        OldOrdersTest.paysUnpaid(startNext(buy), "￥9.90");
    }

    @Test
    public void aCountEmptiedOnTheBuyScreenStartsAgainFromNothing() {
        // Empties the count field before pressing plus.
        Activity buy = buyScreen("203", "100 off 500 coupon");
        ((EditText) buy.findViewById(R.id.couponbuy_et_count)).setText("");
        // With the count empty, plus starts from nothing and gives "1" instead of failing on the
        // blank text.
        buy.findViewById(R.id.couponbuy_iv_jia).performClick();
        assertEquals("1", ((EditText) buy.findViewById(R.id.couponbuy_et_count)).getText().toString());
    }

    /**
     * The coupon's detail, as a row of the coupon lists opens it: once it shows the coupon's name (its reply sets the
     * type that decides what buying does), buy, and order on the buy screen; that screen is returned.
     */
    static Activity ordered(String id, String name) {
        Activity buy = buyScreen(id, name);
        // The buy screen's order button shares the detail screen's coupondetail_bt_buy id.
        buy.findViewById(R.id.coupondetail_bt_buy).performClick();
        served("/couponOrder/createOrder");
        return buy;
    }

    /** The buy screen that the coupon's detail opens, once it shows the coupon's name. */
    private static Activity buyScreen(String id, String name) {
        Activity detail = start(new Intent("com.ixnotix.android.qcgjl.ui.CouponDetailActivity").putExtra("couponId", id));
        // The detail reply sets the coupon type that decides what buying does, so buy is tapped
        // only once the name is shown.
        until(() -> shows(detail, name));
        detail.findViewById(R.id.coupondetail_bt_buy).performClick();
        // startNext waits for the started intent, then builds whatever screen the manifest maps it
        // to.
        return startNext(detail);
    }
}
