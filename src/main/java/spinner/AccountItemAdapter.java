/*
 * Feeds a spinner from a list of SpinnerItems: count, item and id come straight from the list.
 * Each row shows the item's name, and the spinner's recycled row view is reused when one is
 * offered.
 */
package spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.List;

/** A spinner's rows: each SpinnerItem's name in the row's item_title view. */
public class AccountItemAdapter extends BaseAdapter {

    public final Context context;
    public List<SpinnerItem> items;

    public AccountItemAdapter(Context context, List<SpinnerItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The new list is kept by reference, not copied, and notifyDataSetChanged makes the spinner
     * redraw with the new choices.
     */
    public void setItems(List<SpinnerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SpinnerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the SpinnerItem's id, not its position, so the spinner's selected item id
        // is the stored id.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.spinner_item_row, parent, false);
        ((TextView) row.findViewById(R.id.item_title)).setText(items.get(position).name);
        return row;
    }
}
