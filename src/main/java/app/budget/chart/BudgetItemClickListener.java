package app.budget.chart;

import android.view.View;

import app.backup2.Budget;
import app.ui2.BudgetListAdapter;

/**
 * A tap on a budget of the merge list (BudgetPickerFragment's, and the older MergeBudgetFragment's)
 * ticks it in or out of the merge (its active flag, which the list shows as the check box and
 * getCheckedItems reads).
 */
public final class BudgetItemClickListener implements swipe.ItemClickListener {
    public final BudgetListAdapter adapter;

    public BudgetItemClickListener(BudgetListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (position < 0 || position >= adapter.items.size()) return;
        Budget budget = adapter.items.get(position);
        budget.active = budget.active == 1 ? 0 : 1;
        adapter.notifyItemChanged(position);
    }
}
