package com.welrotor.diamondcoming.isavemoney.budget;

import android.view.View;

import app.backup2.Budget;
import swipe.ItemClickListener;

/**
 * A tap on a budget of the older merge list (MergeBudgetFragment) ticks it in or out of the merge
 * (its active flag, which the list shows as the check box and getCheckedItems reads).
 */
public final class MergeBudgetClickListener implements ItemClickListener {
    public final MergeBudgetFragment fragment;

    public MergeBudgetClickListener(MergeBudgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (position < 0 || position >= fragment.mergeAdapter.items.size()) return;
        Budget budget = fragment.mergeAdapter.items.get(position);
        budget.active = budget.active == 1 ? 0 : 1;
        fragment.mergeAdapter.notifyItemChanged(position);
    }
}
