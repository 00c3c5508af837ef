/*
 * Compares list entries as BluetoothDevice objects for a DiffUtil-driven list: contents match on
 * equal address strings, and items match through BluetoothDevice.equals.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice

import androidx.recyclerview.widget.DiffUtil

object DeviceDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as BluetoothDevice).address == (newItem as BluetoothDevice).address

    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as BluetoothDevice).equals((newItem as BluetoothDevice))
    }



}
