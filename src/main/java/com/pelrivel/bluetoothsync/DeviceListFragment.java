package com.pelrivel.bluetoothsync;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import modules.base.bluetooth.DeviceListAdapter;

/**
 * Dialog fragment which lists Bluetooth devices.
 */
public class DeviceListFragment extends DialogFragment {

    /**
     * Type of the host of this fragment.
     */
    public interface HostCallbacks {
    }



    // The device list UI elements.
    public ListView deviceListView;
    public Button scanButton;
    public Button cancelButton;

    // Adapter to display devices in the fragment layout.
    public DeviceListAdapter deviceAdapter;

    public ArrayList<BluetoothDevice> devices;

    // Host object which implements this fragment's interface to perform the required activities.
    public DeviceListFragment.HostCallbacks host;

    /**
     * Mandatory constructor for instantiating fragment.
     */
    public DeviceListFragment() {
    }


    /**
     * Inflates the device list dialog and binds its listeners.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_device_list, container, false);

        // get list of devices
        devices = requireArguments().getParcelableArrayList("device.list");

        // retrieve ui elements
        this.deviceListView = rootView.findViewById(R.id.deviceLv);
        this.deviceAdapter = new DeviceListAdapter(requireActivity());
        this.deviceAdapter.devices = devices;
        this.scanButton = rootView.findViewById(R.id.Scanfordevices);
        this.cancelButton = rootView.findViewById(R.id.cancel_diag);

        // add listener for cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog before discovery starts so it does not sit over the
                // discovery progress dialog.
                DeviceListFragment.this.dismiss();
            }
        });

        // set click for scan
        this.scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do cancel
                DeviceListFragment.this.dismiss();
                // start discovery
                BluetoothDataSyncActivity activity = (BluetoothDataSyncActivity) requireActivity();
                Log.i("BluetoothSync", "Discovery requested.");
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setView(layoutInflater.inflate(R.layout.device_discovery_dialog, null));
                // The dialog is built but not shown here; it is non-cancelable, so whatever
                // handles discovery events has to dismiss it.
                AlertDialog discoveryDialog = builder.create();
                IntentFilter filter = new IntentFilter();
                // These four actions cover adapter state, found devices and the start and end of
                // discovery.
                filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                filter.addAction("android.bluetooth.device.action.FOUND");
                filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
                filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
                // The receiver is registered on every scan click, so repeated clicks register it
                // again with the activity.
                activity.registerReceiver(activity.getStateReceiver(), filter);
                // startDiscovery is skipped while a scan is already running, so a second click
                // does not restart it.
                if (!activity.getBluetoothAdapter().isDiscovering()) {
                    activity.getBluetoothAdapter().startDiscovery();
                    Log.i("BluetoothSync", "startDiscovery invoked");
                }
            }
        });

        // set up list view for devices
        DeviceListAdapter adapter = this.deviceAdapter;
        adapter.clickListener = new DeviceListAdapter.DeviceClickListener() {

        };
        this.deviceListView.setAdapter(adapter);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
