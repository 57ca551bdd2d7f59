/*
 * Tests the address picker, manager and editor for a user set into the application before each
 * test. The backend holds a single address for that user. Each test waits for the adapter to
 * report that one row, then lays out the window so getChildAt(0) returns a real row view. Moving
 * from one screen to the next takes the intent a screen started for result and builds the next
 * activity from it.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.entity.AddressVo;
import com.ixnotix.android.qcgjl.vo.UserVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The old version's addresses: pick one (ui.SelectAddressActivity), manage them (ui.EditAddressActivity), add or
 * edit one (ui.AddAddressActivity; its area wheels read res/raw/city.db, copied to /data/data/<package>).
 */
@RunWith(RobolectricTestRunner.class)
public class OldAddressTest {

    @Before
    public void setUp() {
        // Address screens read the user from the application, so the backend and the user are both
        // in place before any screen is built.
        Screens.backend();
        UserVo user = new UserVo();
        user.setUserId("9002");
        ((MyApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
    }

    @Test
    public void theAddressIsPickedThenDeletedInTheManagerWhichThenAsksForANewOne() {
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        ListView list = (ListView) select.findViewById(R.id.selectaddress_list);
        // The adapter is filled by an asynchronous reply; a count of 1 means the single address
        // has arrived.
        until(() -> list.getAdapter().getCount() == 1);
        // A ListView creates no child rows until it is laid out; without this, getChildAt(0) would
        // be null.
        layOut(select.getWindow().getDecorView());
        assertTrue(texts(list).toString(), texts(list).contains("Li Lei"));
        // A row click in the picker sets the result intent with the AddressVo under "address"; the
        // expected consignee id comes from the backend's data.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("7001", ((AddressVo) shadowOf(select).getResultIntent().getSerializableExtra("address")).getConsigneeId());

        // The title bar's right button opens the manager for result, so the intent is read with
        // getNextStartedActivityForResult.
        select.findViewById(R.id.title_simple_right).performClick();
        Intent toManager = shadowOf(select).getNextStartedActivityForResult().intent;
        EditAddressActivity manager = Robolectric.buildActivity(EditAddressActivity.class, toManager).setup().get();
        ListView addresses = (ListView) manager.findViewById(R.id.editaddress_list);
        until(() -> addresses.getAdapter().getCount() == 1);
        layOut(manager.getWindow().getDecorView());
        // The long-click listener is called directly with row 0. It opens a list dialog whose
        // first item deletes, as the "删除成功" (deleted) toast confirms.
        addresses.getOnItemLongClickListener().onItemLongClick(addresses, addresses.getChildAt(0), 0, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // With no address left, the manager starts the add screen by itself, after the delete
        // reply, so the test waits for that start.
        until(() -> shadowOf(manager).peekNextStartedActivityForResult() != null);
        Intent toAdd = shadowOf(manager).getNextStartedActivityForResult().intent;
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, toAdd).setup().get();
        // Opened without an address, the editor is titled "新建收货地址" (new address). Saving it empty
        // is refused at once with the empty-name toast.
        assertEquals("新建收货地址", ((TextView) add.findViewById(R.id.title_simple_mid)).getText().toString());
        add.findViewById(R.id.title_simple_right).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDefaultAddressEditedStaysTheDefault() {
        // Prepares the data directory before the editor is built, because the editor's area wheels
        // open their database when the screen starts.
        Screens.dataDirectory();
        EditAddressActivity manager = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        ListView addresses = (ListView) manager.findViewById(R.id.editaddress_list);
        until(() -> addresses.getAdapter().getCount() == 1);
        layOut(manager.getWindow().getDecorView());
        // A plain click on a row, unlike a long click, opens the editor with that address.
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class,
                shadowOf(manager).getNextStartedActivityForResult().intent).setup().get();
        // Saves the address unchanged; the "修改成功" (modified) toast marks the reply.
        edit.findViewById(R.id.title_simple_right).performClick();
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh manager reloads from the backend. Row 0's default marker must still be visible,
        // so editing did not drop the default flag.
        EditAddressActivity again = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.editaddress_list);
        until(() -> list.getAdapter().getCount() == 1);
        layOut(again.getWindow().getDecorView());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.address_default).getVisibility());
    }
}
