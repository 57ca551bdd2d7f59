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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.activity.AddAddressActivity;
import com.ixnotix.android.qcgjl.ui.activity.EditAddressActivity;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.PersonCenterEditActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The user's addresses, from the profile: listed, added with the area wheels, edited, made default and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private MainActivity main;
    /**
     * A controller, not a bare activity, so backTo can pause and resume the list around a result.
     */
    private ActivityController<EditAddressActivity> addresses;

    @Before
    public void setUp() {
        Screens.backend();
        Screens.dataDirectory();
        main = Screens.mainScreen();
        Screens.logIn(main);
        main.findViewById(R.id.main_rb_personcenter).performClick();
        main.findViewById(R.id.avatar).performClick();
        PersonCenterEditActivity profile = opened(main, PersonCenterEditActivity.class);
        profile.findViewById(R.id.personcenter_edit_address).performClick();
        // Building the list from the profile's next started intent keeps any extras the profile
        // put on it.
        addresses = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
    }

    @Test
    public void anAddressIsAddedInTheChosenDistrictThenEditedIntoTheDefaultAndAnotherDeleted() {
        ListView list = list();
        // seed: the default Bund address and the Xuhui office.
        until(() -> list.getAdapter().getCount() == 2);
        // layOut makes the rows exist before their texts are read.
        assertTrue(texts(layOut(list)).containsAll(Arrays.asList("Test user", "上海市  上海市  黄浦区 1 Bund Road")));

        addresses.get().findViewById(R.id.tv_add).performClick();
        AddAddressActivity add = opened(addresses.get(), AddAddressActivity.class);
        type(add, R.id.addaddress_name, "Li Lei");
        type(add, R.id.addaddress_mobile, "13700000000");
        type(add, R.id.addaddress_detail, "9 Huashan Road");
        add.findViewById(R.id.addaddress_city_lay).performClick();
        // res/raw/city: 上海市 / 上海市 / 黄浦区, 徐汇区, 静安区, ...
        ((WheelView) add.findViewById(R.id.id_province)).setCurrentItem(0);
        ((WheelView) add.findViewById(R.id.id_district)).setCurrentItem(2);
        // The select button takes a real touch, down then up, to confirm the wheels. Province 0
        // and district 2 pick the third district in the city file.
        touch(add.findViewById(R.id.addaddress_select));
        assertEquals("上海市  上海市  静安区", ((TextView) add.findViewById(R.id.addaddress_city)).getText().toString());
        Screens.aSecondLater();
        add.findViewById(R.id.address_submit).performClick();
        until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        backTo(add);
        // After backTo the list has reloaded and holds the new address as a third row.
        until(() -> list.getAdapter().getCount() == 3);
        assertTrue(texts(layOut(list)).contains("上海市  上海市  静安区 9 Huashan Road"));

        // The new address becomes the default one, in its own district.
        list.performItemClick(list.getChildAt(2), 2, 0);
        AddAddressActivity edit = opened(addresses.get(), AddAddressActivity.class);
        assertEquals("Li Lei", ((EditText) edit.findViewById(R.id.addaddress_name)).getText().toString());
        ((CheckBox) edit.findViewById(R.id.addaddress_checkbox)).setChecked(true);
        Screens.aSecondLater();
        edit.findViewById(R.id.address_submit).performClick();
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        backTo(edit);
        // Waits both for the rows to be laid out again and for the default marker on row 2.
        until(() -> layOut(list) != null && list.getChildAt(2).findViewById(R.id.address_default).getVisibility() == View.VISIBLE);
        // The old default on row 0 has lost its marker, so only one address is the default.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.address_default).getVisibility());
        assertTrue(texts(list).contains("上海市  上海市  静安区 9 Huashan Road"));

        // The office goes.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        // The first entry of the long-press dialog deletes the row pressed, here the office on row
        // 1.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The delete already shows in the list, with no backTo needed.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(!texts(layOut(list)).contains("Test office"));
    }

    @Test
    public void anAddressNeedsANameAndAMobileNumber() {
        addresses.get().findViewById(R.id.tv_add).performClick();
        AddAddressActivity add = opened(addresses.get(), AddAddressActivity.class);
        add.findViewById(R.id.address_submit).performClick();
        // The missing name is reported first, before the mobile is checked.
        assertEquals(add.getString(R.string.add_address_no_name), ShadowToast.getTextOfLatestToast());
        type(add, R.id.addaddress_name, "Li Lei");
        type(add, R.id.addaddress_mobile, "12345");
        add.findViewById(R.id.address_submit).performClick();
        assertEquals(add.getString(R.string.add_address_err_phone), ShadowToast.getTextOfLatestToast());
        // No add request was posted; this key names the method and host as well as the path.
        assertEquals(0, Screens.count("POST consumer.api.shop.example/v4.3/user/address"));
    }

    // ---- helpers

    private ListView list() {
        return (ListView) addresses.get().findViewById(R.id.editaddress_list);
    }

    private static void type(AddAddressActivity add, int field, String text) {
        ((EditText) add.findViewById(field)).setText(text);
    }

    /** A finger on the view and off again. */
    private static void touch(View view) {
        // Both events share the same down time t, and the up event comes 10 ms later at the same
        // point, so the view sees one short tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The address list gets the form's result and comes back to the front. */
    private void backTo(AddAddressActivity form) {
        assertTrue(form.isFinishing());
        Intent started = form.getIntent();
        // Pausing first, then handing over the result, then resuming follows the order in which
        // Android returns a result to an activity, so the list's reload on resume runs after it
        // has the result.
        addresses.pause();
        shadowOf(addresses.get()).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        addresses.resume();
        // The list asks the server for the addresses again once it is back at the front.
        served("/v4.3/user/address");
    }
}
