/*
 * Handles swipes on the payee transaction list: a swiped transaction row leaves its adapter at
 * once, its expenses row is updated by id, the backup service is told and the fragment reloads
 * everything. Adapter positions run one ahead of displayRows because the date header sits at
 * position 0.
 */
package app.payee;

import app.database.DatabaseProvider;

import app.values.ContentValuesUtil;

import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import app.backup2.Category;
import app.backup2.Expense2;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class TxnActionCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final PayeeTxnFragment fragment;

    public TxnActionCallback(PayeeTxnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwiped(BudgetItem vh, int pos) {
        // E.g. adapter position 3 maps to displayRows[2]; index 0 is the summary row.
        int index = pos - 1;

        if (index >= 0 && index < fragment.displayRows.size()) {
            Category o = fragment.displayRows.get(index);

            if (o.kind == 1) {
                //transaction row, remove the item
                if (fragment.displayRows.size() > 3) {

                    // With more than 3 rows the last row is at getItemCount() - 2, since the count
                    // is rows plus header; middle rows start at adapter position 3, hence pos - 3.
                    if (index == 1) {
                        fragment.concatAdapter.removeAdapter(fragment.firstTxnAdapter);
                    } else if (index == (fragment.concatAdapter.getItemCount() - 2)) {
                        fragment.concatAdapter.removeAdapter(fragment.lastTxnAdapter);
                    } else {
                        fragment.txnListAdapter.items.remove(pos - 3);

                    }
                } else if (fragment.displayRows.size() == 3) {
                    if (index == 1) {
                        fragment.concatAdapter.removeAdapter(fragment.firstTxnAdapter);
                    } else if (index == 2) {
                        fragment.concatAdapter.removeAdapter(fragment.lastTxnAdapter);
                    }
                } else if (fragment.displayRows.size() == 2) {
                    if (index == 1) {
                        fragment.concatAdapter.removeAdapter(fragment.soleTxnAdapter);
                    }
                }

                final Context context = fragment.getContext();
                BackupManager m = new BackupManager(context);
                Expense2 payeeTransaction = new Expense2();
                payeeTransaction.id = o.id;

                SQLiteDatabase db = DatabaseProvider.openDatabase(context);
                long millis = System.currentTimeMillis() / 1000;

                ContentValues remove = new ContentValues();
                // ContentValuesUtil fills the values from 0, the "active" key and the current time
                // in seconds; only the row with the swiped id is updated.
                remove.put("last_update", ContentValuesUtil.putInt(0, remove, "active", millis));
                db.update("expenses", remove, "_id = ?",
                        new String[]{String.valueOf(payeeTransaction.id)});

                if (db.isOpen()) {
                    db.close();
                }

                m.dataChanged();

                // The reload rebuilds every adapter, replacing the immediate removal above.
                fragment.reloadTransactions();
            }
        }

    }

    @Override
    public boolean canSwipe(int pos) {
        boolean result = false;
        // Same pos - 1 mapping as onSwiped; the header and any position past displayRows give
        // false.
        int index = pos - 1;
        if (index >= 0 && index < fragment.displayRows.size()) {
            Category o = fragment.displayRows.get(index);
            // Rows of kind 4 and 6 report as not swipeable.
            boolean swipe = o.kind != 4 && o.kind != 6;
            result = swipe;
        }
        return result;
    }
}
