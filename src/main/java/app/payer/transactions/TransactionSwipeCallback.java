/*
 * Handles swipes on the payer's list. A swiped income row is first dropped from its adapter; then
 * its incomes row is updated in the database and the fragment reloads. canSwipe and onSwiped
 * translate RecyclerView positions into filteredTxns indices the same way, and must match how
 * filterByDateRange lays out the ConcatAdapter.
 */
package app.payer.transactions;

import app.database.DatabaseProvider;

import app.backup2.Category;
import app.backup2.Payment;

import app.values.ContentValuesUtil;

import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class TransactionSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final PayerTransactionFragment fragment;

    public TransactionSwipeCallback(PayerTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwiped(BudgetItem item, int position) {
        // Adapter position 1 is treated as filteredTxns index 0, leaving position 0 for the date
        // range summary at the head of the ConcatAdapter.
        position--;
        if (position >= 0 && position < fragment.filteredTxns.size()) {
            Category txn = fragment.filteredTxns.get(position);
            // Only kind 0 rows (the incomes) are removed; other kinds are left unchanged.
            if (txn.kind == 0) {
                // With more than three rows, index 1 sits in secondTxnAdapter, the final row in
                // lastTxnAdapter and the rest in txnListAdapter from index 2. For example, index 3
                // of five rows is item 1 of the middle list.
                if (fragment.filteredTxns.size() > 3) {
                    if (position == 1) {
                        fragment.concatAdapter.removeAdapter(fragment.secondTxnAdapter);
                    } else if (position == fragment.concatAdapter.getItemCount() - 2) {
                        fragment.concatAdapter.removeAdapter(fragment.lastTxnAdapter);
                    } else {
                        fragment.txnListAdapter.items.remove(position - 2);
                    }
                } else if (fragment.filteredTxns.size() == 3) {
                    if (position == 1) {
                        fragment.concatAdapter.removeAdapter(fragment.secondTxnAdapter);
                    } else if (position == 2) {
                        fragment.concatAdapter.removeAdapter(fragment.lastTxnAdapter);
                    }
                } else if (fragment.filteredTxns.size() == 2) {
                    if (position == 1) {
                        fragment.concatAdapter.removeAdapter(fragment.singleTxnAdapter);
                    }
                }
                // The removal above only updates the screen; the database update and loadPayer
                // below rebuild the real state.
                Context context = fragment.getContext();
                BackupManager backupManager = new BackupManager(context);
                Payment toDelete = new Payment();
                toDelete.id = txn.id;
                SQLiteDatabase database = DatabaseProvider.openDatabase(context);
                // Time in seconds, written along with the ContentValuesUtil values to the incomes
                // row whose _id matches the swiped row.
                long date = System.currentTimeMillis() / 1000;
                ContentValues values = new ContentValues();
                values.put("last_update", ContentValuesUtil.putInt(0, values, "active", date));
                String[] whereArgs = {String.valueOf(toDelete.id)};
                database.update("incomes", values, "_id = ?", whereArgs);
                if (database.isOpen()) {
                    database.close();
                }
                backupManager.dataChanged();
                fragment.loadPayer();
            }
        }
    }

    @Override
    public final boolean canSwipe(int position) {
        // Uses the same position shift as onSwiped. The summary row, out-of-range positions and
        // rows of kind 4 or 6 cannot be swiped; kind 5 and 9 placeholders can, but onSwiped
        // ignores them.
        position--;
        return position >= 0
                && position < fragment.filteredTxns.size()
                && fragment.filteredTxns.get(position).kind != 4
                && fragment.filteredTxns.get(position).kind != 6;
    }
}
