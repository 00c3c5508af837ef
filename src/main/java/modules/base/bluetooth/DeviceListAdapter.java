/*
 * Feeds a ListView from a replaceable list of Bluetooth devices. Each row is inflated or reused,
 * filled with the device's name and address, and bound to a tap handler. Callers may swap the list
 * or set it to null, and the count then reads zero. The listener is looked up at tap time, so it
 * can be set after rows are shown.
 */
package modules.base.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

/** The Bluetooth devices of the older device list (bluetoothsync.DeviceListFragment): name and address; a tap goes to clickListener. */
public class DeviceListAdapter extends BaseAdapter {

    public interface DeviceClickListener {
        /**
         * The default body is empty, so an implementer can skip it, and taps then do nothing.
         */
        default void onDeviceClick(BluetoothDevice device) {
        }
    }

    public final Context context;
    public ArrayList<BluetoothDevice> devices = new ArrayList<>();
    public DeviceClickListener clickListener;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes and are not stable.
        return position;
    }

    @SuppressLint("MissingPermission")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its texts and click handler are all overwritten below, so
        // nothing from the earlier device remains.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        final BluetoothDevice device = getItem(position);
        ((TextView) row.findViewById(R.id.textDeviceName)).setText(device.getName());
        ((TextView) row.findViewById(R.id.textMacAdress)).setText(device.getAddress());
        // The lambda captures this position's device and reads clickListener only when tapped, so
        // a null listener at that moment ignores the tap.
        row.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onDeviceClick(device);
            }
        });
        return row;
    }
}
