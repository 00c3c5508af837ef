/*
 * Shows the user's budgets in a RecyclerView and uses each budget's active value to pick a header,
 * summary or footer row. For non-footer rows, onBindViewHolder builds the date-range label from a
 * partial copy of the budget. It shows a badge when that budget's id equals the recently opened id
 * from AppPreferences. Preferences and the currency locale are read fresh on every bind.
 */
package app.ui2;

import com.welrotor.diamondcoming.isavemoney.R;
import app.format.DateFormatter;

import app.ui.ViewInflater;

import app.backup2.Budget;

import app.settings.AppPreferences;

import app.util.CurrencyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Provides adapter for the list of budgets maintained by the user.
 */
public final class ItemAdapter extends RecyclerView.Adapter {


    /**
     * This is the same list the caller passed in. The constructor takes a raw ArrayList, so
     * elements are checked as Budget only when they are read.
     */
    public final ArrayList<Budget> items;
    public final Context context;

    public ItemAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        context.getResources()
                .getStringArray(R.array.budget_type_items);
        new ArrayList<String>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        // Type 1 uses the header layout, type 2 the summary layout, and anything else, including
        // 3, the footer layout.
        @SuppressLint("InflateParams") var layout = switch (layoutId) {
            case 1 -> ViewInflater.inflateView(parent, R.layout.list_item_summary_header,
                    parent, false);
            case 2 -> ViewInflater.inflateView(parent, R.layout.list_item_summary,
                    parent, false);
            default -> ViewInflater.inflateView(parent, R.layout.list_item_footer,
                    parent, false);
        };
        var output = new ItemViewHolder(layout);
        // The footer gets no title or badge lookup, so those fields stay null on type 3 holders.
        if (layoutId != 3) {
            output.nameText = layout.findViewById(R.id.item_title);
            output.selectedIcon = layout.findViewById(R.id.budget_selected_badge);
        }
        return output;
    }

    @Override
    public int getItemViewType(int position) {
        // An active value of 2 maps to the header type and 3 to the footer type. Every other value
        // becomes the ordinary summary type 2.
        if (items.get(position).active == 2) {
            return 1;
        } else if (items.get(position).active == 3) {
            return 3;
        }
        return 2;
    }
    
    @Override
    public int getItemCount() {
        // Logs the size at verbose level each time RecyclerView asks for the count.
        Log.v("iSaveMoney", "New Adapter Number Now " + items.size());
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        var viewHolder = (ItemViewHolder) holder;
        var preferences = new AppPreferences(context);
        var currencyCode = preferences.getCurrency();
        var locale = CurrencyUtils.toLocale(currencyCode);
        var budget = items.get(position);
        // Footer rows (active 3) bind nothing, which matches a holder created with no views looked
        // up.
        if (budget.active != 3) {
            // Only the dates, type, comment and id are copied into a fresh Budget before
            // summarising, so no other field of the stored budget reaches the label.
            var budgetSummary = new Budget();
            budgetSummary.startDate = budget.startDate;
            budgetSummary.endDate = budget.endDate;
            budgetSummary.type = budget.type;
            budgetSummary.comment = budget.comment;
            budgetSummary.budgetId = budget.budgetId;
            var summary = DateFormatter.getDisplayTimeText(budgetSummary.toSummary(), context);
            viewHolder.nameText.setText(summary);
            var budgetId = budgetSummary.budgetId;
            // An exact id match decides the badge, e.g. recent id 7 shows it only on budgetId 7.
            // Both branches set visibility, so recycled rows lose a stale badge.
            var isRecent = preferences.getRecentlyOpenedAccountId() == budgetId;
            if (isRecent) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
            }
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView selectedIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
