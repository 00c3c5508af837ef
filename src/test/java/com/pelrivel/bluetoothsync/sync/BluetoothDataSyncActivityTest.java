package com.pelrivel.bluetoothsync.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.transfer.BluetoothDisabledFragment;
import app.transfer.DiscoverableFragment;
import app.transfer.GrantPermissionFragment;
import app.transfer.ListDevicesFragment;
import app.transfer.NoBluetoothSupportFragment;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The Bluetooth sync screen on Robolectric's Bluetooth: each state's screen and its actions. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDataSyncActivityTest {

    private ActivityController<BluetoothDataSyncActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private BluetoothDataSyncActivity open() {
        controller = Robolectric.buildActivity(BluetoothDataSyncActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment shown(BluetoothDataSyncActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static BluetoothAdapter adapter() {
        Context context = ApplicationProvider.getApplicationContext();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private static void grant(String... permissions) {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(permissions);
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void withoutBluetoothTheScreenSaysItIsNotSupported() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(shown(open()) instanceof NoBluetoothSupportFragment);
    }

    @Test
    public void withBluetoothOffTheScreenSaysSoAndAsksToTurnItOn() {
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(false);
        BluetoothDataSyncActivity activity = open();
        assertTrue(shown(activity) instanceof BluetoothDisabledFragment);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
    }

    @Test
    public void withoutPermissionTheScreenAsksForIt() {
        shadowOf(adapter()).setEnabled(true);
        assertTrue(shown(open()) instanceof GrantPermissionFragment);
    }

    @Test
    public void listsPairedAndDiscoveredDevices() {
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(
                Collections.singleton(device("00:11:22:33:44:55", "Paired phone")));
        BluetoothDataSyncActivity activity = open();
        assertTrue(shown(activity) instanceof ListDevicesFragment);

        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", "Nearby tablet"));
        activity.sendBroadcast(found);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Fragment list = shown(activity);
        assertTrue(list instanceof ListDevicesFragment);
        RecyclerView devices = list.requireView().findViewById(R.id.bt_devices_rv);
        devices.measure(0, 0);
        devices.layout(0, 0, 480, 800);
        assertEquals(2, devices.getAdapter().getItemCount());
    }

    @Test
    public void makesThisDeviceDiscoverable() {
        grant(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(
                Collections.singleton(device("00:11:22:33:44:55", "Paired phone")));
        BluetoothDataSyncActivity activity = open();
        shown(activity).requireView().findViewById(R.id.btn_test).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, asked.getAction());
        assertEquals(30, asked.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

        Intent changed = new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        changed.putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        activity.sendBroadcast(changed);
        assertTrue(shown(activity) instanceof DiscoverableFragment);
    }
}
