/*
 * Lets the CSV edit screen's rows be swiped away. On a swipe, it removes the row at that adapter
 * index from the shared list, notifies the adapter of the removal, and hands the removed row and
 * its former index to the activity's delete snackbar.
 */
package app.importcsv.ui;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

import app.model.json.TransactionRow;

public final class SwipeDeleteCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final CSVEditActivity activity;

    public SwipeDeleteCallback(CSVEditActivity cSVEditActivity) {
        this.activity = cSVEditActivity;
    }

    @Override // swipe.SwipeTouchHelper.SwipeCallback
    public final boolean canSwipe(int i) {
        // Rows of view type 2 cannot be swiped away.
        return this.activity.adapter.items.get(i).type != 2;
    }

    @Override // swipe.SwipeTouchHelper.SwipeCallback
    public final void onSwiped(BudgetItem budgetItem, int i) {
        CSVEditActivity activity = this.activity;
        // The row is read before removal so that the snackbar still has it, together with its
        // index, once it is gone from the list.
        TransactionRow removedRow = activity.adapter.items.get(i);
        TransactionAdapter adapter = activity.adapter;
        adapter.items.remove(i);
        adapter.notifyItemRemoved(i);
        // The index passed here is the one the row held before removal.
        activity.showDeleteSnackbar(removedRow, i);
    }
}
