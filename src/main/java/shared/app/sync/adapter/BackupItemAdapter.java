/*
 * Lists a backup's entries for restoring: kind 0 rows are bold headers with the checkbox hidden,
 * and other rows show a checkbox that is ticked when their key is in selectedKeys. Selection is
 * kept by key, not by position, so selectItem and toggle change the set and then ask the list to
 * rebind.
 */
package shared.app.sync.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.HashSet;

import shared.app.data.model.BackupItem;

/** The restore screen's list: section headers in bold, records with a tick that shows whether they are selected. */
public class BackupItemAdapter extends RecyclerView.Adapter<BackupItemAdapter.Holder> {
    public final ArrayList<BackupItem> items;
    public final Context context;
    /**
     * Keys of the chosen entries; as a set, a key added twice is kept once.
     */
    public final HashSet<String> selectedKeys = new HashSet<>();

    public BackupItemAdapter(ArrayList<BackupItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void selectItem(String key) {
        selectedKeys.add(key);
        // Every row is rebound, since the position of the key is not looked up.
        notifyDataSetChanged();
    }

    /** A tapped record is selected or unselected. */
    public void toggle(int position) {
        String key = items.get(position).key;
        // For a header the key is added and never removed, because the short-circuit skips remove.
        // For a record, remove returns true when it was selected, which unselects it; otherwise
        // the key is added. For example, tapping an unticked record adds its key, and tapping it
        // again removes the key.
        if (items.get(position).kind == 0 || !selectedKeys.remove(key)) {
            selectedKeys.add(key);
        }
        notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BackupItem item = items.get(position);
        holder.label.setText(item.label);
        holder.label.setTypeface(null, item.kind == 0 ? Typeface.BOLD : Typeface.NORMAL);
        holder.selected.setVisibility(item.kind == 0 ? View.GONE : View.VISIBLE);
        holder.selected.setChecked(selectedKeys.contains(item.key));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final CheckBox selected;

        public Holder(View view) {
            super(view);
            label = view.findViewById(R.id.backup_entry_label);
            selected = view.findViewById(R.id.backup_entry_selected);
        }
    }
}
