/*
 * Walks the old product, promotion and brand detail screens, each started by its action through
 * OldOrdersTest.start. It checks that liking, collecting or following an item shows up in the
 * user's own lists. Tests that act as the user call OldOrdersTest.logIn first. Every check waits
 * with until on text found anywhere in the laid-out window, through shows.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.OldOrdersTest.logIn;
import static com.ixnotix.android.qcgjl.ui.OldOrdersTest.start;
import static com.ixnotix.android.qcgjl.ui.Screens.served;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old version's products, promotions and brands (user 13900000000). */
@RunWith(RobolectricTestRunner.class)
public class OldPicksTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void aLikedAndCollectedProductIsInMyProducts() {
        logIn();
        Activity product = start(new Intent("com.ixnotix.android.qcgjl.ui.ProductDetailActivity").putExtra("productid", "40002"));
        // The buttons are clicked only after the brand line appears, so they act on the loaded
        // detail.
        until(() -> shows(product, "【Aurora】"));
        product.findViewById(R.id.product_detail_btn_support).performClick();
        served("/productSupport/support");
        product.findViewById(R.id.product_detail_btn_collect).performClick();
        served("/userProduct/product");
        Activity mine = start(new Intent("com.ixnotix.android.qcgjl.ui.MyProductActivity"));
        until(() -> shows(mine, "¥299.00"));
    }

    @Test
    public void aPromotionShowsItsTitleAndBrand() {
        Activity promotion = start(new Intent("com.ixnotix.android.qcgjl.ui.PromotionDetailActivity").putExtra("promotionid", "202"));
        until(() -> shows(promotion, "Spring sale 30% off"));
        until(() -> shows(promotion, "【Aurora】"));
    }

    @Test
    public void aFollowedBrandIsInMyBrands() {
        logIn();
        Activity brand = start(new Intent("com.ixnotix.android.qcgjl.ui.BrandDetailActivity").putExtra("brandId", "102"));
        served("/brand/detail");
        until(() -> shows(brand, "Birchwood 品牌2"));
        // Following is sent only when the screen is left: the icon is tapped, then the back
        // button, and only after that is /userBrand/add expected.
        brand.findViewById(R.id.titlebartwo_iv_right).performClick();
        brand.findViewById(R.id.titlebartwo_btn_left).performClick();
        served("/userBrand/add");
        Activity mine = start(new Intent("com.ixnotix.android.qcgjl.ui.MyBrandActivity"));
        until(() -> shows(mine, "品牌2"));
    }

    /**
     * True when any text in the activity's window contains the given text as a substring, so "品牌2"
     * also matches "Birchwood 品牌2". The decor view is laid out first so that list rows exist to be
     * read.
     */
    static boolean shows(Activity a, String text) {
        View root = Screens.layOut(a.getWindow().getDecorView());
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
