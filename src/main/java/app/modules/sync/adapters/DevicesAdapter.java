/*
 * Shows each device item as a row with its name and, in the address field, its code. A recycled
 * row is reused when the list passes one in.
 */
package app.modules.sync.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.domaines.DeviceComboBoxItem;

import java.util.List;

/** The devices to pick from (syncmodule.bluetooth.ComboBoxDevicesFragment): each one's name and address. */
public class DevicesAdapter extends ArrayAdapter<DeviceComboBoxItem> {

    public DevicesAdapter(Context context, int resource, List<DeviceComboBoxItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only when there is no convertView is item_device inflated. The parent supplies the
        // layout parameters, and false leaves adding the row to the list.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_device, parent, false);
        DeviceComboBoxItem item = getItem(position);
        ((TextView) row.findViewById(R.id.textDeviceName)).setText(item.name);
        ((TextView) row.findViewById(R.id.textMacAdress)).setText(item.code);
        return row;
    }
}
