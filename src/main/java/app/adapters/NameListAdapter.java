package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows that show only a name, one row an item: the payee list's (PayeeListAdapter) and the payer
 * list's (PayerAdapter).
 */
public abstract class NameListAdapter<T> extends RecyclerView.Adapter<NameListAdapter.Holder> {
    public Context context;
    public ArrayList<T> items = new ArrayList<>();

    protected abstract String nameOf(T item);

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(nameOf(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
