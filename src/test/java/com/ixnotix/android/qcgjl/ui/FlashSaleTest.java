/*
 * Robolectric tests for the flash-sale screens and the older order screens, each starting from a
 * reset back end. The first test walks from the person center through MySeckillActivity's status
 * lists to the submit screen, then through a WeChat payment the back end never confirms, a
 * pull-to-refresh reload and a cancellation. The other tests build PayOrderActivity and
 * ShoppingCartOrderActivity straight from intents. The helpers find a MySeckillFragment by its
 * orderStatus argument and count unpaid reloads from the recorded /couponOrder/list queries.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.CreatSkOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.MySeckillActivity;
import com.ixnotix.android.qcgjl.ui.activity.PayOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.PaySecKillOrderActivity;
import com.ixnotix.android.qcgjl.ui.activity.ShoppingCartOrderActivity;
import com.ixnotix.android.qcgjl.ui.fragment.MySeckillFragment;
import com.ixnotix.android.qcgjl.ui.view.MyListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The v4.0 leftovers: my flash sales, submitting and paying or cancelling one, and the older coupon-order payment. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {
    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void aWonFlashSaleIsSubmittedWithTheDefaultAddressStaysUnpaidAndIsCancelled() {
        MainActivity main = Screens.mainScreen();
        Screens.logIn(main);
        main.findViewById(R.id.main_rb_personcenter).performClick();
        main.findViewById(R.id.sec_layout).performClick();
        MySeckillActivity mine = opened(main, MySeckillActivity.class);
        // This is the fragment whose orderStatus argument is 1, the same status that unpaidLoads
        // counts.
        ListView unpaid = list(mine, 1);
        // seed: o906, a flash sale won (shake s906) and not yet submitted.
        until(() -> texts(layOut(unpaid)).contains("Wool coat flash sale"));
        // Clicking getChildAt(0) needs laid-out children; the layOut inside the preceding wait
        // provides them.
        unpaid.performItemClick(unpaid.getChildAt(0), unpaid.getFirstVisiblePosition(), 0);
        CreatSkOrderActivity submit = opened(mine, CreatSkOrderActivity.class);
        TextView delivery = (TextView) submit.findViewById(R.id.delivery_message);
        until(() -> delivery.getText().toString().startsWith("收货人：Test user  13800000000"));
        assertEquals("￥99.00", ((TextView) submit.findViewById(R.id.all_price)).getText().toString());

        submit.findViewById(R.id.submit_order).performClick();
        // The submit click starts the pay screen only after the app has handled the back end's
        // reply, so the test waits for a started activity before calling opened.
        until(() -> shadowOf(submit).peekNextStartedActivity() != null);
        PaySecKillOrderActivity first = opened(submit, PaySecKillOrderActivity.class);
        until(() -> "￥99.00".equals(((TextView) first.findViewById(R.id.mid)).getText().toString()));
        // WeChat's result comes back, but WeChat Pay never told the back end: still unpaid, the screen closes.
        WXAPIFactory.setWXAppInstalled(true);
        ((RadioButton) first.findViewById(R.id.rb_weixin)).setChecked(true);
        // The served calls mark the requests the payment goes through between the click and the
        // broadcast that imitates WeChat's result.
        first.findViewById(R.id.right).performClick();
        served("/v4.3/wechat/order");
        first.sendBroadcast(new Intent("paySuccess"));
        served("/app_admin_v400/api/weixin/orderQuery");
        until(first::isFinishing);
        // setWXAppInstalled is a static call, so the flag is turned back off here so it does not
        // carry over into later steps or tests.
        WXAPIFactory.setWXAppInstalled(false);

        // Submitted now, the order goes straight to its pay screen (the list pulled down again), where it is cancelled.
        Screens.aSecondLater();
        // The load count is taken before refreshing, so the wait below only ends on a reload
        // triggered by setRefreshing and not on the first load.
        int loads = unpaidLoads();
        pull(mine, 1).setRefreshing();
        until(() -> unpaidLoads() > loads);
        // Settling and laying out again makes child 0 show the reloaded data before it is clicked.
        Screens.settle();
        layOut(unpaid);
        unpaid.performItemClick(unpaid.getChildAt(0), unpaid.getFirstVisiblePosition(), 0);
        PaySecKillOrderActivity pay = opened(mine, PaySecKillOrderActivity.class);
        until(() -> "￥99.00".equals(((TextView) pay.findViewById(R.id.mid)).getText().toString()));
        Screens.aSecondLater();
        pay.findViewById(R.id.title_simple_right).performClick();
        // Confirming the dialog's right button is what sends the cancellation; the toast text
        // shows it completed.
        OrderTest.question().findViewById(R.id.dialogRightBtn).performClick();
        until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
        mine.findViewById(R.id.third_rb).performClick();
        until(() -> true);
        // After the third radio button is clicked, the cancelled order is looked for in the
        // fragment with orderStatus 6.
        ListView invalid = list(mine, 6);
        until(() -> texts(layOut(invalid)).contains("Wool coat flash sale"));
    }

    @Test
    public void theOlderCouponOrderPaymentStaysUnpaidAndIsCancelled() {
        // Started for an order, as the old version's order screens start it (seed: o907, Amy's unpaid order of two coupons).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class).putExtra("orderId", "o907");
        // setup() takes the activity through creation and resume, so its loading starts at once
        // with the intent's orderId.
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
        OldOrdersTest.paysUnpaid(pay, "￥2.00");
        assertEquals("2张", ((TextView) pay.findViewById(R.id.count).findViewById(R.id.textview_right)).getText().toString());

        pay.findViewById(R.id.title_simple_right).performClick();
        OrderTest.question().findViewById(R.id.dialogRightBtn).performClick();
        until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theShoppingCartOrderScreenShowsTwoEmptyCouponRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingCartOrderActivity.class);
        ShoppingCartOrderActivity order = Robolectric.buildActivity(ShoppingCartOrderActivity.class, intent).setup().get();
        // The intent carries no extras, yet the coupon list still has two rows.
        assertEquals(2, ((MyListView) order.findViewById(R.id.item_coupon_item_list)).getAdapter().getCount());
    }

    // ---- helpers

    private static int unpaidLoads() {
        // Only queries carrying orderStatus=1 are counted. For example, queries with
        // orderStatus=1, orderStatus=6 and orderStatus=1 give 2.
        int n = 0;
        for (java.util.List<String> query : Screens.queries("/couponOrder/list")) {
            n += query.contains("orderStatus=1") ? 1 : 0;
        }
        return n;
    }

    private static ListView list(MySeckillActivity mine, int status) {
        return pull(mine, status).getRefreshableView();
    }

    private static PullToRefreshListView pull(MySeckillActivity mine, int status) {
        // The first MySeckillFragment whose orderStatus argument matches is returned, in the order
        // the fragment manager lists them.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof MySeckillFragment && f.getArguments().getInt("orderStatus") == status) {
                return ((MySeckillFragment) f).getListView();
            }
        }
        // Throwing AssertionError makes the test fail with the missing status named, instead of
        // failing later on a null list.
        throw new AssertionError("no list of status " + status);
    }
}
