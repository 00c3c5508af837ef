package com.pelrivel.bluetoothsync;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Fragment which provides UI with two options to either make this device discoverable or to
 * connect to a Bluetooth device.
 *
 */
public class ConnectDiscoverFragment extends Fragment {

    /**
     * Type of the host of this fragment.
     *
     */
    public interface HostCallbacks {
    }

    /**
     * The connect button.
     */
    public Button connectButton = null;
    /**
     * The make discoverable button.
     */
    public Button discoverButton = null;

    /**
     * Host object which implements this fragment's interface.
     */
    public HostCallbacks host;


    /**
     * Mandatory constructor for instantiating fragment.
     */
    public ConnectDiscoverFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // make and return view

        return inflater.inflate(R.layout.fragment_connect_discover, container, false);
    }



    /**
     * Composes this fragment layout by binding views and listeners.
     */

    @Override
    public void onStart() {
        // Views are looked up through the hosting activity, so this must run after the activity
        // layout containing these buttons exists.
        super.onStart();

        // prepare initial view
        connectButton = requireActivity().findViewById(R.id.connect);
        discoverButton = requireActivity().findViewById(R.id.discover);

        // create event listeners
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // let the controlling activity manage the connection
                // the sync screen connects from its device search
                ((BluetoothDataSyncActivity) requireActivity()).onThemeChanged(103);
            }
        });
        discoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the user wants to make this device discoverable
                BluetoothDataSyncActivity activity = (BluetoothDataSyncActivity) requireActivity();
                Log.i("BluetoothSync", "Make  discoverable called. Making the device discoverable");
                // Scan mode 23 is connectable and discoverable; the request is skipped when the
                // device is already discoverable.
                if (activity.getBluetoothAdapter().getScanMode() != 23) {
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
                    // Asks for 120 seconds of discoverability; the result returns to the activity
                    // with request code 1.
                    intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 120);
                    activity.startActivityForResult(intent, 1);
                }
            }
        });


    }

}
