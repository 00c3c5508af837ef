package com.pelrivel.syncmodule.bluetooth;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import i.d0.z;

import app.core.data.database.BudgetDao;
import app.core.data.database.DatabaseHelper;
import app.core.data.entities.Budget;
import app.core.data.entities.DeviceItem;
import app.core.data.settings.AppSettings;
import app.core.data.transfer.BudgetExporter;
import app.core.data.transfer.JsonBudgetImporter;
import app.common.ui.BaseActivity;
import app.core.sync.R;
import app.core.sync.bluetooth.BudgetsAdapter;
import app.core.sync.bluetooth.ChatService;
import app.core.sync.bluetooth.DelayedLeaveRunnable;
import app.core.sync.bluetooth.DelayedSyncRunnable;
import app.core.sync.bluetooth.ItemGestureListener;
import app.core.sync.bluetooth.SelectionCallback;
import swipe.ItemTouchListener;
import app.core.ui.selection.SelectionTouchHandler;
import app.core.ui.selection.host.RecyclerViewHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity handles Bluetooth communication with other devices and set up
 * chat services
 */
public class BluetoothActivity extends BaseActivity implements BaseForm.OnFragmentInteractionListener {
  public TextView deviceNameView;
  public ProgressDialog discoveryDialog;

  /* UI Component */
  public Button startSyncButton;
  public Button connectButton;
  public Button discoverButton;
  public Button disconnectButton;
  public ImageView rotatingIcon;
  public ViewGroup authContainer;
  public ViewGroup emptyContainer;
  public ViewGroup syncContainer;
  public ViewGroup syncingContainer;

  public ComboBoxDevicesFragment devicePicker;

  /**
   * Name of the connected device
   */
  public String connectedDeviceName = null;

  /**
   * Discovered devices
   */
  public Map<String, BluetoothDevice> discoveredDevices;

  /**
   * Potentially discovered devices
   */
  public ArrayList<DeviceItem> deviceItems;

  /**
   * Local Bluetooth adapter
   */
  public BluetoothAdapter bluetoothAdapter;

  /**
   * Member object for the chat services
   */
  public ChatService chatService = null;
  public RecyclerView budgetsList;
  public BudgetsAdapter budgetAdapter;

  //Preferences
  public AppSettings preferences;
  public StringBuilder messageBuffer;
  public boolean receivingMessage = false;
  public boolean syncBackActive = false;
  public boolean syncPending;
  public ArrayList<String> syncTokens;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    preferences = new AppSettings(getApplicationContext());

    //Set theme, before anything else.
    if (preferences.getThemeId() == 1) {
      setTheme(R.style.AppThemeBlueGrey);
    } else if (preferences.getThemeId() == 2) {
      setTheme(R.style.AppThemePurple);
    } else if (preferences.getThemeId() == 3) {
      setTheme(R.style.AppThemeBlue);
    } else {
      setTheme(R.style.AppThemeOrange);
    }

    setContentView(R.layout.activity_bluetooth);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    if (!preferences.getUpgradeVersion().equals("")) {
      preferences.setUpgradeRequired(true);
    }

    Toolbar toolbar = findViewById(R.id.my_toolbar);
    toolbar.setBackgroundColor(getPrimaryColor());

    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    actionBar.n(true);
    actionBar.t(getString(R.string.title_activity_bluetooth));
    actionBar.m(true);
    actionBar.p(R.drawable.ic_clear_white_24dp);

    disconnectButton = findViewById(R.id.disconnect_now);
    startSyncButton = findViewById(R.id.start_sync);

    connectButton = findViewById(R.id.connect_btn);
    discoverButton = findViewById(R.id.discover);
    deviceNameView = findViewById(R.id.device_name);
    rotatingIcon = findViewById(R.id.rotatedWhile);

    syncContainer = findViewById(R.id.sync_container);
    authContainer = findViewById(R.id.authentication_container);
    syncingContainer = findViewById(R.id.syncing_data);

    budgetsList = findViewById(R.id.budgets_list);
    emptyContainer = findViewById(R.id.empty_recyclerView);

    discoveredDevices = new HashMap<>();

    // Get local Bluetooth adapter
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // If the adapter is null, then Bluetooth is not supported
    if (bluetoothAdapter == null) {
      Toast.makeText(this, getString(R.string.bluetooth_not_available), Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    Log.v("BluetoothFragment", "Bluetooth Activates");
    disconnectButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Tell the other device we are leaving, then stop the chat services
        BluetoothActivity.relayMessage(BluetoothActivity.this,
            "LEAVING-SYNC-dfbf4fce-dc8b-421e-b2a3-59561fca5024-LEAVING-SYNC");
        chatService.stop();

        //set some pause before showing all
        new Handler().postDelayed(new DelayedLeaveRunnable(BluetoothActivity.this), 500);
      }
    });

    startSyncButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        //if not connect
        if (chatService.getState() != 3) {
          showAuthView();
          syncPending = true;
        } else {
          syncBackActive = true;
          //set some pause before showing all
          new Handler().postDelayed(new DelayedSyncRunnable(BluetoothActivity.this), 0);
          sendBudgets(false);
        }
      }
    });

    // Initialize the connect button with a listener that for click events
    connectButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Scan for nearby devices
        scanForDevices(BluetoothActivity.this);
      }
    });

    // Initialize the discover button with a listener that for click events
    discoverButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        logStatus(BluetoothActivity.this, "Let other see me");
        //  Ensure this device is discoverable by others
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.property_color_animator);
        set.setTarget(v);
        set.start();

        if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
          Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
          discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
          startActivity(discoverableIntent);
        }
      }
    });

    // Register for broadcasts when a device is discovered
    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    this.registerReceiver(this.deviceReceiver, filter);

    // Register for broadcasts when discovery has finished
    filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    this.registerReceiver(this.deviceReceiver, filter);

    // Register for broadcasts when scan mode changes
    filter = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
    this.registerReceiver(this.deviceReceiver, filter);


    //CREATE THE LIST OF ITEMS
    final ArrayList<Budget> documents_to_sync = new ArrayList<>();

    budgetsList.setHasFixedSize(true);
    budgetsList.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL, false));

    budgetAdapter = new BudgetsAdapter(documents_to_sync, getApplicationContext());
    budgetAdapter.preselectEnabled = true;

    budgetsList.setAdapter(budgetAdapter);

    // Use our custom implementation of the callback that
    //  defines the app's behavior when an item is selected.
    SelectionTouchHandler selectionTrackerTouchHandler = new
        SelectionTouchHandler
        <>(
        new RecyclerViewHost(budgetsList),
        new SelectionCallback(this));

    budgetsList.setOnTouchListener(selectionTrackerTouchHandler);
    budgetsList.h((RecyclerView.r_2) selectionTrackerTouchHandler.getRecyclerListener());

    //Add a item gesture click listener
    ItemTouchListener recyclerGestureHelper = new ItemTouchListener(this, new ItemGestureListener(this));
    budgetsList.t.add(recyclerGestureHelper);

    refreshBudgets();
    hideLists();
    syncTokens = new ArrayList<>();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Stop the Bluetooth chat services
    if (chatService != null) {
      BluetoothActivity.relayMessage(BluetoothActivity.this,
          "LEAVING-SYNC-dfbf4fce-dc8b-421e-b2a3-59561fca5024-LEAVING-SYNC");
      chatService.stop();
    }
    // Make sure we're not doing discovery anymore
    if (this.bluetoothAdapter != null) {
      this.bluetoothAdapter.cancelDiscovery();
      // Unregister broadcast listeners (only registered when an adapter exists)
      this.unregisterReceiver(deviceReceiver);
    }
  }

  @Override
  public void onFragmentInteraction(Bundle bundle) {
    int action = bundle.getInt("action", 0);
    boolean dateCria = bundle.getBoolean("create", false);
    if (dateCria) {
      scanForDevices(BluetoothActivity.this);
    } else if (action == 67) {
      String address = bundle.getString("address");
      Log.v("BluetoothFragment", "connectDevice() " + address);
      // Get the BluetoothDevice object
      if (chatService != null) {
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Attempt to connect to the device
        ChatService service = chatService;
        synchronized (service) {
          Log.d("BluetoothChatService", "connect to: " + device);
          if (service.state == 2 && service.connectThread != null) {
            service.connectThread.cancel();
            service.connectThread = null;
          }
          if (service.connectedThread != null) {
            service.connectedThread.cancel();
            service.connectedThread = null;
          }
          service.connectThread = service.new ConnectThread(device, true);
          service.connectThread.start();
          service.setState(2);
        }
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case android.R.id.home:
        finish();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (chatService != null) {
      // Only if the state is none, do we know that we haven't started already
      if (chatService.getState() == 0) {
        // Start the Bluetooth chat services
        chatService.start();
        // Add the paired devices
        addPairedDevices();
        showDevicePicker(false);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // If Bluetooth is enabled, then set up the chat
    //  services.
    if (!bluetoothAdapter.isEnabled()) {
      Log.v("BT_PATH", "Request Enable");
      Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      startActivityForResult(enableIntent, 3);
    } else if (chatService == null) {
      Log.v("BT_PATH", "Setup Session");
      chatService = new ChatService(this, this.messageHandler);
      // waiting for incoming connection
    }
  }

  /**
   * Add all paired Bluetooth devices to the device list
   */
  public void addPairedDevices() {
    Log.v("BT_PATH", "Get Paired Device");
    @SuppressLint ("MissingPermission")
    Set<BluetoothDevice>
        pairedDevices =
        bluetoothAdapter.getBondedDevices();
    // If there are paired devices
    if (pairedDevices.size() > 0) {
      // Loop through paired devices
      for (BluetoothDevice device : pairedDevices) {
        Log.v("BT_PATH", device.getName() + "\n" + device.getAddress());
        // Keep the device by its address
        discoveredDevices.put(device.getAddress(), device);
      }
    }
  }

  public final void hideLists() {
    //HIDE ALL LISTS
    emptyContainer.setVisibility(View.GONE);
    budgetsList.setVisibility(View.GONE);
  }

  /**
   * Show a dialog to pick a device to initiate connection with
   *
   * @param empty bool, if dialog need to be shown even if no device is found
   */
  public void showDevicePicker(boolean empty) {
    Log.v("BT_PATH", "Initiate Connection");
    Bundle arguments = new Bundle();

    // Add devices to list
    deviceItems = new ArrayList<>();
    for (Map.Entry<String, BluetoothDevice> entry : this.discoveredDevices.entrySet()) {
      BluetoothDevice device = entry.getValue();
      // Add to array to be displayed
      deviceItems.add(new DeviceItem(device.getName(), device.getAddress()));
    }
    if (discoveredDevices.size() > 0) {
      arguments.putParcelableArrayList("listItems", deviceItems);
      arguments.putString("title", getString(R.string.bluetooth_choose_devise));
      arguments.putInt("action", 67);
      arguments.putInt("createButton", R.string.bluetooth_scan);

      ComboBoxDevicesFragment fragment = new ComboBoxDevicesFragment();
      fragment.setArguments(arguments);

      this.devicePicker = fragment;
      devicePicker.show(getSupportFragmentManager(), "Pickdevice");
    } else {
      if (empty) {
        // No devices
        AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothActivity.this);
        builder.a.h = getString(R.string.bluetooth_no_device);
        builder.d(getString(R.string.bluetooth_scan), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            scanForDevices(BluetoothActivity.this);
          }
        });
        builder.b(getString(R.string.bluetooth_no_device_cancel), null);
        AlertDialog alert = builder.a();
        alert.show();
      }
    }
  }

  /**
   * Reload the budgets shown in the list.
   */
  public void refreshBudgets() {

    BudgetDao dao = new BudgetDao(getApplicationContext());

    ArrayList<Budget> budgets = dao.getBudgets();

    budgetAdapter.items.clear();
    budgetAdapter.items.addAll(budgets);
    budgetAdapter.notifyDataSetChanged();

    if (budgetAdapter.preselectEnabled) {
      for (Budget budget : budgetAdapter.items) {
        if (budget.selected == 1) {
          budgetAdapter.selectToken(budget.token);
        }
      }
    }
  }

  public void showAuthView() {
    syncContainer.setVisibility(View.GONE);
    authContainer.setVisibility(View.VISIBLE);
    hideLists();
  }

  public void showSyncView() {
    syncContainer.setVisibility(View.VISIBLE);
    authContainer.setVisibility(View.GONE);
    updateListVisibility();
    if (devicePicker != null) {
      devicePicker.dismiss();
    }
  }

  /**
   * Update the visibility of the recycler view and empty view according to the data available
   */
  public final void updateListVisibility() {
    if (budgetAdapter.getItemCount() > 0) {
      emptyContainer.setVisibility(View.GONE);
      budgetsList.setVisibility(View.VISIBLE);

    } else {
      emptyContainer.setVisibility(View.VISIBLE);
      budgetsList.setVisibility(View.GONE);
    }
  }

  /**
   * Starts device discovery
   */
  public final void startDiscovery() {
    // Indeterminate progress dialog while service is discovering
    this.discoveryDialog = new ProgressDialog(this);
    this.discoveryDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    this.discoveryDialog.setCancelable(false);
    this.discoveryDialog.setMessage(this.getString(R.string.storage_option_wait));
    this.discoveryDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_text),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
    this.discoveryDialog.show();
    // If we're already discovering, stop it
    if (this.bluetoothAdapter.isDiscovering()) {
      this.bluetoothAdapter.cancelDiscovery();
    }

    Log.v("BluetoothFragment", "Start a discovery...");
    // Request discover from BluetoothAdapter
    this.bluetoothAdapter.startDiscovery();
  }

  /**
   * Send the budgets, wrapped in start and end markers.
   *
   * @param needSync true to send the budgets received in the last sync (sync back), false to send the selected ones
   */
  public void sendBudgets(boolean needSync) {
    String message;
    if (needSync) {
      message = buildBudgetsJson(syncTokens);
    } else {
      message = buildBudgetsJson(budgetAdapter.selectedTokens);
    }
    Log.v("BluetoothFragment", "sendMessage(String message, boolean syncBack)");
    if (chatService.getState() != 3) {
      Toast.makeText(this, getString(R.string.bluetooth_not_connected), Toast.LENGTH_SHORT).show();
    } else {
      // Check that there's actually something to send
      if (message.length() > 0) {
        // Get the message bytes and send
        byte[] send = message.getBytes();
        ChatService service = chatService;
        ChatService.ConnectedThread connectedThread;
        synchronized (service) {
          if (service.state != 3) {
            return;
          }
          connectedThread = service.connectedThread;
        }
        connectedThread.write("start-fa87c0d0-afac-11de-8a39-0800200c9a66".getBytes());
        connectedThread.write(send);
        if (needSync) {
          connectedThread.write("end-sync-back-fa87c0d0-afac-11de-8a39-0800200c9a66".getBytes());
        } else {
          connectedThread.write("end-fa87c0d0-afac-11de-8a39-0800200c9a66".getBytes());
        }
      }
    }
  }

  /**
   * Relay a message
   *
   * @param message A string of text to send.
   */
  public final void sendMessage2(String message) {
    Log.v("BluetoothFragment", "sendMessageStop(String message)");
    if (chatService.getState() != 3) {
      Toast.makeText(this, "Not connected", Toast.LENGTH_SHORT).show();
    } else {
      // Check that there's actually something to send
      if (message.length() > 0) {
        // Get the message bytes and send
        byte[] send = message.getBytes();
        chatService.write(send);
      }
    }
  }

  /**
   * Helper function for logging
   *
   * @param message The message to log
   */
  public static void logStatus(BluetoothActivity bluetoothActivity, String message) {
    Log.v("BluetoothFragment", message);
  }

  /**
   * Build JSON array containing the budgets to send
   */
  public final String buildBudgetsJson(ArrayList<String> selections) {
    BudgetExporter exporter = new BudgetExporter(getApplicationContext());
    JSONArray jSONArray = new JSONArray();
    //Go through all token reported by adapter and add them to json
    BudgetDao dataSource = new BudgetDao(exporter.context);
    for (String neededDocument : selections) {
      //Create a connection
      DatabaseHelper dbHelper = new DatabaseHelper(dataSource.context);
      SQLiteDatabase database = dbHelper.getReadableDatabase();
      //Build the request
      String[]
          allColumn =
          {"_id", "month", "year", "type", "comment",
            "insert_date", "last_update", "token", "active"};
      //Build the string (where)
      String[] strings = new String[]{neededDocument, "1"};
      Log.v("DbUpdate", "version: " + database.getVersion());

      Cursor cursor = database.query("monthly_budgets",
          allColumn,
          "token = ? AND active = ? ",
          strings,
          null,
          null,
          null);

      Budget budget = null;
      if (cursor.moveToFirst()) {
        budget = dataSource.cursorToBudget(cursor, 0);
      }
      //Close the cursor after we have retrieve the data
      cursor.close();
      if (database.isOpen()) {
        database.close();
      }

      if (budget != null) {
        try {
          JSONObject budgetObj = budget.toJson();
          budgetObj.put("incomes", exporter.getIncomesJson(budget.id));
          budgetObj.put("categories", exporter.getCategoriesJson(budget.id));
          jSONArray.put(budgetObj);
        } catch (JSONException ignored) {
        }
      }
    }
    return jSONArray.toString();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 3) {
      //Echo from bluetooth enable
      if (resultCode == Activity.RESULT_OK) {
        // Bluetooth is now enabled,
        chatService = new ChatService(BluetoothActivity.this, this.messageHandler);
        // waiting for incoming connection
      } else {
        // user did not enable Bluetooth or an error occured
        Log.d("BluetoothFragment", "BT not enabled");
        Toast.makeText(this, getString(R.string.bluetooth_not_enable), Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }


  // The BroadcastReceiver that listens for discovered devices
  public final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.v("BluetoothFragment", "Bluetooth::: onReceive Called");

      // When discovery finds a device
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        Log.v("BluetoothFragment", "Bluetooth: Device found");
        // Get the BluetoothDevice object
        // from the Intent
        BluetoothDevice
            device =
            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
          Log.v("BluetoothFragment", "Found"
              + device.getName()
              + " @ "
              + device.getAddress());
          discoveredDevices.put(device.getAddress(), device);
        } else {
          Log.v("BluetoothFragment", "Bonded"
              + device.getName()
              + " @ "
              + device.getAddress());
          discoveredDevices.put(device.getAddress(), device);
        }
        // When discovery is finished
      } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        Log.v("BluetoothFragment", "Discovery finished...");
        if (discoveryDialog != null) {
          discoveryDialog.dismiss();
        }
        // Add paired devices
        addPairedDevices();
        showDevicePicker(true);

        // When scan mode changes
      } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
        // Hide the progress indicator
        setProgressBarIndeterminateVisibility(false);
        logStatus(BluetoothActivity.this, "Bluetooth -->> ACTION_SCAN_MODE_CHANGED");
      }
    }
  };

  public static void relayMessage(BluetoothActivity bluetoothActivity, String message) {
    bluetoothActivity.sendMessage2(message);
  }

  public static void scanForDevices(BluetoothActivity bluetoothActivity) {
    bluetoothActivity.startDiscovery();
  }

  public final Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      Log.i("WHAT_MESSAGE", "W: " + msg.what);

      switch (msg.what) {
        // connection state changed
        case 1:
          if (chatService.getState() == 3) {
            showSyncView();
            sendMessageStop("SEND-CONNECTED-dfbf4fce-dc8b-421e-b2a3-59561fca5024-CONNECTED-SEND");
          } else {
            showAuthView();
          }
          break;
        // message written
        case 3:
          byte[] writeBuf = (byte[]) msg.obj;
          // construct a string from the buffer
          new String(writeBuf);
          break;
        // message read
        case 2:
          byte[] readBuf = (byte[]) msg.obj;
          // construct a string from the valid bytes in the buffer
          String readMessage = new String(readBuf, 0, msg.arg1);
          if (readMessage.equals("SEND-CONNECTED-dfbf4fce-dc8b-421e-b2a3-59561fca5024-CONNECTED-SEND")) {
            if (chatService.getState() == 3) {
              showSyncView();
            }
            return;
          }
          if (readMessage.equals("LEAVING-SYNC-dfbf4fce-dc8b-421e-b2a3-59561fca5024-LEAVING-SYNC")) {
            showAuthView();
            chatService.stop();
            //set some pause before showing all
            new Handler().postDelayed(new DelayedLeaveRunnable(BluetoothActivity.this), 500);
          } else {
            BluetoothActivity.logStatus(BluetoothActivity.this, readMessage);
            //See if we have a special message
            if (readMessage.equals("stop####-sync-back-fa87c0d0-afac-11de-8a39-0800200c9a66-####stop")) {

              syncingContainer.setVisibility(View.GONE);
              syncContainer.setVisibility(View.VISIBLE);
              updateListVisibility();
              syncBackActive = false;
              refreshBudgets();

            } else {
              if (isStartString(readMessage)) {
              //mark the beginning of grouped message
              BluetoothActivity.logStatus(BluetoothActivity.this, "Message head");
              receivingMessage = true;
              if (!syncBackActive) {
                new Handler().postDelayed(new DelayedSyncRunnable(BluetoothActivity.this), 0);
              }
              // start in receive from other device mode
              messageBuffer = new StringBuilder();
              readMessage = readMessage.substring(42);
              }
              int isEndType = isEndString(readMessage);
              //Do not do anything for sendConnected
              if (isEndType == 1 || isEndType == 2) {
                BluetoothActivity.logStatus(BluetoothActivity.this, "Message tail");
                int sync_end_string_length;
                if (isEndType == 1) {
                  sync_end_string_length = 40;
                } else {
                  sync_end_string_length = 50;
                }
                String
                    message_section =
                    readMessage.substring(0, readMessage.length() - sync_end_string_length);
                receivingMessage = false;
                Log.v("BluetoothFragment", message_section);
                messageBuffer.append(message_section);
                Log.v("BluetoothFragment", messageBuffer.toString());

                BluetoothActivity bluetoothActivity = BluetoothActivity.this;
                String message = messageBuffer.toString();
                z.U0("bluetooth_sync_completed",
                        108,
                        bluetoothActivity.getApplicationContext());

                JsonBudgetImporter jsonImporter = new JsonBudgetImporter(bluetoothActivity.getApplicationContext());
                ArrayList<String> rcv_tokens = new ArrayList<>();
                //Create a new JSON document
                try {
                  JSONArray jsonArray = new JSONArray(message);
                  //Create a new array (even if this message is to sync back
                  // so that we do not overwrite the value
                  rcv_tokens = new ArrayList<>();
                  try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                      if (!jsonArray.isNull(i)) {
                        JSONObject budgetArray = jsonArray.getJSONObject(i);
                        if (!budgetArray.isNull("token")) {
                          rcv_tokens.add(budgetArray.getString("token"));
                        }
                        jsonImporter.importBudget(budgetArray);
                      }
                    }
                  } catch (JSONException e) {
                    Log.v("jsonTrace", e.getMessage());
                  }

                } catch (JSONException ignores) {
                  Log.v("jsonTrace", ignores.getMessage());

                }
                syncTokens = rcv_tokens;
                //If  sync back completed show the correct view
                if (!syncBackActive) {
                  sendBudgets(true);
                } else {
                  sendMessage2("stop####-sync-back-fa87c0d0-afac-11de-8a39-0800200c9a66-####stop");
                  syncingContainer.setVisibility(View.GONE);
                  syncContainer.setVisibility(View.VISIBLE);
                  updateListVisibility();
                  syncBackActive = false;
                  refreshBudgets();
                }

              } else {
                //check if we are building something
                if (receivingMessage) {
                  messageBuffer.append(readMessage);
                }
              }
            }
          }
          break;
        // connected device name received
        case 4:
          // save the connected device's name
          connectedDeviceName = msg.getData().getString("device_name");
          deviceNameView.setText(connectedDeviceName);
          break;
        // toast requested
        case 5:
          Toast.makeText(BluetoothActivity.this, msg.getData().getString("toast"),
              Toast.LENGTH_SHORT)
              .show();
          break;
      }
    }
  };

  /**
   * Check whether a received message opens a grouped message
   */
  private boolean isStartString(String message) {
    Log.v("BluetoothFragment", "isStartString : " + message);
    if (message.equals("start-fa87c0d0-afac-11de-8a39-0800200c9a66")) {
      return true;
    }
    if (message.length() >= 42) {
      String extracted = message.substring(0, 42);
      Log.v("BluetoothFragment",
          "isStartString:: extracted/" + extracted + "==start-fa87c0d0-afac-11de-8a39-0800200c9a66");
      return extracted.equals("start-fa87c0d0-afac-11de-8a39-0800200c9a66");
    }
    return false;
  }

  /**
   * Check whether a received message closes a grouped message
   *
   * @return 1 for a plain end, 2 for the end of a sync back, 0 otherwise
   */
  private int isEndString(String message) {
    Log.v("BluetoothFragment", "isEndString: " + message);
    if (message.equals("end-fa87c0d0-afac-11de-8a39-0800200c9a66")) {
      return 1;
    }
    if (message.equals("end-sync-back-fa87c0d0-afac-11de-8a39-0800200c9a66")) {
      return 2;
    }
    if (message.length() >= 40) {
      String extracted = message.substring(message.length() - 40, message.length());
      Log.v("BluetoothFragment",
          "isEndString: extracted/" + extracted + "==end-fa87c0d0-afac-11de-8a39-0800200c9a66");
      if (extracted.equals("end-fa87c0d0-afac-11de-8a39-0800200c9a66")) {
        return 1;
      }
    }
    if (message.length() >= 50) {
      String extracted = message.substring(message.length() - 50, message.length());
      Log.v("BluetoothFragment",
          "isEndString:: extracted/" + extracted + "==end-sync-back-fa87c0d0-afac-11de-8a39-0800200c9a66");
      if (extracted.equals("end-sync-back-fa87c0d0-afac-11de-8a39-0800200c9a66")) {
        return 2;
      }
    }
    return 0;
  }

  private void sendMessageStop(String message) {
    Log.v("BluetoothFragment", "sendMessageStop(String message)");
    // Check that we're actually connected before trying anything
    if (chatService.getState() != 3) {
      Toast.makeText(BluetoothActivity.this, "Not connected", Toast.LENGTH_SHORT).show();
      return;
    }
    // Check that there's actually something to send
    if (message.length() > 0) {
      // Get the message bytes and tell the BluetoothChatService to write
      byte[] send = message.getBytes();
      chatService.write(send);
    }
  }
}
