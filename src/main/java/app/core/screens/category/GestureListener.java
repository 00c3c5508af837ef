package app.core.screens.category;

import android.os.Bundle;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.ExpenseRow;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;
import com.pelrivel.sharedfeatures.categoryforms.CategoryDetailsFragment;

/**
 * A tap on an expense row opens it in the expense form (request 3, "id"); the swipe hint's button
 * swipes the row as a demonstration and the hint is learned.
 */
public final class GestureListener implements ItemClickListener {
    public final CategoryDetailsFragment fragment;
    public final SwipeTouchHelper controller;

    public GestureListener(CategoryDetailsFragment fragment, SwipeTouchHelper controller) {
        this.fragment = fragment;
        this.controller = controller;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (position < 0 || position >= fragment.adapter.items.size()) {
            return;
        }
        ExpenseRow row = fragment.adapter.items.get(position);
        if (view != null && view.getId() == R.id.btnAddLimit) {
            fragment.settings.setLearnedSwipeExpense();
            controller.onPrimaryAction();
        } else if (row.position == 2 || row.position == 3 || row.position == 7) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", row.id);
            fragment.backHandler.onFragmentResult(3, bundle);
        }
    }
}
