package com.welrotor.diamondcoming.isavemoney.budget;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.TaggedTransaction;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Taps on the first budget's choice list (AddCategoriesActivity): a row's add button picks it, its
 * remove button drops it again, and the counts follow.
 */
public final class AddCategoriesClickListener implements ItemClickListener {
    public final AddCategoriesActivity activity;
    public final SwipeTouchHelper touchHelper;

    public AddCategoriesClickListener(AddCategoriesActivity activity, SwipeTouchHelper touchHelper) {
        this.activity = activity;
        this.touchHelper = touchHelper;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (position < 0 || position >= activity.budgetAdapter.getItemCount()) {
            return;
        }
        if (view.getId() == R.id.btn_add || view.getId() == R.id.btn_remove) {
            TaggedTransaction item = activity.budgetAdapter.getBudgetElement(position);
            item.selected = view.getId() == R.id.btn_add ? 1 : 0;
            activity.budgetAdapter.updateBudgetElement(item, position);
            activity.updateCategoryCounts();
        }
    }
}
