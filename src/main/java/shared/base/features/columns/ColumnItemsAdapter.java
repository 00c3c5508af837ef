/*
 * Lists the entries of one CSV column, each row showing an item's title and value; tapping a row
 * passes that ColumnItem to the listener's selectItem.
 */
package shared.base.features.columns;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.featuresmodule.colunmsselect.CsvColunmItemsFragment;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import model.ColumnItem;

/** The values of one CSV column (its rows' title and value); a tapped row is handed to the host's selectItem. */
public class ColumnItemsAdapter extends RecyclerView.Adapter<ColumnItemsAdapter.Holder> {
    public final ArrayList<ColumnItem> items;
    /**
     * Receives the tapped item; the adapter itself does nothing else with a tap.
     */
    public final CsvColunmItemsFragment.ColumnItemsListener listener;

    public ColumnItemsAdapter(ArrayList<ColumnItem> items, CsvColunmItemsFragment.ColumnItemsListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.columns_list_items_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ColumnItem item = items.get(position);
        holder.title.setText(item.title);
        holder.value.setText(item.value);
        // The click listener is set again on every bind, so a recycled row drops its old one and
        // reports the item it now shows; the captured item is passed, not the position.
        holder.itemView.setOnClickListener(v -> listener.selectItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView value;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.column_item_title);
            // The item's value is shown in the column_item_subtitle view.
            value = view.findViewById(R.id.column_item_subtitle);
        }
    }
}
