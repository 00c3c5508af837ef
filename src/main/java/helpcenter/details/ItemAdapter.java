/*
 * Shows HelpEntry items as one-line text rows, each built from the same section_line_item layout,
 * and gives every row an EntryClickListener that holds the adapter and that row's entry.
 */
package helpcenter.details;

import app.ui.ViewInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.helpcenter.R;

import holders.ItemHolder;

import model.HelpEntry;

import java.util.ArrayList;

public final class ItemAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Starts empty, so the list shows no rows until a filled list is assigned; the field is public
     * and can be reassigned.
     */
    public ArrayList<HelpEntry> items = new ArrayList<>();

    public ItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout = R.layout.section_line_item;
        View v = ViewInflater.inflate(viewGroup, layout, viewGroup, false);
        ItemHolder holder = new ItemHolder(v);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder)holder;
        final HelpEntry entry = items.get(position);
        itemHolder.text.setText(entry.text);
        // A new listener is set on every bind because a recycled row would otherwise keep the
        // entry from its previous position.
        itemHolder.itemView.setOnClickListener(new EntryClickListener(this, entry));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

}
