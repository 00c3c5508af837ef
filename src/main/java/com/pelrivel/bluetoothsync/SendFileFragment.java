/*
 * Offers a button that sends a backup to the connected Bluetooth peer and a button that hands
 * connection handling to the hosting BluetoothDataSyncActivity. Buttons and the waiting view are
 * looked up in onStart, and setWaitingVisible does nothing until then. A send checks the
 * activity's Bluetooth service state, then writes three payloads in a fixed order: the string
 * "1003", the backup JSON from BackupHelper, then the string "1004".
 */
package com.pelrivel.bluetoothsync;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import android.widget.Toast;

import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import app.backup.BackupHelper;

public class SendFileFragment extends Fragment {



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
     * The send files button.
     */
    public Button sendFilesButton = null;

    /**
     * Host object which implements this fragment's interface.
     */
    public SendFileFragment.HostCallbacks host;

    public ViewGroup waitingView;


    /**
     * Mandatory constructor for instantiating fragment.
     */
    public SendFileFragment() {

    }

    /**
     * Does nothing until onStart has bound both sendFilesButton and waitingView, so calling it
     * earlier is silently ignored.
     */
    public void setWaitingVisible(boolean visible) {
        if (visible == true) {
            if (sendFilesButton != null && waitingView != null) {
                waitingView.setVisibility(View.VISIBLE);
            }
        } else {
            // GONE rather than INVISIBLE, so the waiting view also stops taking layout space.
            if (sendFilesButton != null && waitingView != null)
                waitingView.setVisibility(View.GONE);
        }
    }

    /**
     * Only inflates; the buttons are looked up later in onStart, not from this returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_send_file, container, false);
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }


    /**
     * The super call is required, since androidx Fragment throws if onResume does not reach the
     * base class.
     */
    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Composes this fragment layout by binding views and listeners.
     */

    @Override
    public void onStart() {
        super.onStart();

        // prepare initial view
        sendFilesButton = requireActivity().findViewById(R.id.send_files_but);
        // Ids are resolved in the activity's whole view tree, not this fragment's root, so the
        // first matching view anywhere in the activity is bound.
        waitingView = requireActivity().findViewById(R.id.bluetooth_please_wait);
        connectButton = requireActivity().findViewById(R.id.connect);

        // create event listeners
        sendFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the user wants to send the backup to the connected device
                BluetoothDataSyncActivity activity = (BluetoothDataSyncActivity) requireActivity();
                // Building the backup and every service call sit inside this try, so any exception
                // hides the waiting view and shows the same not-connected toast as the guard
                // below.
                try {
                    // Sends only when a service exists and its state is 3 or 6; for example a
                    // state of 2 shows the toast and sends nothing.
                    if (activity.getBluetoothService() == null || (activity.getBluetoothService().getState() != 3 && activity.getBluetoothService().getState() != 6)) {
                        Toast.makeText(activity, R.string.bluetooth_not_connected, Toast.LENGTH_SHORT).show();
                    } else {
                        setWaitingVisible(true);
                        // The peer receives the bytes of "1003" (second argument 0), then the
                        // backup JSON (1000), then "1004" (0). The getBytes calls use the platform
                        // default charset.
                        activity.getBluetoothService().sendData(Integer.toString(1003).getBytes(), 0);
                        activity.getBluetoothService().sendData(new BackupHelper(activity.getApplicationContext(), 4).buildBackupJson().toString().getBytes(), 1000);
                        activity.getBluetoothService().sendData(Integer.toString(1004).getBytes(), 0);
                        setWaitingVisible(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setWaitingVisible(false);
                    Toast.makeText(activity, R.string.bluetooth_not_connected, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hands off to the activity with 103, the same call the connect button in
        // ConnectDiscoverFragment makes.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // let the controlling activity manage the connection
                // the sync screen connects from its device search
                ((BluetoothDataSyncActivity) requireActivity()).onThemeChanged(103);
            }
        });

    }

}
