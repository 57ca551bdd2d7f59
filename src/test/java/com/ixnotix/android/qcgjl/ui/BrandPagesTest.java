package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.activity.BDMapActivity;
import com.ixnotix.android.qcgjl.ui.activity.BrandDetailsActivity;
import com.ixnotix.android.qcgjl.ui.activity.DiscountDetailActivity;
import com.ixnotix.android.qcgjl.ui.activity.LoginActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.StoreListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.StandInServer;

/** The native brand page (BrandDetailsActivity) and discount page (DiscountDetailActivity) of v4.0. */
@RunWith(RobolectricTestRunner.class)
public class BrandPagesTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = Screens.backend();
        // The location is stored as text; with this point the Bund shop is the nearest of Aurora's
        // two.
        LocationUtil.setLat(RuntimeEnvironment.getApplication(), "31.2304");
        LocationUtil.setLong(RuntimeEnvironment.getApplication(), "121.4737");
    }

    @Test
    public void brandPageShowsTheBrandUnfollowsAndLeadsToStoresMapAndDiscount() {
        logIn();
        // Nothing in the program starts it (v4.3 shows brandinfo.html): its manifest entry, with the brand's id.
        BrandDetailsActivity brand = open(BrandDetailsActivity.class, "brandId", "101");
        TextView name = (TextView) brand.findViewById(R.id.brand_Name);
        until(() -> "Aurora".equals(name.getText().toString()));
        // seed: the user follows Aurora; two shops in Shanghai, the Bund's the nearest; a coupon and a discount.
        assertEquals(R.drawable.favor_icon, drawable(brand, R.id.favor_icon));
        // The link counts all of the brand's shops, two here.
        assertEquals("查看全部门店(2)", text(brand, R.id.tv_see_market));
        assertEquals("Aurora Bund One Mall", text(brand, R.id.storeName));
        ListView offers = (ListView) brand.findViewById(R.id.lv_discount);
        assertEquals(2, offers.getAdapter().getCount());

        brand.findViewById(R.id.favor_icon).performClick();
        // Unfollowing sends exactly one request; settle lets its answer update the icon to
        // favor_icon_no.
        until(() -> Screens.count("/app_admin_v400/api/userBrand/concern") == 1);
        Screens.settle();
        assertEquals(R.drawable.favor_icon_no, drawable(brand, R.id.favor_icon));
        // The request carries the id of the profile loaded by logIn.
        assertTrue(Screens.params("/app_admin_v400/api/userBrand/concern").contains("userId=9001"));

        brand.findViewById(R.id.tv_see_market).performClick();
        assertEquals("101", opened(brand, StoreListActivity.class).getIntent().getStringExtra("brandId"));
        brand.findViewById(R.id.tv_address).performClick();
        assertEquals("Aurora Bund One Mall", opened(brand, BDMapActivity.class).getIntent().getStringExtra("mall_name"));
        // getView builds row 1 on its own so the click has a view; the offer at position 1 is
        // discount 202.
        offers.performItemClick(offers.getAdapter().getView(1, null, offers), 1, 1);
        assertEquals("202", opened(brand, DiscountDetailActivity.class).getIntent().getStringExtra("discountId"));

        brand.finish();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent unfollowed = sent.get(sent.size() - 1);
        // Closing the page broadcasts the follow state. Status 0 means no longer followed, and the
        // default of -1 would show a missing extra.
        assertEquals("refreshBrandAttention", unfollowed.getAction());
        assertEquals(0, unfollowed.getIntExtra("status", -1));
    }

    @Test
    public void discountPageCollectsSharesAndShowsTheBrandsOtherOffers() {
        logIn();
        DiscountDetailActivity discount = open(DiscountDetailActivity.class, "discountId", "202");
        until(() -> "Aurora".equals(text(discount, R.id.discount_brand_name)));
        assertEquals("Spring sale 30% off", text(discount, R.id.discount_desc));
        assertEquals("Bund One Mall", text(discount, R.id.discount_mall));
        // its pictures show in the pager
        ViewPager pictures = (ViewPager) discount.findViewById(R.id.discount_viewpager);
        // The pager's pages exist only after a layout pass.
        Screens.layOut(pictures);
        assertTrue(pictures.getChildCount() > 0);
        ListView others = (ListView) discount.findViewById(R.id.discount_other_listview);
        // The other offers list holds the brand's other offer only.
        assertEquals(1, others.getAdapter().getCount());

        // seed: the user has collected this discount; a tap lets it go
        until(() -> favor(discount) == R.drawable.favor_yes);
        discount.findViewById(R.id.title_details_favor).performClick();
        until(() -> favor(discount) == R.drawable.favor_no);
        discount.findViewById(R.id.title_details_share).performClick();
        // Sharing opens a popup window instead of starting a screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        discount.findViewById(R.id.discount_see_more).performClick();
        // The see-more link opens the store list for this discount, not for the brand.
        assertEquals("202", opened(discount, StoreListActivity.class).getIntent().getStringExtra("discountId"));
    }

    @Test
    public void followingOrCollectingLoggedOutOpensTheLogin() {
        BrandDetailsActivity brand = open(BrandDetailsActivity.class, "brandId", "101");
        until(() -> "Aurora".equals(text(brand, R.id.brand_Name)));
        brand.findViewById(R.id.favor_icon).performClick();
        opened(brand, LoginActivity.class);
        DiscountDetailActivity discount = open(DiscountDetailActivity.class, "discountId", "202");
        discount.findViewById(R.id.title_details_favor).performClick();
        opened(discount, LoginActivity.class);
        // Neither a follow nor a collect request was sent while logged out.
        assertEquals(0, Screens.count("/app_admin_v400/api/userBrand/concern") + Screens.count("/app_admin_v400/api/userCollect/add"));
    }

    /** Logs in from the Me tab, which then loads the profile that the v4.0 pages take the user's id from. */
    private static void logIn() {
        MainActivity main = Screens.mainScreen();
        LoginActivity login = Screens.logIn(main);
        // The Me tab loads the profile only after it gets the login result handed over here.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        until(() -> "Test user".equals(text(main, R.id.nick_name)));
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, String key, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, id);
        // setup runs the activity through create, start and resume, so it has started loading its
        // data when returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int drawable(android.app.Activity screen, int id) {
        // Gives the resource id the drawable was made from, which the tests compare with
        // R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int favor(DiscountDetailActivity discount) {
        return shadowOf(discount.findViewById(R.id.title_details_favor).getBackground()).getCreatedFromResId();
    }
}
