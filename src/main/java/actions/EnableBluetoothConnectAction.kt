package actions

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity

/** Asks the user to turn Bluetooth on, once the connect permission is held. */
class EnableBluetoothConnectAction(private val activity: BluetoothDataSyncActivity, private val type: Int) : Runnable {
    override fun run() {
        activity.enableBluetoothLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }
}
