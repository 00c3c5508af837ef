package sync

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State shared by the Bluetooth sync screen and its fragments: the devices found, the device
 * picked to connect to, the connection state and the chosen sync options.
 */
class BluetoothViewModel : ViewModel() {
    val devices = MutableLiveData<List<BluetoothDevice>>()
    /** The device picked in the list; the activity connects to it. */
    val devicesChanged = MutableLiveData<BluetoothDevice>()
    val state = MutableLiveData<Int>()
    val stateChanged = state
    val deviceName = MutableLiveData<String>()
    val titleData = MutableLiveData<String>()
    val statusLiveData = MutableLiveData<SyncOptions?>()
    val sendEvents = MutableLiveData<Int>()

    fun connectToDeviceAndListen(device: BluetoothDevice) {
        devicesChanged.value = device
    }

    fun setSettings(options: SyncOptions) {
        statusLiveData.value = options
    }

    fun getSettings(): SyncOptions? = statusLiveData.value
}
