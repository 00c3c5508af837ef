/*
 * Seeds one budget period, enables the shadow Bluetooth adapter with one bonded device, and opens
 * the Bluetooth sync screen. The test checks that the sign-in container is visible and the periods
 * list has one entry, and that starting sync hides the sync container. It then checks that a
 * discovery-finished broadcast brings up the device picker tagged "Pickdevice" listing the bonded
 * device's address.
 */
package com.welrotor.diamondcoming.isavemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.db.TestData;

import com.pelrivel.syncmodule.bluetooth.ComboBoxDevicesFragment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The older Bluetooth sync screen: its periods to sync, the sign-in part until a device is connected, the device picker after a search. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {

    @Test
    public void listsThePeriodsAndOffersTheDevicesFound() {
        Context context = ApplicationProvider.getApplicationContext();
        TestData.januaryBudget(context, "Food", 100, "Bread", 3, TestData.day(2025, 0, 5), 0);
        // The adapter is driven through its Robolectric shadow, so enabling it and setting bonded
        // devices needs no hardware.
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")));
        BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        // Idling the main looper runs work posted during creation before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.authentication_container).getVisibility());
        RecyclerView periods = activity.findViewById(R.id.budgets_list);
        assertEquals(1, periods.getAdapter().getItemCount());
        activity.findViewById(R.id.start_sync).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.sync_container).getVisibility());

        // The broadcast is sent from the activity itself, and the looper is idled again so the
        // receiver runs and commits the picker fragment.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        ComboBoxDevicesFragment picker = (ComboBoxDevicesFragment) activity.getSupportFragmentManager().findFragmentByTag("Pickdevice");
        // The first item's code matches the address given to setBondedDevices.
        assertEquals("00:11:22:33:44:55", picker.listItems.get(0).code);
        assertTrue(picker.isAdded());
    }
}
