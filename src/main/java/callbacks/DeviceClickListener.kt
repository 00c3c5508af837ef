package callbacks

import android.bluetooth.BluetoothDevice

/** A tap on a device of the Bluetooth device list. */
fun interface DeviceClickListener {
    fun onClick(device: BluetoothDevice, data: Any?)
}
