package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.count;
import static com.ixnotix.android.qcgjl.ui.Screens.fragmentView;
import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.queries;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.fragment.BrandFragment;
import com.ixnotix.android.qcgjl.ui.fragment.NearbyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Brands: the Nearby tab's filter after a login. */
@RunWith(RobolectricTestRunner.class)
public class BrandsTest {

    @Test
    public void loggingInResetsTheNearbyBrandFilter() {
        Screens.backend();
        MainActivity main = Screens.mainScreen();
        main.findViewById(R.id.main_rb_brand).performClick();
        fragmentView(main, NearbyFragment.class).findViewById(R.id.radio1).performClick();
        View brands = fragmentView(main, BrandFragment.class);
        ListView list = ((PullToRefreshListView) brands.findViewById(R.id.brand_listview)).getRefreshableView();
        until(() -> list.getAdapter().getCount() == 10);
        brands.findViewById(R.id.shaixuan_lay0).performClick();
        View filter = layOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ((GridView) filter.findViewById(R.id.view_shaixuan_pop_first)).getChildAt(4).performClick();
        filter.findViewById(R.id.bottom_tv).performClick();
        until(() -> list.getAdapter().getCount() == 3);

        Screens.logIn(main);
        // The reload after the login shows the chips at "all" and asks for all styles again.
        until(() -> count("/v4.3/brand") == 3 && list.getAdapter().getCount() == 10);
        List<String> reload = queries("/v4.3/brand").get(2);
        assertTrue(reload.toString(), reload.contains("styles="));
        assertFalse(reload.contains("styles=4"));
    }
}
