/*
 * Lets two devices connect over Bluetooth and exchange a list built from stored budget periods.
 * onStart makes sure the adapter is on and creates a BluetoothSession that reports back through
 * messageHandler; onResume starts it listening and offers a device picker built from discovered
 * and bonded devices. Once connected, the handler matches control strings and reassembles a framed
 * payload: a start marker opens messageBuffer, middle chunks are appended while receivingMessage
 * is set, and an end marker closes it, decodes it and either replies or, on the side that pressed
 * start (syncBack), sends the stop string. The auth, sync, syncing and list containers are shown
 * or hidden to follow the session state and the exchange.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.BaseActivity;
import app.settings.AppPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.pelrivel.syncmodule.bluetooth.ComboBoxDevicesFragment;
import com.welrotor.diamondcoming.isavemoney.adapters.DeviceAdapter;
import com.welrotor.diamondcoming.isavemoney.domaines.DeviceComboBoxItem;
import com.welrotor.diamondcoming.isavemoney.domaines.MonthYearPeriod;
import com.welrotor.diamondcoming.isavemoney.storage.BudgetRepository;
import app.backup.drive.SelectionCallback;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;
import swipe.ItemClickListener;
import swipe.ItemTouchListener;
import com.welrotor.diamondcoming.isavemoney.utils.ListSerializer;
import com.welrotor.diamondcoming.isavemoney.utils.MessageDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Receives the device picker's result through onDialogResult, which either rescans or connects to
 * the chosen address.
 */
public class BluetoothActivity extends BaseActivity implements BaseForm.NoticeDialogListener {

    // Debugging
    private static final String TAG = "BluetoothFragment";
    /**
     * Separate log tag for the connection path: enabling, session setup, bonded devices and the
     * picker.
     */
    private static final String BT_PATH = "BT_PATH";

    // Message types sent from the BluetoothSession Handler
    private static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * These must agree with the codes the session puts in msg.what; handleMessage silently ignores
     * any other value.
     */
    private static final int MESSAGE_READ = 2;
    private static final int MESSAGE_WRITE = 3;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;

    // Session states reported by BluetoothSession
    private static final int STATE_NONE = 0;
    /**
     * Compared against session.getState() at the moment a message is handled; the intermediate
     * states are never checked here.
     */
    private static final int STATE_CONNECTED = 3;

    /**
     * Shared token embedded in every control and framing string below; both peers must carry the
     * same value or no marker will ever match.
     */
    private static final String SYNC_CODE = "fa87c0d0-afac-11de-8a39-0800200c9a66";
    private static final String CONNECTION_CODE = "dfbf4fce-dc8b-421e-b2a3-59561fca5024";
    /**
     * Used here only to build STOP_MESSAGE.
     */
    private static final String MESSAGE_SEPARATOR = "####";
    /**
     * Sent on disconnect and on destroy; a peer that reads it exactly goes back to the auth view
     * and restarts its listening session.
     */
    private static final String LEAVING_SYNC_MESSAGE = "LEAVING-SYNC-" + CONNECTION_CODE + "-LEAVING-SYNC";
    /**
     * Sent as soon as this side sees the connected state, so the peer also switches to its sync
     * view.
     */
    private static final String CONNECTED_SEND_MESSAGE = "SEND-CONNECTED-" + CONNECTION_CODE + "-CONNECTED-SEND";
    /**
     * Suffix that closes a framed payload (end type 1 in getEndType).
     */
    private static final String END_MESSAGE = "end-" + SYNC_CODE;
    /**
     * Alternate closing suffix (end type 2); it is not a suffix of END_MESSAGE or the reverse, so
     * the two end types never match the same string.
     */
    private static final String END_MESSAGE_SYNC_BACK = "end-sync-back-" + SYNC_CODE;
    /**
     * Prefix that opens a framed payload; everything after it in the first chunk is kept as data.
     */
    private static final String START_MESSAGE = "start-" + SYNC_CODE;
    /**
     * Sent by the side that started the exchange once the reply has arrived; the receiver leaves
     * its syncing view when the whole read equals this string.
     */
    private static final String STOP_MESSAGE = "stop" + MESSAGE_SEPARATOR + "-sync-back-" + SYNC_CODE + "-" + MESSAGE_SEPARATOR + "stop";

    // Intent request codes

    private static final int REQUEST_ENABLE_BT = 3;
    /**
     * Put in the picker's arguments as "action" and checked again in onDialogResult to trigger a
     * secure connect.
     */
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 67;
    // Key names received from the BluetoothSession Handler
    private static final String DEVICE_NAME = "device_name";
    private static final String TOAST = "toast";

    // Layout Views

    ViewGroup syncingContainer;
    /**
     * Lists the stored periods; it swaps with emptyContainer in updateSyncViews.
     */
    RecyclerView budgetsList;
    ViewGroup emptyContainer;

    // Name of the connected device
    private String remoteDeviceName = null;

    // Local Bluetooth adapter
    BluetoothAdapter bluetoothAdapter = null;

    // Member object for the Bluetooth session
    private BluetoothSession session = null;

    /**
     * Keyed by device address, so repeated ACTION_FOUND broadcasts and the bonded list merge into
     * one entry per device.
     */
    Map<String,BluetoothDevice> discoveredDevices;

    /**
     * Shown while discovery runs and dismissed when the discovery-finished broadcast arrives.
     */
    ProgressDialog progressDialog;

    /**
     * Kept so that showSyncView can close the picker once a connection is made.
     */
    ComboBoxDevicesFragment devicePicker;

    /**
     * True from a start marker until an end marker; chunks outside that window are dropped.
     */
    private boolean receivingMessage = false;
    private boolean pendingSync = false;

    /**
     * A new builder is created for every start marker; it stays null until the first one arrives.
     */
    private StringBuilder messageBuffer;

    // Dynamic layout views
    Button disconnectButton;
    Button startSyncButton;
    Button connectButton;
    Button discoverButton;

    TextView deviceNameView;
    ImageView rotatingImage;

    /**
     * True on the side that pressed start; it decides whether a completed payload is answered with
     * data or with STOP_MESSAGE, and it is reset to false when the round ends.
     */
    boolean syncBack=false;

    ViewGroup syncContainer;
    ViewGroup authContainer;

    /**
     * Created once in setupRecycler; its item count drives updateSyncViews, and its addresses are
     * what the initiating side sends.
     */
    DeviceAdapter deviceAdapter;
    /**
     * Holds the list decoded from the last complete payload; the responding side sends it back in
     * sendPendingData(true).
     */
    ArrayList<String> pendingMessages;

    /**
     * Rebuilt from discoveredDevices each time showDevicePicker runs.
     */
    ArrayList<DeviceComboBoxItem> deviceItems;
    private AppPreferences preferences;
    private Drawable actionBarDrawable;
    private FirebaseAnalytics analytics;


    /**
     * Turns a list into the text that is sent over the session, using the serializer's output
     * converted to a string.
     */
    private String serializeList(ArrayList<String> itemsList){
        ListSerializer serializer = new ListSerializer(getApplicationContext());
        return serializer.serialize(itemsList).toString();
    }

    /**
     * Gestures are turned off for every row, so rows react only to taps, and each tap toggles that
     * period's selection.
     */
    private void setupRecycler(RecyclerView recyclerView, ArrayList<MonthYearPeriod> periods) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter(periods, getApplicationContext());
        deviceAdapter.selectionEnabled = true;
        recyclerView.setAdapter(deviceAdapter);
        // isGestureEnabled returns false for every position, so onItemGesture never has work to
        // do; the listener is still installed for touch and scroll events.
        SwipeTouchHelper touchListener = new SwipeTouchHelper<>(new BudgetItem(recyclerView), new SelectionCallback());
        recyclerView.setOnTouchListener(touchListener);
        recyclerView.addOnScrollListener(touchListener.getScrollListener());
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Toggle the selection of the tapped period
                MonthYearPeriod period = deviceAdapter.getItem(position);
                // Flips between 0 and 1: a value of 0 becomes 1 and 1 becomes 0; the adapter is
                // then told to redraw that row.
                period.selected = (period.selected + 1) % 2;
                deviceAdapter.updateItem(period, position);
            }
        }));
    }

        // The Handler that gets information back from the BluetoothSession
    private final Handler messageHandler = new Handler() {

        // Built with no Looper argument, so it runs on the thread that created the activity; every
        // branch touches views, which is why session events are routed through here.
        @Override
        public void handleMessage(Message msg) {
            Log.v("WHAT_MESSAGE", "W: " + msg.what);
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    // The state is read from the session now, not taken from the message; on
                    // connecting, this side both shows the sync view and announces itself so that
                    // the peer does the same.
                    if(session.getState() == STATE_CONNECTED){
                        showSyncView();
                        sendControlMessage(CONNECTED_SEND_MESSAGE);
                    }else{
                        showAuthView();
                    }
                    break;
                case MESSAGE_WRITE:
                    byte[] writeBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String writeMessage = new String(writeBuf);
                    break;
                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);

                    // Control strings are matched against the whole read, so they are recognised
                    // only when one read carries exactly that string; they are tested before any
                    // framing check.
                    if(readMessage.equals(CONNECTED_SEND_MESSAGE)){
                        if(session.getState() == STATE_CONNECTED) {
                            showSyncView();
                        }
                    }else if(readMessage.equals(LEAVING_SYNC_MESSAGE)){
                        showAuthView();
                        disconnectSession();
                    }
                    else {
                        log(readMessage);
                        // On the responding side this ends the round: leave the syncing view,
                        // restore the sync view, clear syncBack and reload periods from storage.
                        if (readMessage.equals(STOP_MESSAGE)) {
                            syncingContainer.setVisibility(View.GONE);
                            syncContainer.setVisibility(View.VISIBLE);
                            updateSyncViews();
                            syncBack = false;
                            reloadDevices();
                        }else {
                            if (isStartString(readMessage)) {
                                //is a head message
                                log("Message head");
                                receivingMessage = true;
                                // 'Show syncing animation
                                if (!syncBack)
                                    showSyncingAnimation();
                                messageBuffer = new StringBuilder();
                                // Drops the marker; the rest, which may already end with an end
                                // marker, goes through the checks below.
                                readMessage = readMessage.substring(START_MESSAGE.length());
                            }
                            // 1 or 2 means the read ends with one of the two closing suffixes; 0
                            // means it is a middle chunk.
                            int messageType = getEndType(readMessage);
                            if (messageType == 1 || messageType == 2) {
                                //is a tail message
                                log("Message tail");
                                String messageTail;

                                if (messageType == 1) {
                                    // Removes only the suffix; for "xyz" followed by END_MESSAGE,
                                    // "xyz" is appended as the last piece of data.
                                    messageTail = readMessage.substring(0, readMessage.length() - (END_MESSAGE.length()));
                                } else {
                                    messageTail = readMessage.substring(0, readMessage.length() - (END_MESSAGE_SYNC_BACK.length()));
                                }

                                receivingMessage = false;
                                log(messageTail);
                                messageBuffer.append(messageTail);
                                log(messageBuffer.toString());
                                // Decoding runs only after the full text has been put together, so
                                // a payload split across many reads is decoded once.
                                pendingMessages = decodeMessage(messageBuffer.toString());
                                if (!syncBack) {
                                    // The responding side sends the decoded list back, marked with
                                    // append set to true.
                                    sendPendingData(true);
                                } else {
                                    // The initiating side has its reply, so it closes the round on
                                    // both ends with STOP_MESSAGE and resets its own views the
                                    // same way the STOP branch does.
                                    sendStopMessage(STOP_MESSAGE);
                                    syncingContainer.setVisibility(View.GONE);
                                    syncContainer.setVisibility(View.VISIBLE);
                                    updateSyncViews();
                                    syncBack = false;
                                    reloadDevices();
                                }
                            } else {
                                // Middle chunks are kept only inside an open frame; a stray chunk
                                // before any start marker is ignored, which also keeps
                                // messageBuffer from being used while still null.
                                if (receivingMessage){
                                    messageBuffer.append(readMessage);
                                }
                            }
                        }
                    }

                    break;
                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    remoteDeviceName = msg.getData().getString(DEVICE_NAME);
                    // Shows the peer's name in the sync view as soon as the session reports it.
                    deviceNameView.setText(remoteDeviceName);

                    break;
                case MESSAGE_TOAST:
                    // Shows text that the session puts in the message's data under the TOAST key.
                    Toast.makeText(BluetoothActivity.this, msg.getData().getString(TOAST),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The BroadcastReceiver that listens for discovered devices and
     * offers the device picker when discovery is finished
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When discovery finds a device
            Log.v(TAG, "Bluetooth::: onReceive Called");
            // Bonded and unbonded devices are both stored; the bond state only changes the log
            // line.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Log.v(TAG, "Bluetooth: Device found");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // Get the bluetoothDevice object from the Intent
                    // Add the device to the list
                    Log.v(TAG, "Found" + device.getName() + " @ " + device.getAddress());
                    discoveredDevices.put(device.getAddress(), device);
                } else {
                    Log.v(TAG, "Bonded" + device.getName() + " @ " + device.getAddress());

                    discoveredDevices.put(device.getAddress(), device);
                }
                // When discovery is finished, show the device picker
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.v(TAG, "Discovery finished...");
                if (progressDialog != null)
                    progressDialog.dismiss();
                addBondedDevices();
                showDevicePicker(true);

            } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                // Only clears the title-bar progress indicator and logs; the scan mode itself is
                // not used.
                setProgressBarIndeterminateVisibility(false);
                log( "Bluetooth -->> ACTION_SCAN_MODE_CHANGED");
            }
        }
    };

    private void log(String text) {
        Log.v(TAG, text);
    }

    /**
     * Does nothing while session is null, that is, before Bluetooth has been turned on.
     */
    private void connectDevice2(String address, boolean secured){
         log("connectDevice() " + address);

            if(session != null) {
                // Get the BluetoothDevice object
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                // Attempt to connect to the device
                session.connect(device, secured);
            }

    }

    /**
     * Refuses with a toast unless connected, and skips an empty string; the syncBack flag is
     * handed to the session's two-argument write, unlike control strings.
     */
    private void sendMessage2(String message , boolean syncBack) {
        // Check that we're actually connected before trying anything
        log("sendMessage(String message, boolean syncBack)");

        if (session.getState() != STATE_CONNECTED) {
            Toast.makeText(this,  getString(R.string.bluetooth_not_connected), Toast.LENGTH_SHORT).show();
        return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Get the message bytes and tell the BluetoothSession to write

            byte[] send = message.getBytes();

            session.write(send,syncBack);

        }
    }
    /**
     * Used for the connected announcement; it sends the raw string through the single-argument
     * write, with no flag.
     */
    private void sendControlMessage(String message) {
        // Check that we're actually connected before trying anything
        log("sendMessageStop(String message)");

        if (session.getState() != STATE_CONNECTED) {
            Toast.makeText(this, "Not connected", Toast.LENGTH_SHORT).show();
            return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Get the message bytes and tell the BluetoothSession to write
            byte[] send = message.getBytes();
            session.write(send);
        }
    }
    /**
     * Same checks as sendControlMessage; used for STOP_MESSAGE and LEAVING_SYNC_MESSAGE.
     */
    private void sendStopMessage(String message) {
        // Check that we're actually connected before trying anything
        log("sendMessageStop(String message)");

        if (session.getState() != STATE_CONNECTED) {
            Toast.makeText(this, "Not connected", Toast.LENGTH_SHORT).show();
            return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Get the message bytes and tell the BluetoothSession to write

            byte[] send = message.getBytes();

            session.write(send);
        }
    }

    /**
     * Each constant's ordinal is its permission request code, so onRequestPermissionsResult can
     * map the code back to the action; DISCOVER is code 0 and needs fine location access before a
     * scan is started.
     */
    protected enum PermissionAction {
        DISCOVER(android.Manifest.permission.ACCESS_FINE_LOCATION);

        private static final PermissionAction[] VALUES = values();

        public static PermissionAction fromRequestCode(int requestCode) {
            // Any code outside the declared constants throws; with the single constant, a code of
            // 1 is rejected.
            if (requestCode < 0 || requestCode >= VALUES.length) {
                throw new IllegalArgumentException("Invalid FileAction code: " + requestCode);
            }
            return VALUES[requestCode];
        }

        private final String[] permissions;

        PermissionAction(String... permissions) {
            this.permissions = permissions;
        }

        public int getCode() {
            return ordinal();
        }

        public String[] getPermissions() {
            return permissions;
        }
    }

    /**
     * Returns false at the first denied permission; an action with no permissions counts as
     * granted.
     */
    private boolean hasPermissions(PermissionAction action) {
        for (String permission : action.getPermissions()) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as the platform asks for a rationale for one of the permissions, and
     * false when it asks for none.
     */
    private boolean shouldShowRationale(PermissionAction action) {
        for (String permission : action.getPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    private void requestPermissions(PermissionAction action) {
        // Uses the ordinal as the request code, which the callback turns back into the action with
        // fromRequestCode.
        ActivityCompat.requestPermissions(this, action.getPermissions(), action.getCode());
    }

    /**
     * Performs the given file action assuming permissions have already been granted.
     *
     * @param action The FileAction to perform.
     */
    private void performFileAction(PermissionAction action) {
        // Called only once the permissions are held; DISCOVER opens the progress dialog and starts
        // a scan.
        switch (action) {
            case DISCOVER:
                Log.v(TAG, "StartDiscovery....");
                startDiscovery();
                log("Backup");

                break;
            default:
                Log.e(TAG, "Can't perform unhandled file action: " + action);
                break;
        }
    }

    /**
     * Returns true for the exact marker or any read that begins with it; a read shorter than the
     * marker is never a start.
     */
    private boolean isStartString(String readMessage) {
        log("isStartString : " + readMessage);
        boolean flag = false;

        if (readMessage.equals(START_MESSAGE)) {
            flag = true;
        } else {
            if (readMessage.length() >= (START_MESSAGE.length())) {
                String extracted = readMessage.substring(0, START_MESSAGE.length());
                log("isStartString:: extracted/" + extracted + "==" + START_MESSAGE);

                flag = extracted.equals(START_MESSAGE) ? true : false;
            }
        }

        return flag;
    }

    /**
     * Returns 1 for a read that equals or ends with END_MESSAGE, 2 for END_MESSAGE_SYNC_BACK, and
     * 0 otherwise; the END_MESSAGE suffix is tested first.
     */
    private int getEndType(String readMessage) {
        log("isEndString: " + readMessage);
        int flag = 0;
        // check if it's just is end message

        if (readMessage.equals(END_MESSAGE)) {
            flag = 1;
        } else {
            if (readMessage.equals(END_MESSAGE_SYNC_BACK)) {
                flag = 2;
            } else {

                if (readMessage.length() >= (END_MESSAGE.length())) {
                    String extracted = readMessage.substring(readMessage.length() - END_MESSAGE.length(), readMessage.length());
                    log("isEndString: extracted/" + extracted + "==" + END_MESSAGE);

                    if (extracted.equals(END_MESSAGE)) {
                        return 1;
                    }
                }

                if (readMessage.length() >= (END_MESSAGE_SYNC_BACK.length())) {
                    String extracted = readMessage.substring(readMessage.length() - END_MESSAGE_SYNC_BACK.length(), readMessage.length());
                    log("isEndString:: extracted/" + extracted + "==" + END_MESSAGE_SYNC_BACK);

                    if (extracted.equals(END_MESSAGE_SYNC_BACK)) {
                        return 2;
                    }
                }

            }
        }
        // 0 means the message carries no end marker

        return flag;
    }

    /**
     * Turns reassembled payload text back into a list of strings.
     */
    private ArrayList<String> decodeMessage(String encodedMessage) {
        MessageDecoder decoder = new MessageDecoder(getApplicationContext());
        return decoder.decode(encodedMessage);
    }

    /**
     * Shows the empty placeholder when the adapter has no items and the list otherwise; the two
     * are never shown together here.
     */
    private void updateSyncViews() {
        if (deviceAdapter.getItemCount() > 0) {
            emptyContainer.setVisibility(View.GONE);
            budgetsList.setVisibility(View.VISIBLE);

        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            budgetsList.setVisibility(View.GONE);

        }

    }

    /**
     * Hides both the list and the placeholder, used for the auth view and while syncing.
     */
    private void hideLists() {
        emptyContainer.setVisibility(View.GONE);
        budgetsList.setVisibility(View.GONE);
    }

    private void showSyncingAnimation() {
        // A delay of 0 still defers the view changes to a later pass of the current thread's
        // message loop, after the current handler returns.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                syncingContainer.setVisibility(View.VISIBLE);
                syncContainer.setVisibility(View.GONE);

                hideLists();

                Animation animation = AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.rotate_infinite);
                rotatingImage.startAnimation(animation);
            }
        }, 0);

    }

    private void requestDiscoverable() {
        // Asks the user only when the device is not already connectable and discoverable, and
        // requests 300 seconds of visibility.
        if (bluetoothAdapter.getScanMode() !=
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void startDiscovery() {

        progressDialog = new ProgressDialog(BluetoothActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The Cancel button only closes the dialog; the scan keeps running and the
        // discovery-finished broadcast will still show the picker.
        progressDialog.setCancelable(false); // disable dismiss by tapping
        // outside of the dialog
        progressDialog.setMessage(getString(R.string.storage_option_wait));
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.show();

        // Cancels a running scan first so that startDiscovery begins a fresh one.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // Request discover from BluetoothAdapter
        Log.v(TAG, "Start a discovery...");
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Sets up the UI and background operations for bluetooth.
     */
    private void createSession() {

        // Initialize the BluetoothSession to perform bluetooth connections
        session = new BluetoothSession(this, messageHandler);
    }

    /**
     * A "create" flag means the picker's scan button was pressed, so the scan is rerun through the
     * permission check; otherwise the action code selects a secure connect to the returned
     * address.
     */
    @Override
    public void onNotice(Bundle data) {
        int action = data.getInt("action", 0);

        if(data.getBoolean("create",false)){
            checkPermissionsAndRun(PermissionAction.DISCOVER);
        }else if(action == REQUEST_CONNECT_DEVICE_SECURE) {
            connectDevice2(data.getString("address"), true);
        }
    }

    /**
     * Runs the action right away when the permissions are held; otherwise the request goes through
     * the system, first behind an explanation dialog when shouldShowRationale says so.
     */
    protected void checkPermissionsAndRun(final PermissionAction action) {
        if (hasPermissions(action)) {
            performFileAction(action);
        } else if (shouldShowRationale(action)) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.request_location_access))
                    .setPositiveButton(getString(R.string.request_read_write_access_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(action);
                        }
                    })
                    .setNegativeButton(getString(R.string.request_read_write_access_cancel), null)
                    .create()
                    .show();
        } else {
            requestPermissions(action);
        }
    }

    /**
     * With append true it sends the list decoded from the peer; with false it sends the adapter's
     * addresses, which is how the initiating side opens a round.
     */
    public void sendPendingData(boolean append){

            sendMessage2(append?serializeList(pendingMessages):serializeList(deviceAdapter.getAddresses()), append);
    }

    /**
     * Passing false suppresses the no-device alert, so a quiet check on resume shows only a
     * non-empty picker.
     */
    public void showDevicePicker(boolean show){
        Log.v(BT_PATH,"Initiate Connection");
        Bundle args = new Bundle();

        deviceItems =  new ArrayList<>();
        for(Map.Entry<String, BluetoothDevice> device : discoveredDevices.entrySet()){
            BluetoothDevice d = device.getValue();
            deviceItems.add(new DeviceComboBoxItem(d.getName(),d.getAddress()));

        }
        if (discoveredDevices.size() > 0) {
            args.putParcelableArrayList("listItems", deviceItems);
            args.putString("title", getString(R.string.bluetooth_choose_devise));
            // The picker returns this code in its result, and onDialogResult uses it to tell a
            // device choice from a rescan.
            args.putInt("action", REQUEST_CONNECT_DEVICE_SECURE);
            args.putInt("createButton", R.string.bluetooth_scan);

            devicePicker = new ComboBoxDevicesFragment();
            devicePicker.setArguments(args);
            devicePicker.show(getSupportFragmentManager(),"Pickdevice");
        } else {
            if(show)
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.bluetooth_no_device))
                    .setPositiveButton(getString(R.string.bluetooth_scan), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkPermissionsAndRun(PermissionAction.DISCOVER);
                        }
                    })
                    .setNegativeButton(getString(R.string.bluetooth_no_device_cancel), null)
                    .create()
                    .show();
        }
    }
    public void reloadDevices(){
        // Replaces the adapter's items with the periods currently in storage, so selections made
        // before a reload are replaced.
        BudgetRepository repository = new BudgetRepository(getApplicationContext());
        ArrayList<MonthYearPeriod> periods = repository.loadPeriods();
        deviceAdapter.setItems(periods);
    }
    public void addBondedDevices(){
        Log.v(BT_PATH,"Get Paired Device");

        // Adds paired devices to the same map, so they appear in the picker even if the scan did
        // not find them.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // If there are paired devices, add each one to the discovered devices
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Log.v(BT_PATH,device.getName() + "\n" + device.getAddress());
                discoveredDevices.put(device.getAddress(),device);
            }
        }
    }

    public void showAuthView(){
        syncContainer.setVisibility(View.GONE);
        authContainer.setVisibility(View.VISIBLE);
        hideLists();
    }

    /**
     * Closes any open picker, since a connection has already been made.
     */
    public void showSyncView(){
       syncContainer.setVisibility(View.VISIBLE);
        authContainer.setVisibility(View.GONE);
        updateSyncViews();
        if(devicePicker != null)
            devicePicker.dismiss();
    }

    public void disconnectSession(){

        // Stops the session, then after 500 ms starts it listening again, but only if it is still
        // in STATE_NONE and has not been replaced.
        session.stop();
        // Start a new session
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(session != null && session.getState() == STATE_NONE)
                    session.start();
            }
        }, 500);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult(int requestCode, int resultCode)" + requestCode + "/" + resultCode);
        // Only the enable-Bluetooth request is handled; if it is refused the activity closes,
        // because nothing here works without Bluetooth.
        switch (requestCode) {

            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session
                    createSession();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, getString(R.string.bluetooth_not_enable), Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new AppPreferences(getApplicationContext());

        // The theme must be applied before setContentView; index 1 to 3 pick a color, and any
        // other value falls back to orange.
        if(preferences.getTheme() == 1){

            setTheme(R.style.AppThemeBlueGrey);
        }else if(preferences.getTheme() == 2){

            setTheme(R.style.AppThemePurple);
        }else if (preferences.getTheme() == 3){

            setTheme(R.style.AppThemeBlue);
        }else {

            setTheme(R.style.AppThemeOrange);
        }

        setContentView(R.layout.activity_bluetooth);
        // Keeps the screen on so the device does not sleep during a transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Marks sync as enabled whenever a previous sync code has been saved.
        if(!preferences.getSyncKey().equals("")){
            preferences.setSyncEnabled(true);
        }
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        // Must run after preferences is set, because it picks the toolbar background from the same
        // theme index.
        applyActionBarDrawable();
        toolbar.setBackground(actionBarDrawable);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_bluetooth));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        disconnectButton = findViewById(R.id.disconnect_now);
        startSyncButton = findViewById(R.id.start_sync);
        connectButton = findViewById(R.id.connect_btn);
        discoverButton = findViewById(R.id.discover);
        deviceNameView = findViewById(R.id.device_name);
        rotatingImage = findViewById(R.id.rotatedWhile);
        syncContainer = findViewById(R.id.sync_container);
        authContainer = findViewById(R.id.authentication_container);
        syncingContainer =findViewById(R.id.syncing_data);
        budgetsList =findViewById(R.id.budgets_list);
        emptyContainer = findViewById(R.id.empty_recyclerView);

        //add bluetooth stuff
        discoveredDevices = new HashMap<>();
        // Get local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (bluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.bluetooth_not_available), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        log("Bluetooth Activates");

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The peer is told to leave before this side restarts its own session.
                sendStopMessage(LEAVING_SYNC_MESSAGE);
                disconnectSession();
            }
        });
        startSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection it falls back to the auth view; when connected, this side
                // becomes the initiator and sends its addresses.
                if (session.getState() != STATE_CONNECTED) {
                    showAuthView();
                    pendingSync = true;

                }else{
                    syncBack = true;
                    showSyncingAnimation();
                    sendPendingData(false);
                }
            }
        });
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionsAndRun(PermissionAction.DISCOVER);
            }
        });
        discoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("Let other see me");
                // Plays the button's color animation on the tapped view, then asks the system to
                // make the device discoverable.
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(
                        getApplicationContext(), R.animator.property_color_animator);
                set.setTarget(v);
                set.start();
                requestDiscoverable();
            }

        });

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // One receiver is registered under three filters, and onReceive tells them apart by
        // action.
        this.registerReceiver(bluetoothReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(bluetoothReceiver, filter);

        // Register for broadcasts when the scan mode changes
        filter = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        this.registerReceiver(bluetoothReceiver, filter);

        // The adapter starts empty and is filled from storage straight away; the lists stay hidden
        // until the sync view is shown.
        ArrayList<MonthYearPeriod> periods = new ArrayList<>();
        setupRecycler(budgetsList, periods);
        reloadDevices();
        hideLists();
        pendingMessages = new ArrayList<>();
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * On API 23 and above the theme-aware overload is used, with no theme; the same theme index as
     * in onCreate picks the drawable.
     */
    private void applyActionBarDrawable(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (preferences.getTheme() == 1) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1, null);
            } else if (preferences.getTheme() == 2) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2, null);
            } else if (preferences.getTheme() == 3) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3, null);
            } else {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar, null);
            }
        }else {
            if (preferences.getTheme() == 1) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1);
            } else if (preferences.getTheme() == 2) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2);
            } else if (preferences.getTheme() == 3) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3);
            } else {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(session != null) {
            // Tells the peer this side is leaving before the session stops; the send is skipped
            // with a toast if no connection exists.
            sendStopMessage(LEAVING_SYNC_MESSAGE);
            session.stop();
        }
        // Make sure we're not doing discovery anymore
        if (bluetoothAdapter != null) {
            // The receiver was registered only when an adapter existed, so it is unregistered
            // under the same condition.
            bluetoothAdapter.cancelDiscovery();

            // Unregister broadcast listeners; they are only registered when an adapter exists
            unregisterReceiver(bluetoothReceiver);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // The home button closes the activity without further cleanup.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is the action's ordinal, set in requestPermissions.
        final PermissionAction action = PermissionAction.fromRequestCode(requestCode);

        boolean wait = true;
        // The first denied permission ends the loop, and the action is not performed.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Log.w(TAG, "User denied " + permissions[i] + " permission to perform file action: " + action);
                wait = false;
                break;
            }
        }

        if (wait) {
            performFileAction(action);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_access), Toast.LENGTH_LONG).show();

            switch (action) {
                case DISCOVER:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A session in STATE_NONE has not been started yet; starting it here also refreshes bonded
        // devices and shows the picker without the empty alert.
        if (session != null) {
            // Only if the state is STATE_NONE, do we know that we haven't started already
            if (session.getState() == STATE_NONE) {
                // Start the Bluetooth session
                session.start();
                addBondedDevices();
                showDevicePicker(false);
            }
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Ensure Bluetooth is enabled.
        if(!bluetoothAdapter.isEnabled()){
            Log.v(BT_PATH,"Request Enable");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else{
            if(session == null){
                Log.v(BT_PATH,"Setup Session");
                createSession();
            }

        }

    }

}
