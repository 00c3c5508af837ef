/*
 * Handles a swipe on a budget list row by deleting the matching expense and offering undo.
 * canSwipe accepts only indexes inside expenses.children. For a row at position 2, 3 or 7,
 * onSwiped loads the expense by id, deletes it, stores its JSON in a Snapshot of kind 2 and
 * inserts that into the pending sync table. The returned id is kept on the section fragment, the
 * list is refreshed and a snackbar with an undo action is shown.
 */
package app.list;

import app.backup.PendingSyncDao;

import swipe.BudgetItem;
import app.budget.section.BudgetSectionFragment;
import app.budget.section.TrashRestoreClickListener;

import app.backup2.Expense2;
import app.backup2.ExpenseRow;
import app.backup2.Snapshot;

import app.db.ExpenseDao;

import swipe.SwipeTouchHelper;

import app.util.ValueUtils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/**
 * Callback invoked after a swipe: deletes the swiped expense, stores it in the
 * pending sync table and shows a snackbar with an undo action.
 */
public final class ExpandToggleCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {

    /**
     * Parent row whose children are the swipeable rows, indexed by adapter position.
     */
    public final ExpenseRow expenses;
    public final BudgetAdapter fragment;

    public ExpandToggleCallback(BudgetAdapter fragment, ExpenseRow expenses) {
        this.fragment = fragment;
        this.expenses = expenses;
    }

    @Override
    public final boolean canSwipe(int position) {
        // The valid range is 0 to children.size() - 1, so on an empty list every position is
        // refused with the long toast below.
        if (position >= 0 && position < expenses.children.size()) {
            return true;
        }
        Context context = this.fragment.context;
        Toast.makeText(context, context.getString(R.string.msg_invalid_selection), Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public final void onSwiped(BudgetItem dialog, int optionIndex) {
        // The adapter's listener is the section fragment that supplies the context, the list
        // refresh and the snackbar container.
        BudgetSectionFragment fragment = this.fragment.listener;

        // No bounds check is done here; the index is the one canSwipe checks.
        ExpenseRow data = expenses.children.get(optionIndex);

        ExpenseDao dao = new ExpenseDao(fragment.getContext());
        PendingSyncDao pendingSyncDao = new PendingSyncDao(fragment.getContext());

        String entity = null;
        String jsonPayload = null;

        Snapshot snapshot = new Snapshot();
        snapshot.kind = 2;

        // Any other position leaves jsonPayload null, so the swipe ends with no deletion and no
        // snackbar.
        if (data.position == 2
                || data.position == 3
                || data.position == 7) {

            Expense2 expenseDetail = dao.findById((int) data.id);

            if (expenseDetail != null) {

                dao.deleteExpense(expenseDetail);
                jsonPayload = expenseDetail.toJson().toString();
                entity = expenseDetail.title;

            } else {

                // A missing row stops here, before anything is written to the pending sync table.
                Log.e("NewCategoryDetailsFragment", "Expense with id " + data.id +
                        " not found in database");
                Toast.makeText(fragment.getContext(),
                        fragment.getString(R.string.msg_something_went_wrong),
                        Toast.LENGTH_SHORT).show();

                return;
            }
        }

        if (jsonPayload != null) {

            snapshot.path = jsonPayload;

            // store the deleted expense in the pending sync table
            fragment.selectedId = pendingSyncDao.insertTrash(snapshot);

            fragment.refreshList();

            Snackbar trashSnackbar = Snackbar.g(fragment.frameContainer,
                    ValueUtils.shorten(entity) + " " + fragment.getLocalizedString(R.string.msg_deleted));

            // The restore listener gets the fragment, whose selectedId was set just above.
            trashSnackbar.h(fragment.getLocalizedString(R.string.action_undo), new TrashRestoreClickListener(fragment));
            trashSnackbar.i();
            trashSnackbar.j();
        }
    }
}
