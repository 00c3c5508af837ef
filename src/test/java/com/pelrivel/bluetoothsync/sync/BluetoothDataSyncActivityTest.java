/*
 * Drives the sync activity through each Bluetooth state. Each test sets Robolectric's adapter,
 * permissions and paired devices before open(), then checks which fragment sits in
 * fragmentContainer and what the activity asked the system for. open() keeps the controller so
 * close() can take the activity down after the test, and shown() idles the main looper first so
 * pending fragment changes land. Later tests feed in broadcasts, activity results, permission
 * results, a socket accept or a joined socket pair. The last test sends the accounts across, then
 * replays the received message on the screen's own handler against an emptied database.
 */
package com.pelrivel.bluetoothsync.sync;

import static app.db.TestData.waitFor;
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
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.transfer.BluetoothDisabledFragment;
import app.transfer.DiscoverableFragment;
import app.transfer.GrantPermissionFragment;
import app.transfer.ListDevicesFragment;
import app.transfer.NoBluetoothSupportFragment;
import app.transfer.SearchingDevicesFragment;
import app.transfer.SyncDataFragment;
import app.backup2.Account2;
import app.db.AccountDao;
import app.db.SaveMoneyDbHelper;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import bluetooth.connect.BluetoothConnectService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import java.util.ArrayList;
import java.util.List;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The Bluetooth sync screen on Robolectric's Bluetooth: each state's screen and its actions. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDataSyncActivityTest {

    /**
     * Set by open(); it stays null in a test that never opens the screen, and close() skips it
     * then.
     */
    private ActivityController<BluetoothDataSyncActivity> controller;

    @After
    public void close() {
        // Pauses, stops and destroys the activity in that order after each test.
        if (controller != null) controller.pause().stop().destroy();
    }

    private BluetoothDataSyncActivity open() {
        controller = Robolectric.buildActivity(BluetoothDataSyncActivity.class).setup();
        // Runs what setup posted so the first fragment is in place.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment shown(BluetoothDataSyncActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first commits any pending fragment transaction, so this is the fragment on screen
        // now.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static BluetoothAdapter adapter() {
        Context context = ApplicationProvider.getApplicationContext();
        // The same adapter the activity sees, reached through the Bluetooth system service.
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private static void grant(String... permissions) {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(permissions);
    }

    private static BluetoothDevice device(String address, String name) {
        // A shadow device with a given address and a name for the list rows.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void withoutBluetoothTheScreenSaysItIsNotSupported() {
        // With no Bluetooth support the screen opens the not-supported page.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(shown(open()) instanceof NoBluetoothSupportFragment);
    }

    @Test
    public void withBluetoothOffTheScreenSaysSoAndAsksToTurnItOn() {
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(false);
        BluetoothDataSyncActivity activity = open();
        assertTrue(shown(activity) instanceof BluetoothDisabledFragment);
        // Opening with Bluetooth off starts the system request to enable it.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
    }

    @Test
    public void refusingToTurnBluetoothOnKeepsTheScreenAndAsksNoMore() {
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(false);
        BluetoothDataSyncActivity activity = open();
        // This takes the first request off the queue, so a later null means no second request was
        // made.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling the enable request keeps the disabled page.
        shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(shown(activity) instanceof BluetoothDisabledFragment);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutPermissionTheScreenAsksForIt() {
        // No permission is granted here, so the screen shows the grant page.
        shadowOf(adapter()).setEnabled(true);
        assertTrue(shown(open()) instanceof GrantPermissionFragment);
    }

    @Test
    public void turningBluetoothOnGoesOnToTheDevices() {
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(false);
        shadowOf(adapter()).setBondedDevices(
                Collections.singleton(device("00:11:22:33:44:55", "Paired phone")));
        BluetoothDataSyncActivity activity = open();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The adapter is turned on before RESULT_OK is delivered, so the screen finds Bluetooth
        // enabled and lists the paired device.
        shadowOf(adapter()).setEnabled(true);
        shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        assertTrue(shown(activity) instanceof ListDevicesFragment);
    }

    @Test
    public void allowingThePermissionGoesOnToTheDevices() {
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(
                Collections.singleton(device("00:11:22:33:44:55", "Paired phone")));
        BluetoothDataSyncActivity activity = open();
        // The allow button requests BLUETOOTH_CONNECT; the test grants it and hands the result
        // back itself.
        shown(activity).requireView().findViewById(R.id.allow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, asked.requestedPermissions[0]);
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        // The grant reaches onRequestPermissionsResult with the request's own code and
        // permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(shown(activity) instanceof ListDevicesFragment);
    }

    @Test
    public void listsPairedAndDiscoveredDevices() {
        grant(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(
                Collections.singleton(device("00:11:22:33:44:55", "Paired phone")));
        BluetoothDataSyncActivity activity = open();
        assertTrue(shown(activity) instanceof ListDevicesFragment);

        // The new-devices button starts discovery on the adapter.
        shown(activity).requireView().findViewById(R.id.btn_new).performClick();
        assertTrue(adapter().isDiscovering());
        // The screen follows the discovery broadcasts in turn: started shows the searching page,
        // found adds a device, and finished goes back to the list.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        assertTrue(shown(activity) instanceof SearchingDevicesFragment);
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", "Nearby tablet"));
        activity.sendBroadcast(found);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Fragment list = shown(activity);
        assertTrue(list instanceof ListDevicesFragment);
        RecyclerView devices = list.requireView().findViewById(R.id.bt_devices_rv);
        // Two rows: the paired phone and the tablet found during discovery.
        assertEquals(2, devices.getAdapter().getItemCount());
    }

    @Test
    public void makesThisDeviceDiscoverable() {
        grant(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(
                Collections.singleton(device("00:11:22:33:44:55", "Paired phone")));
        BluetoothDataSyncActivity activity = open();
        // The test button asks for discoverability for 30 seconds.
        shown(activity).requireView().findViewById(R.id.btn_test).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, asked.getAction());
        assertEquals(30, asked.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

        // For this request the result code is the granted duration, 30 here, not RESULT_OK, and it
        // moves the screen to the discoverable page.
        shadowOf(activity).receiveResult(asked, 30, null);
        assertTrue(shown(activity) instanceof DiscoverableFragment);
    }

    @Test
    public void tappingADeviceConnectsAndOpensTheSyncChoices() throws Exception {
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(
                Collections.singleton(device("00:11:22:33:44:55", "Paired phone")));
        BluetoothDataSyncActivity activity = open();
        RecyclerView devices = shown(activity).requireView().findViewById(R.id.bt_devices_rv);
        // Measured and laid out at 480 by 800 so the RecyclerView creates a view holder for row 0
        // to click.
        devices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 480, 800);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The sync page appears once the connection is made, and state 1 goes with it.
        waitFor(() -> shown(activity) instanceof SyncDataFragment);
        assertEquals(1, activity.getBluetoothService().getState());
    }

    @Test
    public void aDeviceThatConnectsToThisOneOpensTheSyncChoicesConnected() throws Exception {
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(true);
        BluetoothDataSyncActivity activity = open();
        // The accept thread exists as soon as the screen opens; its serverSocket is a private
        // Kotlin Lazy, read here by reflection.
        BluetoothConnectService.AcceptThread listening = activity.getBluetoothService().getAcceptThread();
        java.lang.reflect.Field field = listening.getClass().getDeclaredField("serverSocket");
        field.setAccessible(true);
        kotlin.Lazy<?> serverSocket = (kotlin.Lazy<?>) field.get(listening);
        // Waits until the thread has created the server socket, so the shadow below is the one it
        // accepts on.
        waitFor(serverSocket::isInitialized);

        ShadowBluetoothServerSocket server = Shadow.extract(serverSocket.getValue());
        // A remote device connecting to that server socket moves the screen to the sync page.
        server.deviceConnected(device("66:77:88:99:AA:BB", "Nearby tablet"));
        waitFor(() -> shown(activity) instanceof SyncDataFragment);
        assertEquals(1, activity.getBluetoothService().getState());
    }

    @Test
    public void sendsTheDataAndTheOtherSideMergesIt() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Account2 account = new Account2();
        account.name = "Wallet";
        account.balance = 100.0;
        account.active = 1;
        // One active Wallet account of 100; before records the listing the other side must
        // rebuild.
        new AccountDao(context).insert(account);
        String before = accounts(context);
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(true);
        BluetoothDataSyncActivity activity = open();

        // The link: the screen's socket writes into the other side's socket.
        BluetoothSocket ours = Shadow.newInstanceOf(BluetoothSocket.class);
        BluetoothSocket theirs = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket theirShadow = Shadow.extract(theirs);
        ((ShadowBluetoothSocket) Shadow.extract(ours)).setOutputStream(theirShadow.getInputStreamFeeder());
        List<Message> received = new ArrayList<>();
        Handler otherHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        // The other side has its own service and handler, which collect messages in received.
        BluetoothConnectService other = new BluetoothConnectService(context, otherHandler);
        other.setConnectedThread(other.new ConnectedThread(theirs));
        other.getConnectedThread().start();
        BluetoothConnectService service = activity.getBluetoothService();
        service.setConnectedThread(service.new ConnectedThread(ours));
        // Setting state 1 with a ConnectedThread in place brings up the sync page.
        service.setState(1);
        waitFor(() -> shown(activity) instanceof SyncDataFragment);

        // The action button sends the data, and the other service posts what it received as a
        // what-1 message.
        shown(activity).requireView().findViewById(R.id.actionButton).performClick();
        waitFor(() -> messageOf(received, 1) != null);
        other.getConnectedThread().cancel();

        // The other side: an empty database takes in what arrived through the screen's handler.
        context.deleteDatabase("IsaveMoney.db");
        assertEquals("", accounts(context));
        // The received bundle is replayed on the screen's own handler with what 1, so the screen
        // handles it as data that arrived from the other side.
        Message arrived = Message.obtain(activity.getMessageHandler(), 1);
        arrived.setData(messageOf(received, 1).getData());
        arrived.sendToTarget();
        // Idles so the handler runs before the accounts are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, accounts(context));
    }

    /**
     * Returns the first message with the given what, or null if none has come.
     */
    private static Message messageOf(List<Message> messages, int what) {
        for (Message m : messages) {
            if (m.what == what) return m;
        }
        return null;
    }

    /**
     * Lists active accounts by name, one line of name, a bar and balance each, or an empty string
     * when there are none.
     */
    private static String accounts(Context context) {
        Cursor c = new SaveMoneyDbHelper(context).getReadableDatabase()
                .rawQuery("SELECT name, balance FROM accounts WHERE active = 1 ORDER BY name", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) out.append(c.getString(0)).append('|').append(c.getString(1)).append('\n');
        c.close();
        return out.toString();
    }
}
