/*
 * Binds a list of Budget objects to RecyclerView rows that each show a checkbox and a date-range
 * label. A budget's active field ticks the checkbox when it equals 1 and also serves as the row's
 * view type, and getCheckedItems filters the same list by that field. The public items and context
 * fields are read with no null checks, so both must be assigned before the list is shown.
 */
package app.ui2;

import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import app.ui.ViewInflater;

import app.backup2.Budget;

import app.ui.core.PreferenceReader;

import app.util.CurrencyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Provides adapter for a selection list of budgets that shows which
 * budgets are checked.
 */
public final class BudgetListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position in every adapter method, so its order is the row order.
     */
    public ArrayList<Budget> items;
    public Context context;

    /**
     * Caches the title and checkbox views found once per inflated row, so binding does not search
     * the layout again.
     */
    public static final class CheckableViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final CheckBox checkBox;

        public CheckableViewHolder(View parent) {
            super(parent);
            this.label = parent.findViewById(R.id.list_title);
            this.checkBox = parent.findViewById(R.id.list_checkbox);
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same checkable layout, so the view type only keeps rows with
        // different active values in separate recycling pools.
        View layout = ViewInflater.inflateView(parent, R.layout.checkable_list_item,
                parent, false);
        return new CheckableViewHolder(layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        var viewHolder = (CheckableViewHolder) holder;
        var context = this.context;
        var currencyCode = PreferenceReader.readLocale(
                context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE),
                context, "currency");
        var currencyLocale = CurrencyUtils.toLocale(
                "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN"
                        .toLowerCase().contains(currencyCode.toLowerCase()) ? "en_IN" : currencyCode);
        var budget = items.get(i);
        // The checkbox is set on every bind because a recycled holder still shows the previous
        // row's state.
        viewHolder.checkBox.setChecked(budget.active == 1);
        var summary = budget.toSummary();
        // The label is the budget's summary turned into display text by DateFormatter.
        var display = DateFormatter.getDisplayTimeText(summary, context);
        viewHolder.label.setText(display);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns a new list of budgets whose active field is 1, in list order. The list is empty when
     * none match, and items is left unchanged.
     */
    public ArrayList<Budget> getCheckedItems() {
        var validItems = new ArrayList<Budget>();
        for (var b : items) {
            if (b.active == 1) {
                validItems.add(b);
            }
        }
        return validItems;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw active value becomes the view type, e.g. values 0 and 1 give two types, but
        // onCreateViewHolder picks the same layout for both.
        return items.get(position).active;
    }
}
