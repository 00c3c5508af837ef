package connect

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity

/** Asks the user to make this device discoverable for 30 seconds, once the advertise permission is held. */
class BluetoothAdvertiseTask(private val activity: BluetoothDataSyncActivity, private val type: Int) : Runnable {
    override fun run() {
        val discoverableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30)
        activity.discoverableLauncher.launch(discoverableIntent)
    }
}
