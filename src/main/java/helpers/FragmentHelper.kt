package helpers

import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity

/** Sets Bluetooth up again once its permissions are granted. */
class FragmentHelper(private val activity: BluetoothDataSyncActivity, private val type: Int) : Runnable {
    override fun run() {
        activity.setupBluetooth()
    }
}
