package bluetooth.connect

import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity

/**
 * Type 0 starts a Bluetooth scan on BluetoothDataSyncActivity once the scan permission is held
 * (its other, outside SDKs' tasks are SdkDeferredTasks).
 */
class RunnableDispatcher(private val target: Any, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val activity = target as BluetoothDataSyncActivity
                // Bonded devices are reloaded before a fresh discovery starts.
                activity.loadBondedDevices(false)
                activity.discovering = false
                activity.bluetoothAdapter?.startDiscovery()
            }
        }
    }
}
