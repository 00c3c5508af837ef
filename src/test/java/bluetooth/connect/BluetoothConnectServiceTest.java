/*
 * Drives two BluetoothConnectService instances over Robolectric sockets and collects whatever
 * reaches their shared handler, which messageOf then searches by the message's what code. The
 * first test joins the sender's output stream to the receiver's input and sends three pieces with
 * sendData. It waits for a what-1 message, checks that its text equals the backup JSON, then wipes
 * the database and imports that text. The second test runs a ConnectThread against a shadow device
 * and reads the what-4 message and the service state.
 */
package bluetooth.connect;

import static org.junit.Assert.assertEquals;
import static app.db.TestData.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;

import app.backup.BackupHelper;
import app.backup3.BackupImporter;
import app.db.TestData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Two ends of a Bluetooth link (two sockets whose streams are joined): the data sent as the sync
 * screen sends it ("5", the backup JSON, "6") arrives whole on the other side, and merged into an
 * empty database it leaves the records that the sender has. Connecting to a device opens the link.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectServiceTest {

    /**
     * Every message either handler receives, in arrival order; JUnit makes a fresh test instance
     * per test method, so the list starts empty in each test.
     */
    private final List<Message> received = new ArrayList<>();

    @Test
    public void sentDataArrivesAndMergesIntoTheSameRecords() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Seeds one budget with a Food section, a Bread expense of 2.5 and a Wallet account of
        // 100, so the backup has records to carry.
        TestData.januaryBudget(context, "Food", 300.0, "Bread", 2.5, 1735776000, TestData.account(context, "Wallet", 100.0));
        // The JSON that goes over the link; before is the expense listing the receiving side must
        // rebuild from it.
        String sent = new BackupHelper(context, 4).buildBackupJson().toString();
        String before = TestData.expenses(context);

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles a message once handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
        BluetoothSocket senderSocket = Shadow.newInstanceOf(BluetoothSocket.class);
        BluetoothSocket receiverSocket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket senderShadow = Shadow.extract(senderSocket);
        ShadowBluetoothSocket receiverShadow = Shadow.extract(receiverSocket);
        // Whatever the sender writes is fed into the receiver's input stream, so the two sockets
        // form one link with no Bluetooth device behind them.
        senderShadow.setOutputStream(receiverShadow.getInputStreamFeeder());

        BluetoothConnectService sender = new BluetoothConnectService(context, handler);
        BluetoothConnectService receiver = new BluetoothConnectService(context, handler);
        sender.setConnectedThread(sender.new ConnectedThread(senderSocket));
        receiver.setConnectedThread(receiver.new ConnectedThread(receiverSocket));
        // Only the receiver's thread is started, to read what sendData writes on the sender.
        receiver.getConnectedThread().start();

        sender.sendData("5".getBytes(StandardCharsets.UTF_8), 0);
        // Waits for the receiver to reach state 7 on the opening "5" before the payload goes out.
        waitFor(() -> receiver.getState() == 7);
        sender.sendData(sent.getBytes(StandardCharsets.UTF_8), 1000);
        sender.sendData("6".getBytes(StandardCharsets.UTF_8), 0);
        // The what-1 message carries the text received between "5" and "6", and it must equal the
        // JSON that was sent.
        waitFor(() -> messageOf(1) != null);
        String message = messageOf(1).getData().getString("MESSAGE_CONTENT_RECEIVED");
        assertEquals(sent, message);
        // Stops the receiver's reading thread before the database is touched.
        receiver.getConnectedThread().cancel();

        // The other side: an empty database that takes in what arrived.
        context.deleteDatabase("IsaveMoney.db");
        // Deleting the file leaves the listing empty, so a later match can only come from the
        // import.
        assertEquals("", TestData.expenses(context));
        new BackupImporter(context, message).importAll();
        assertEquals(before, TestData.expenses(context));
    }

    @Test
    public void connectingToADeviceOpensTheLinkAndNamesTheDevice() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is switched on before the service tries to connect.
        shadowOf(manager.getAdapter()).setEnabled(true);
        BluetoothConnectService service = new BluetoothConnectService(context, handler);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

        // The ConnectThread is built on this service, so it reports through the same handler.
        service.setConnectThread(service.new ConnectThread(device));
        service.getConnectThread().start();
        // A what-4 message carries the connected device's DEVICE_ADDRESS, and the service is then
        // in state 1.
        waitFor(() -> messageOf(4) != null);
        assertEquals("00:11:22:33:44:55", messageOf(4).getData().getString("DEVICE_ADDRESS"));
        assertEquals(1, service.getState());
        // Connecting leaves a ConnectedThread behind; cancelling it closes the test's link.
        service.getConnectedThread().cancel();
    }

    /**
     * Returns the first message with the given what, in arrival order, or null while none has
     * come.
     */
    private Message messageOf(int what) {
        for (Message m : received) {
            if (m.what == what) return m;
        }
        return null;
    }
}
