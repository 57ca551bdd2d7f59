/*
 * Opens the map screen with a stored user position and a place passed as intent extras. It then
 * checks the place window, the title, and what the navigation button hands to a map app. handOffTo
 * installs a single package in Robolectric's package manager, taps navigation, picks the only
 * entry in the app chooser dialog and returns the data URI of the intent that gets started. With
 * no map package installed, a toast is shown instead.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.activity.BDMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map (BDMapActivity on the map stand-in): the place's window, and the hand-off to a navigation app. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private BDMapActivity map;

    @Before
    public void setUp() {
        // The user's position is stored before the screen is built so that setup can read it; the
        // URIs handed off still carry the place's coordinates, not these.
        LocationUtil.setLat(RuntimeEnvironment.getApplication(), "31.2304");
        LocationUtil.setLong(RuntimeEnvironment.getApplication(), "121.4737");
        // Its manifest entry, with the extras its callers put.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BDMapActivity.class)
                .putExtra("mall_name", "Bund One Mall").putExtra("mall_address", "1F")
                .putExtra("mall_latitude", 31.2353).putExtra("mall_longitude", 121.485);
        map = Robolectric.buildActivity(BDMapActivity.class, intent).setup().get();
    }

    @Test
    public void navigationHandsThePlaceToAnInstalledMapApp() {
        // The map view's texts include the place window, which joins the mall name and the address
        // with a newline.
        assertTrue(texts(map.findViewById(R.id.bdmap_mapview)).contains("Bund One Mall\n1F"));
        assertEquals("Bund One Mall", texts(map.findViewById(R.id.title_simple_mid)).get(0));
        // The address extra (1F) becomes the poi name, and the latitude and longitude are copied
        // from the extras unchanged.
        assertEquals("androidamap://viewMap?sourceApplication=cc&poiname=1F&lat=31.2353&lon=121.485&dev=0",
                handOffTo("com.autonavi.minimap"));
    }

    @Test
    public void googleMapsIsHandedThePlaceNotTheUsersPosition() {
        // Both coordinate pairs in the geo URI are the place's, so the query does not fall back to
        // the stored user position.
        assertEquals("geo:31.2353,121.485?q=(1F)31.2353,121.485", handOffTo("com.google.android.apps.maps"));
    }

    /** With this map app alone installed, navigation hands it the place: the address it is given. */
    private String handOffTo(String mapApp) {
        PackageInfo app = new PackageInfo();
        app.packageName = mapApp;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        map.findViewById(R.id.navigation).performClick();
        ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_context);
        // Exactly one chooser row shows that the dialog lists only the installed map apps.
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        Intent view = shadowOf(map).getNextStartedActivity();
        // The started intent is bound to the chosen package, so the hand-off goes to that app
        // alone.
        assertEquals(mapApp, view.getPackage());
        return view.getData().toString();
    }

    @Test
    public void noMapAppOnlyWarns() {
        map.findViewById(R.id.navigation).performClick();
        assertEquals("您的手机上未安装任何地图导航软件！", ShadowToast.getTextOfLatestToast());
    }
}
