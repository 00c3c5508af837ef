package app.budget.chart;

import android.view.View;

import app.backup2.Budget;
import app.budget.picker.BudgetPickerFragment;

/**
 * A tap on a budget of the merge list ticks it in or out of the merge (its active flag, which the
 * list shows as the check box and getCheckedItems reads).
 */
public final class BudgetItemClickListener implements swipe.ItemClickListener {
    public final BudgetPickerFragment fragment;

    public BudgetItemClickListener(BudgetPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (position < 0 || position >= fragment.adapter.items.size()) return;
        Budget budget = fragment.adapter.items.get(position);
        budget.active = budget.active == 1 ? 0 : 1;
        fragment.adapter.notifyItemChanged(position);
    }
}
