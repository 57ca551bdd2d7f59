/*
 * Opens the mall map screen by its action with name and coordinate extras, as the detail screens
 * do. The test checks that the manifest resolves the action to BDMapActivity, that the title bar
 * shows the mall's name, and that the left title button finishes the screen.
 */
package com.ixnotix.android.qcgjl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old version's mall map (BDMapActivity on the map stand-in), opened by its action as the detail screens do. */
@RunWith(RobolectricTestRunner.class)
public class OldMapTest {

    @Test
    public void theMallMapShowsTheMallsNameAndBackCloses() {
        Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.BDMapActivity");
        intent.putExtra("mall_name", "Bund One Mall");
        intent.putExtra("mall_latitude", 31.2353);
        intent.putExtra("mall_longitude", 121.485);
        // Resolving the action through the package manager checks the manifest entry, not only the
        // class.
        assertEquals(BDMapActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        BDMapActivity map = Robolectric.buildActivity(BDMapActivity.class, intent).setup().get();
        assertEquals("Bund One Mall", ((TextView) map.findViewById(R.id.titlebartwo_textview)).getText().toString());
        // The left title button is the back button; finishing happens synchronously.
        map.findViewById(R.id.titlebartwo_btn_left).performClick();
        assertTrue(map.isFinishing());
    }
}
