/*
 * Subclasses only say how to read a name and an amount from their item type. This class inflates
 * the platform's two-line row and puts the name on the first line and the formatted amount on the
 * second. Items start empty, and the owner fills or replaces them through the public list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.format.AmountFormatter;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;

/**
 * Rows that show a name and its amount (what the list worked out for it), one row an item: the
 * payee list's (PayeeListAdapter) and the payer list's (PayerAdapter).
 */
public abstract class NameListAdapter<T> extends RecyclerView.Adapter<NameListAdapter.Holder> {
    public Context context;
    public ArrayList<T> items = new ArrayList<>();

    protected abstract String nameOf(T item);

    /**
     * Its result is formatted on every bind in the currency's locale, so subclasses return the raw
     * number, not text.
     */
    protected abstract double amountOf(T item);

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView amount;

        public Holder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            amount = view.findViewById(android.R.id.text2);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(nameOf(items.get(position)));
        // Settings are read anew on every bind, so the currency's locale and the decimal choice
        // follow any change once a row is rebound.
        AppPreferences settings = new AppPreferences(holder.itemView.getContext());
        holder.amount.setText(AmountFormatter.format(amountOf(items.get(position)), CurrencyUtils.toLocale(settings.getCurrency()), settings.isDisplayDecimal()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
