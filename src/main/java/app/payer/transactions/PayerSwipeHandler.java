/*
 * Handles a swipe on a payer row: the entry leaves the adapter list, and its payers row is updated
 * by _id with values built through ContentValuesUtil.putInt from flag 0 and the current time in
 * seconds. The backup service is notified, and a Snackbar offers a PayerRestoreListener that
 * writes flag 1 the same way. canSwipe blocks the first layout position and entries without a
 * positive savingId.
 */
package app.payer.transactions;

import app.database.DatabaseProvider;

import app.backup2.SavingGoal;

import app.values.ContentValuesUtil;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;
import app.util.ValueUtils;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class PayerSwipeHandler implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final PayerFragment fragment;

    public PayerSwipeHandler(PayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwiped(BudgetItem viewHolder, int position) {
        String[] whereArgs = new String[1];
        PayerFragment fragment = this.fragment;
        // position 0 belongs to the summary row
        int adjustedPosition = position - 1;
        // The list index and notifyItemRemoved use the same adjusted value, e.g. layout position 3
        // removes items[2].
        SavingGoal savingGoal = fragment.payerAdapter.items.remove(adjustedPosition);
        fragment.payerAdapter.notifyItemRemoved(adjustedPosition);
        Context context = fragment.getContext();
        BackupManager backupManager = new BackupManager(context);
        SQLiteDatabase db = DatabaseProvider.openDatabase(context);
        long currentTimestamp = System.currentTimeMillis() / 1000L;
        ContentValues payerValues = new ContentValues();
        String valueKey = "active";
        payerValues.put("last_update", ContentValuesUtil.putInt(0, payerValues, valueKey, currentTimestamp));
        String whereClause = "_id = ?";
        whereArgs[0] = String.valueOf(savingGoal.savingId);
        db.update("payers", payerValues, whereClause, whereArgs);
        if (db.isOpen()) {
            db.close();
        }
        backupManager.dataChanged();
        String trimmedName = ValueUtils.shorten(savingGoal.name);
        String restoreTextTemplate = fragment.getStringById(2132018537);
        String displayText = trimmedName + " " + restoreTextTemplate;
        Snackbar snackbar = Snackbar.make(fragment.contentFrame, displayText, Snackbar.LENGTH_LONG);
        String restoreLabel = fragment.getStringById(2132018538);
        // The listener holds the removed SavingGoal itself, so undo can still find its savingId
        // after reloadPayers below replaces the list.
        View.OnClickListener listener = new PayerRestoreListener(fragment, savingGoal);
        snackbar.setAction(restoreLabel, listener);

        snackbar.show();
        fragment.reloadPayers();
    }

    @Override
    public final boolean canSwipe(int layoutPosition) {
        // Positions 0 and below never swipe, which keeps onSwiped's index at 0 or more. Beyond
        // that, only entries with a positive savingId may be swiped, the same ones exportPayers
        // and updateTotal use.
        if (layoutPosition <= 0) {
            return false;
        }
        int adjustedPosition = layoutPosition - 1;
        SavingGoal payer = fragment.payerAdapter.items.get(adjustedPosition);
        return payer.savingId > 0;
    }
}
