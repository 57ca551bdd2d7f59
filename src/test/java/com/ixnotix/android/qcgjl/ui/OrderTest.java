/*
 * Checks the order flows on MainActivity for a logged-in user. These are my orders opened from an
 * order push notice, the unpaid order's pay screen with its address change and payment by
 * rb_zhifubao or WeChat, cancelling, expiry, and the detail screens of finished orders. Order
 * state lives in the back end from Screens.backend(), and a payment counts only after the payment
 * service's own notice reaches it, which paymentServiceSaysPaid posts over HTTP. Helpers pick a
 * status list among MyOrderActivity's fragments, tap an order row by name and return the screen it
 * opens. tearDown resets the WeChat-installed switch.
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

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyCouponActivity;
import com.ixnotix.android.qcgjl.ui.activity.MyOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.OrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.activity.PayWelfareActivity;
import com.ixnotix.android.qcgjl.ui.activity.SecKillOrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.activity.SelectAddressActivity;
import com.ixnotix.android.qcgjl.ui.activity.WelfareOrderDetailActivity;
import com.ixnotix.android.qcgjl.ui.fragment.MyOrderFragment;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

/** My orders by status and category, paying or cancelling an unpaid order, and the orders' details. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Screens.backend();
        main = Screens.mainScreen();
        Screens.logIn(main);
    }

    @After
    public void tearDown() {
        // The switch is static; leaving it on would let the "install WeChat first" check pass in
        // later tests.
        WXAPIFactory.setWXAppInstalled(false);
    }

    @Test
    public void anUnpaidOrderGoesToAnotherAddressAndIsPaidWithWeChatOnceWeChatPayHasIt() {
        MyOrderActivity orders = myOrders();
        // seed: o905 (placed now) waits for payment.
        PayWelfareActivity pay = open(orders, 1, "Knit sweater", PayWelfareActivity.class);
        TextView address = (TextView) pay.findViewById(R.id.address_detail);
        // The order's address arrives asynchronously after the pay screen opens.
        until(() -> "上海市 上海市黄浦区1 Bund Road".equals(address.getText().toString()));
        assertEquals("￥349.00", ((TextView) pay.findViewById(R.id.mid)).getText().toString());

        Screens.aSecondLater();
        pay.findViewById(R.id.delivery_message).performClick();
        // The pick intent is peeked, not consumed, so it can be handed back with the result while
        // opened still finds it.
        Intent pick = shadowOf(pay).peekNextStartedActivityForResult().intent;
        SelectAddressActivity select = opened(pay, SelectAddressActivity.class);
        ListView addresses = (ListView) select.findViewById(R.id.select_address_list);
        until(() -> addresses.getAdapter().getCount() == 2);
        // Choosing position 1, the second of the two addresses, sets SelectAddressActivity's
        // result.
        addresses.performItemClick(layOut(addresses), 1, 0);
        // The two activities are built separately, so the selection's result is passed to the pay
        // screen by hand. The screen then sends the new address for order o905.
        shadowOf(pay).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        served("/v4.3/order/o905");
        until(() -> "上海市 上海市徐汇区88 Caoxi Road".equals(address.getText().toString()));

        WXAPIFactory.setWXAppInstalled(true);
        ((RadioButton) pay.findViewById(R.id.rb_weixin)).setChecked(true);
        // With WeChat chosen and installed, the pay button asks the back end for a WeChat order.
        pay.findViewById(R.id.right).performClick();
        served("/v4.3/wechat/order");
        // WeChat Pay tells the back end, and WeChat's result screen tells the app.
        paymentServiceSaysPaid("wechat/notify", "o905");
        // This broadcast stands for the app's WeChat result screen reporting success; the pay
        // screen then checks the order with the back end.
        pay.sendBroadcast(new Intent("paySuccess"));
        served("/v4.3/wechat/order-check");
        until(pay::isFinishing);
        Screens.aSecondLater();
        // Once paid, the order appears in the list of status 2.
        ListView done = list(orders, 2);
        until(() -> texts(layOut(done)).contains("Knit sweater"));
    }

    @Test
    public void anOrderStaysUnpaidUntilThePaymentServiceSaysSo() {
        PayWelfareActivity pay = payForSweater(myOrders());
        ((RadioButton) pay.findViewById(R.id.rb_zhifubao)).setChecked(true);
        pay.findViewById(R.id.right).performClick();
        // Paying with the rb_zhifubao option ends in the failure toast and leaves the order unpaid
        // for the WeChat steps that follow.
        until(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        ((RadioButton) pay.findViewById(R.id.rb_weixin)).setChecked(true);
        pay.findViewById(R.id.right).performClick();
        // Without WeChat installed, the pay button stops at this toast.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        WXAPIFactory.setWXAppInstalled(true);
        pay.findViewById(R.id.right).performClick();
        served("/v4.3/wechat/order");
        // The success broadcast arrives without any notice to the back end, so the check finds the
        // order unpaid and the screen still closes.
        pay.sendBroadcast(new Intent("paySuccess"));
        until(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theUserCancelsAnUnpaidOrderWhichThenIsNoLongerValid() {
        MyOrderActivity orders = myOrders();
        PayWelfareActivity pay = payForSweater(orders);
        Screens.aSecondLater();
        pay.findViewById(R.id.title_simple_right).performClick();
        // question finds the confirm dialog among those shown; its right button confirms the
        // cancel.
        question().findViewById(R.id.dialogRightBtn).performClick();
        until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
        // A cancelled order moves to the list of status 6.
        ListView invalid = list(orders, 6);
        until(() -> texts(layOut(invalid)).contains("Knit sweater"));
    }

    @Test
    public void anOrderWhoseTimeRanOutIsNoLongerValid() {
        // seed: o901 (a silk scarf) was placed long ago; the back end cancelled it when its time to pay ran out.
        MyOrderActivity orders = myOrders();
        ListView unpaid = list(orders, 1);
        until(() -> texts(layOut(unpaid)).contains("Knit sweater"));
        // Checked after the sweater row has loaded, so the scarf's absence is not just an
        // unfinished load.
        assertFalse(texts(unpaid).contains("Silk scarf"));
        ListView invalid = list(orders, 6);
        until(() -> texts(layOut(invalid)).contains("Silk scarf"));
    }

    @Test
    public void doneGoodsAndFlashSaleOrdersShowTheirDetails() {
        MyOrderActivity orders = myOrders();
        // A finished goods order opens WelfareOrderDetailActivity and a flash-sale order opens
        // SecKillOrderDetailActivity, each loading its own detail endpoint.
        WelfareOrderDetailActivity goods = open(orders, 2, "Face cream", WelfareOrderDetailActivity.class);
        served("/v4.3/order/goodsdetail");
        until(() -> texts(goods.findViewById(R.id.welfare_orderid)).contains("1705881600002"));
        assertTrue(texts(goods.findViewById(R.id.welfare_pay)).contains("￥518.00"));
        assertEquals("收货人:Test user  13800000000", ((TextView) goods.findViewById(R.id.name_phone)).getText().toString());

        SecKillOrderDetailActivity secKill = open(orders, 2, "Silk scarf flash sale", SecKillOrderDetailActivity.class);
        served("/v4.3/order/secdetail");
        until(() -> texts(secKill.getWindow().getDecorView()).contains("1706054400004"));
        assertTrue(texts(secKill.getWindow().getDecorView()).contains("￥9.90"));
    }

    @Test
    public void theMeTabsCouponOrdersHoldOnlyCouponOrdersAndShowTheirCodes() {
        main.findViewById(R.id.main_rb_personcenter).performClick();
        main.findViewById(R.id.coupon_layout).performClick();
        MyCouponActivity coupons = opened(main, MyCouponActivity.class);
        coupons.findViewById(R.id.my_coupon_all).performClick();
        // Reached from my coupons, the order list is limited to coupon orders, as the title and
        // the missing face cream order show.
        MyOrderActivity orders = opened(coupons, MyOrderActivity.class);
        assertEquals("我的优惠券订单", ((TextView) orders.findViewById(R.id.title_simple_mid)).getText().toString());
        ListView done = list(orders, 2);
        until(() -> texts(layOut(done)).contains("100 off 500 coupon"));
        assertTrue(!texts(done).contains("Face cream"));
        OrderDetailActivity detail = open(orders, 2, "100 off 500 coupon", OrderDetailActivity.class);
        served("/v4.3/order/coupondetail");
        until(() -> texts(detail.getWindow().getDecorView()).contains("1705968000003"));
    }

    // ---- helpers

    /** The user taps the push notice of an order: my orders open at the unpaid ones. */
    private MyOrderActivity myOrders() {
        // Sends the notification-opened broadcast with a PushTypeOrder payload; the app's receiver
        // answers by starting MyOrderActivity.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"PushTypeOrder\"}"));
        // The condition is already true, so this only gives the broadcast a chance to be handled
        // before the started activity is read.
        until(() -> true);
        // The activity is started from the application context, so it is read from the
        // application's shadow rather than from an activity.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MyOrderActivity.class, open).setup().get();
    }

    /** The pay screen of the unpaid o905 (a knit sweater, ￥349), once it shows what to pay. */
    private static PayWelfareActivity payForSweater(MyOrderActivity orders) {
        PayWelfareActivity pay = open(orders, 1, "Knit sweater", PayWelfareActivity.class);
        served("/v4.3/order/paydetail");
        // Waits for the amount, which shows that the paydetail answer has been applied.
        until(() -> "￥349.00".equals(((TextView) pay.findViewById(R.id.mid)).getText().toString()));
        return pay;
    }

    /** The list of my orders of this status (1 unpaid, 2 done, 6 no longer valid). */
    private static ListView list(MyOrderActivity orders, int status) {
        // MyOrderActivity holds one MyOrderFragment per status, told apart by the orderStatus
        // argument.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && f.getArguments().getInt("orderStatus") == status) {
                // The fragment's list is a refreshable wrapper; getRefreshableView gives the inner
                // ListView that holds the rows.
                return ((MyOrderFragment) f).getListView().getRefreshableView();
            }
        }
        throw new AssertionError("no list of status " + status);
    }

    /** Taps the order showing this name in the list of this status; gives the screen it opens. */
    private static <T extends Activity> T open(MyOrderActivity orders, int status, String name, Class<T> screen) {
        ListView list = list(orders, status);
        until(() -> texts(layOut(list)).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                // Child indexes count only visible rows, so getFirstVisiblePosition is added to
                // get the adapter position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return opened(orders, screen);
            }
        }
        throw new AssertionError("no order " + name);
    }

    /** The question dialog on the screen (progress dialogs come and go beside it), or null. */
    static Dialog question() {
        // Progress dialogs have no dialogTitle view, so that view marks the question dialog; the
        // first one still showing is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialogTitle) != null) {
                return d;
            }
        }
        return null;
    }

    /** The payment service's own notice to the back end that the order is paid. */
    private static void paymentServiceSaysPaid(String path, String orderId) {
        try {
            // Posts straight to the back end's notify path, for example
            // out_trade_no=o905&trade_status=TRADE_SUCCESS, as the payment service itself would.
            HttpURLConnection c = (HttpURLConnection) new URL("http://consumer.api.shop.example/v4.3/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + orderId + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            }
            // Any status other than 200 means the back end rejected the notice, and the test fails
            // here.
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            // The IOException is wrapped in an AssertionError so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
