/*
 * Places older sync pages and dialogs on a real sync screen or a bare host, then clicks through
 * them under Robolectric. syncScreen grants permissions and switches the adapter on, builds the
 * sync activity and lets its main-looper work run. It then adds the page with commitNow so its
 * views exist at once. Dialog fragments are shown and followed by executePendingTransactions,
 * which puts their views in place before the test reaches for them.
 */
package com.pelrivel.bluetoothsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.pelrivel.syncmodule.bluetooth.ComboBoxDevicesFragment;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.domaines.DeviceComboBoxItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** The older sync screen's pages, on the sync screen that the program builds, and the older device picker. */
@RunWith(RobolectricTestRunner.class)
public class OlderSyncPagesTest {

    /**
     * Permissions and adapter state are set before setup, so the activity is created with
     * Bluetooth on and allowed.
     */
    private static BluetoothDataSyncActivity syncScreen(Fragment page) {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDataSyncActivity activity = Robolectric.buildActivity(BluetoothDataSyncActivity.class).setup().get();
        // Lets work posted during setup finish before the page is added.
        shadowOf(Looper.getMainLooper()).idle();
        // The page goes over the whole content area, and commitNow means its view fields are bound
        // when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    @Test
    public void connectPageAsksToBeDiscoverableAndSendPageNeedsAConnection() {
        ConnectDiscoverFragment connect = new ConnectDiscoverFragment();
        BluetoothDataSyncActivity activity = syncScreen(connect);
        // Clicking discover starts the system request to make this device discoverable.
        connect.discoverButton.performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        SendFileFragment send = new SendFileFragment();
        // A second sync screen hosts the send page; activity is still used for the string lookup
        // below.
        syncScreen(send);
        // With no link open, sending shows the not-connected toast.
        send.sendFilesButton.performClick();
        assertEquals(activity.getString(R.string.bluetooth_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceListShowsTheDevicesAndScansAgain() {
        ArrayList<BluetoothDevice> devices = new ArrayList<>();
        devices.add(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        Bundle args = new Bundle();
        // The list reads its devices from the device.list argument.
        args.putParcelableArrayList("device.list", devices);
        DeviceListFragment list = new DeviceListFragment();
        list.setArguments(args);
        BluetoothDataSyncActivity activity = syncScreen(new ConnectDiscoverFragment());
        list.show(activity.getSupportFragmentManager(), "devices");
        // Runs the dialog's pending transaction so its views exist now.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, list.deviceListView.getAdapter().getCount());

        // Scanning again dismisses the list and starts discovery on the adapter.
        list.scanButton.performClick();
        // Idles so the dismissal completes before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isAdded());
        assertTrue(activity.getBluetoothAdapter().isDiscovering());
    }

    /** A host that takes the picked device, as BaseForm asks of its activity. */
    public static class Host extends AppCompatActivity implements BaseForm.NoticeDialogListener {
        /**
         * The last bundle the picker sent; null until an item is picked.
         */
        Bundle result;

        @Override
        public void onNotice(Bundle bundle) {
            result = bundle;
        }
    }

    @Test
    public void devicePickerHandsBackThePickedDevice() {
        Host host = Robolectric.setupActivity(Host.class);
        ArrayList<DeviceComboBoxItem> items = new ArrayList<>();
        items.add(new DeviceComboBoxItem("Phone", "00:11:22:33:44:55"));
        Bundle args = new Bundle();
        args.putParcelableArrayList("listItems", items);
        // An action code the picker hands back unchanged, here 67, beside the picked address.
        args.putInt("action", 67);
        ComboBoxDevicesFragment picker = new ComboBoxDevicesFragment();
        picker.setArguments(args);
        picker.show(host.getSupportFragmentManager(), "devices");
        host.getSupportFragmentManager().executePendingTransactions();

        ((AlertDialog) picker.getDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(67, host.result.getInt("action"));
        assertEquals("00:11:22:33:44:55", host.result.getString("address"));
    }
}
