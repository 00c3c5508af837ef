/*
 * Swipes on the category's list are allowed only for rows of kinds 2, 3 and 7, the same kinds
 * GestureListener opens on a tap. For a swiped row, the expense is read back by id and copied as
 * JSON into a kind 2 trash entry. The expense is then deleted, and the fragment reads its list
 * again before a snackbar names the removed title.
 */
package app.core.screens.category;

import com.google.android.material.snackbar.Snackbar;
import com.welrotor.diamondcoming.isavemoney.R;

import app.backup.PendingSyncDao;
import app.backup2.Expense2;
import app.backup2.ExpenseRow;
import app.backup2.Snapshot;
import app.db.ExpenseDao;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;
import com.pelrivel.sharedfeatures.categoryforms.CategoryDetailsFragment;

/**
 * An expense row swiped away goes to the trash (where it can be put back) and the list is read
 * again; the other rows do not swipe.
 */
public final class ItemTouchCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final CategoryDetailsFragment fragment;

    public ItemTouchCallback(CategoryDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipe(int position) {
        // An out-of-range position answers false instead of reaching the list lookup.
        if (position < 0 || position >= fragment.adapter.items.size()) {
            return false;
        }
        int kind = fragment.adapter.items.get(position).position;
        return kind == 2 || kind == 3 || kind == 7;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
        ExpenseRow row = fragment.adapter.items.get(position);
        ExpenseDao expenses = new ExpenseDao(fragment.getContext());
        // The row id is narrowed to int; if the expense is already gone, the swipe ends with no
        // trash entry, delete or refresh.
        Expense2 expense = expenses.findById((int) row.id);
        if (expense == null) {
            return;
        }
        Snapshot trash = new Snapshot();
        trash.kind = 2;
        trash.path = expense.toJson().toString();
        new PendingSyncDao(fragment.getContext()).insertTrash(trash);
        expenses.deleteExpense(expense);
        fragment.refreshData();
        Snackbar.make(fragment.coordinatorLayout, expense.title + " " + fragment.getString(R.string.msg_deleted), Snackbar.LENGTH_LONG).show();
    }
}
