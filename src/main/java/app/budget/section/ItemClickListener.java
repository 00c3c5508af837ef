/*
 * Routes taps inside an income details row to an action chosen by the tapped view's id. The
 * actions are the helper's swipe actions, a sort sheet, toggling label display, picking or
 * clearing a label, removing the row from the adapter, opening the entry, or a category picker.
 * Sort and label choices come back through SortOrderListener and LabelPickerListener, which update
 * the fragment and refresh its list. The checks run in order, so the first matching branch wins.
 */
package app.budget.section;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.backup2.ExpenseDetail;
import app.backup2.Payment;
import app.dialogs.SortedListDialog;
import app.labels.LabelPickerDialog;
import app.list.SummaryAdapter;
import app.settings.AppPreferences;
import swipe.SwipeTouchHelper;

import com.welrotor.diamondcoming.isavemoney.R;

public final class ItemClickListener implements swipe.ItemClickListener {

    public final IncomeDetailsFragment fragment;
    public final SwipeTouchHelper helper;

    public ItemClickListener(IncomeDetailsFragment fragment, SwipeTouchHelper helper) {
        this.fragment = fragment;
        this.helper = helper;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Out-of-range positions are ignored before the row is read.
        if (position < 0 || position >= fragment.adapter.items.size()) return;

        ExpenseDetail transaction = fragment.adapter.items.get(position);

        if (view.getId() == R.id.btnAddLimit) {
            // Both swipe buttons record the learned-swipe flag in settings before running the
            // helper's primary or secondary action.
            fragment.settings.setLearnedSwipeExpense();
            helper.onPrimaryAction();

        } else if (view.getId() == R.id.txtTitle) {
            Log.v("ItemTraceNone", "**Sort date");

            SortOptionsDialog sortSheet = new SortOptionsDialog();
            sortSheet.listener = new SortOrderListener(this);

            sortSheet.show(fragment.getChildFragmentManager(), "TransactionsSortDialog");

        } else if (view.getId() == R.id.txtLabelHidden
                || view.getId() == R.id.imgLabelEye) {
            Log.v("ItemTraceNone", "** Hide  labels");

            AppPreferences settings = fragment.settings;

            // The label display flag is inverted and written with commit, so it is stored before
            // the list is rebuilt. The backup manager is then told the data changed.
            boolean enable = !settings.isLabelExpensesEnabled();

            settings.editor.putBoolean(
                    "pref_enable_label_expenses",
                    enable
            );

            settings.editor.commit();
            settings.backupManager.dataChanged();
            fragment.refreshList();

        } else if (view.getId() == R.id.btnEditTransaction) {
            fragment.settings.setLearnedSwipeExpense();
            helper.onSecondaryAction();

        } else if (view.getId() == R.id.btnAddLabel) {
            Bundle dataBundle = new Bundle();
            // The picker gets the transaction id and row position as arguments; the listener keeps
            // the row itself for the update.
            dataBundle.putInt("transaction_id", (int) transaction.detailId);
            dataBundle.putInt("position", position);

            LabelPickerDialog dialog =
                    LabelPickerDialog.newInstance(fragment.getContext(), dataBundle);

            dialog.listener =
                    new LabelPickerListener(this, transaction);

            dialog.show(fragment.getChildFragmentManager(),
                    "LabelPickerDialog");

        } else if (view.getId() == R.id.btnRemoveLabel) {
            // A Payment carrying only the row id and labelId 0 is passed to updateLastUpdate.
            Payment expense = new Payment();
            expense.id = transaction.detailId;
            expense.labelId = 0;

            fragment.transactionStore.updateLastUpdate(expense);
            fragment.refreshList();

        } else if (view.getId() == R.id.btnRemove) {
            SummaryAdapter adapter = fragment.adapter;

            // The row is removed only from the adapter's list and the adapter is notified; no
            // stored record is touched here.
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            fragment.settings.setLearnedSwipeExpense();
        } else if (transaction.kind == 2 || transaction.kind == 3) {
            // Any other action on these items opens the item screen
            Bundle args = new Bundle();
            // This branch is reached for any other view on a kind 2 or 3 row, because it is tested
            // before the btnSelectLabel check, which therefore applies only to rows of other
            // kinds.
            args.putLong("id", transaction.detailId);
            args.putLong("budgetId", fragment.settings.getRecentlyOpenedAccountId());

            // The back handler receives result code 4 with the row id and the last opened budget
            // id.
            fragment.backHandler.onFragmentResult(4, args);

        } else if (view.getId() == R.id.btnSelectLabel) {
            // The fragment's outState bundle becomes the dialog arguments, and
            // TransferCategoryListener handles the choice.
            Bundle dataBundle = fragment.outState;

            fragment.getContext();
            SortedListDialog dialog =
                    SortedListDialog.newInstance(dataBundle);

            dialog.listener =
                    new TransferCategoryListener(fragment);

            dialog.show(fragment.getChildFragmentManager(),
                    "SelectCategory");
        }
    }
}
