package listeners;

import android.view.View;

import app.backup2.Budget;
import app.budget.picker.BudgetPickerFragment2;
import base.BaseBudgetActivity;
import swipe.ItemClickListener;

/**
 * A tap on a budget of the budget list: the budget becomes the one the dashboard shows, and the
 * dashboard opens.
 */
public final class BudgetPickerClickListener implements ItemClickListener {
    public final BudgetPickerFragment2 fragment;

    public BudgetPickerClickListener(BudgetPickerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (position < 0 || position >= fragment.adapter.items.size()) return;
        Budget budget = fragment.adapter.items.get(position);
        fragment.settings.addRecentlyOpened(budget.budgetId);
        ((BaseBudgetActivity) fragment.getActivity()).selectItem(0, null);
    }
}
