/*
 * Drives the split form's RecyclerView from a static list of Expense2 rows whose state picks the
 * layout: 3 the header, 2 the footer, any other a part. The constructor replaces that static list,
 * so the latest adapter built decides what every reader of SplitAdapter.items sees. The footer's
 * TextView is remembered so typing an amount refreshes the total without a rebind, and each holder
 * writes edits back into the row it last bound.
 */
package app.core.features.split.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Expense2;
import app.core.features.split.SplitClickListener;
import app.util.ValueUtils;

import java.util.ArrayList;

/**
 * The rows of the split form: the header (state 3) with the account and payee that every part
 * shares, one row a part (its category, description, amount and note), the footer (state 2) with
 * the parts' total. The form, its listeners and its save read the one static list.
 */
public class SplitAdapter extends RecyclerView.Adapter<SplitAdapter.RowHolder> {
    /**
     * Static and shared: the listeners index into it with adapter positions, so it must stay in
     * step with what the adapter shows.
     */
    public static ArrayList<Expense2> items = new ArrayList<>();
    public final Context context;
    public final SplitClickListener clickListener;
    /**
     * The account and payee every part shares; SplitClickListener sets them from the picker and
     * the header shows them on bind.
     */
    public int selectedAccountId = 0;
    public int selectedPayeeId = 0;
    public String selectedAccountName = "";
    public String selectedPayeeName = "";
    /**
     * Set when the footer binds and null until then, which is why the amount watcher checks it.
     */
    public TextView totalView;

    public SplitAdapter(ArrayList<Expense2> rows, Context context, SplitClickListener clickListener) {
        items = rows;
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Replaces one row and redraws only that row; the position must lie within the list.
     */
    public void updateItem(Expense2 item, int position) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    /** The parts' amounts added up. */
    public double total() {
        double sum = 0;
        for (Expense2 row : items) {
            // Only part rows count, and a part without an amount adds nothing; parts of 10.5, null
            // and 4 give 14.5.
            if (row.state == 0 && row.amount != null) {
                sum += row.amount;
            }
        }
        return sum;
    }

    @Override
    public int getItemViewType(int position) {
        // The state doubles as the view type, so onCreateViewHolder receives 3, 2 or a part's
        // state.
        return items.get(position).state;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 3 ? R.layout.split_tnx_header : viewType == 2 ? R.layout.split_tnx_footer : R.layout.split_tnx_part;
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Expense2 row = items.get(position);
        // Set first because the setText calls below fire the watchers, which must write into this
        // row and not the one bound before.
        holder.row = row;
        if (row.state == 3) {
            holder.account.setText(selectedAccountName);
            holder.payee.setText(selectedPayeeName);
        } else if (row.state == 2) {
            totalView = holder.total;
            totalView.setText(ValueUtils.formatDouble(total()));
        } else {
            holder.category.setText(row.categoryName);
            holder.description.setText(row.title);
            // A null amount shows as empty, not as zero.
            holder.amount.setText(row.amount == null ? "" : ValueUtils.formatDouble(row.amount));
            holder.note.setText(row.note);
        }
    }

    /** One row; the part's fields write what is typed back into its expense. */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public Expense2 row;
        public TextView account, payee, total, category;
        public EditText description, amount, note;

        public RowHolder(View view, SplitAdapter adapter) {
            super(view);
            account = view.findViewById(R.id.split_account);
            payee = view.findViewById(R.id.split_payee);
            total = view.findViewById(R.id.split_total);
            category = view.findViewById(R.id.split_pick_category);
            description = view.findViewById(R.id.split_description);
            amount = view.findViewById(R.id.split_amount_part);
            note = view.findViewById(R.id.split_note);
            // Each layout holds only some of these ids, so the missing views are null and are
            // skipped.
            for (View clickable : new View[] {account, payee, category}) {
                if (clickable != null) clickable.setOnClickListener(adapter.clickListener);
            }
            // A row without a description field gets no watchers at all.
            if (description == null) {
                return;
            }
            description.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    row.title = s.toString();
                }
            });
            note.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    row.note = s.toString();
                }
            });
            amount.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke re-parses the amount and refreshes the footer total in place.
                    row.amount = ValueUtils.parseDoubleSafe(s.toString());
                    if (adapter.totalView != null) {
                        adapter.totalView.setText(ValueUtils.formatDouble(adapter.total()));
                    }
                }
            });
        }
    }

    /**
     * Empty defaults, so each watcher above overrides only afterTextChanged.
     */
    abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
