/*
 * Fills a list of tools: each row is the item_tool_row layout, reused when the list hands back an
 * old row, with the tool's icon resource and title set on it.
 */
package shared.app.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.List;

import shared.core.data.model.ToolItem;

/** Shows each tool as its icon and title (layout item_tool_row). */
public class ToolItemAdapter extends ArrayAdapter<ToolItem> {

    public ToolItemAdapter(Context context, int resource, List<ToolItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only its icon and title change; a new one is
        // inflated with attachToRoot false because the list adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_tool_row, parent, false);
        ToolItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.tool_icon)).setImageResource(item.icon);
        ((TextView) row.findViewById(R.id.tool_title)).setText(item.title);
        return row;
    }
}
