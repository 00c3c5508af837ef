/*
 * Shows Bluetooth devices in a RecyclerView, one row per device with its name and address. New
 * lists reach the adapter through ListAdapter and are diffed with DeviceDiffCallback. Each bound
 * holder keeps its device, so tapping a row passes that device to the DeviceClickListener.
 */
package app.bluetooth

import app.R
import callbacks.DeviceClickListener

import android.bluetooth.BluetoothDevice
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class DeviceListAdapter(private val clickListener: DeviceClickListener) : ListAdapter<Any, RecyclerView.ViewHolder>(DeviceDiffCallback) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_device, viewGroup, false)
        return DeviceViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as DeviceViewHolder).apply {
            Log.v("BluetoothDataSync", "position " + position)
            // Set first because the click handler installed in the holder's init reads this field;
            // any item that is not a BluetoothDevice makes this cast throw.
            device = getItem(position) as BluetoothDevice
            nameText.text = (getItem(position) as BluetoothDevice).name
            addressText.text = (getItem(position) as BluetoothDevice).address

        }
    }
    class DeviceViewHolder(itemView: View, val onClick: DeviceClickListener) : RecyclerView.ViewHolder(
        itemView
    ) {

        val nameText: TextView = itemView.findViewById(R.id.textDeviceName)
        val addressText: TextView = itemView.findViewById(R.id.textMacAdress)
        init {
            itemView.setOnClickListener { onClick.onClick(device, null) }
        }

        /**
         * Reassigned on every bind, so a recycled holder reports the device of the row it
         * currently shows.
         */
        lateinit var device: BluetoothDevice
    }


}
