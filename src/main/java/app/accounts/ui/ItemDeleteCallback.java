/*
 * Handles a swipe on a row of the list fragment by deleting the matching database record and its
 * linked transaction rows, then dropping the item from the adapter list and switching between the
 * empty view and the list. fragment.mode picks the tables: mode 1 uses statement and
 * Statement_transaction, mode 0 uses reconciliation and reconciliation_transaction, and any other
 * mode does nothing. Each delete is followed by a BackupManager.dataChanged call so the backup
 * service learns that data changed. canSwipe limits swipes to positions that index the adapter
 * list.
 */
package app.accounts.ui;

import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import app.backup2.Statement;

import app.database.DatabaseProvider;

import logging.AppLogger;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

public final class ItemDeleteCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final TransactionListFragment fragment;

    public ItemDeleteCallback(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwiped(BudgetItem item, int position) {
        AppLogger.logger.log("Process :" + position + ": " + fragment.mode, new Object[0]);

        if(fragment.mode == 1) {
            // The entry is looked up by position in the adapter list, not taken from the swiped
            // item argument, so position must still index the entry shown on screen.
            Statement statement = fragment.adapter.items.get(position);

            Context context = fragment.getContext();
            BackupManager backupManager = new BackupManager(context);
            SQLiteDatabase database = DatabaseProvider.getDatabase(context);
            database.delete(
                    "statement",
                    "_id = ?",
                    new String[]{String.valueOf(statement.id)}
            );

            // Child rows are matched on statement_id equal to the parent's id, so every
            // transaction linked to the statement is removed along with it.
            BackupManager backupManager2 = new BackupManager(context);
            SQLiteDatabase database2 = DatabaseProvider.getDatabase(context);
            database2.delete(
                    "Statement_transaction",
                    "statement_id = ?",
                    new String[]{String.valueOf(statement.id)}
            );

            // Each close is guarded by isOpen, so close is skipped on a handle that is no longer
            // open; handles are closed in reverse order of opening.
            if (database2.isOpen()) {
                database2.close();
            }
            backupManager2.dataChanged();
            if (database.isOpen()) {
                database.close();
            }
            backupManager.dataChanged();
            // The list entry is removed only after both deletes, and showEmptyOrList then reads
            // the reduced size.
            Statement removed = fragment.adapter.items.remove(position);
            showEmptyOrList();

        } else if(fragment.mode == 0) {
            // Same steps as mode 1, but on the reconciliation tables, with children matched on
            // reconciliation_id.
            Statement statement = fragment.adapter.items.get(position);

            Context context = fragment.getContext();
            BackupManager backupManager = new BackupManager(context);
            SQLiteDatabase database = DatabaseProvider.getDatabase(context);
            database.delete(
                    "reconciliation",
                    "_id = ?",
                    new String[]{String.valueOf(statement.id)}
            );

            BackupManager backupManager2 = new BackupManager(context);
            SQLiteDatabase database2 = DatabaseProvider.getDatabase(context);
            database2.delete(
                    "reconciliation_transaction",
                    "reconciliation_id = ?",
                    new String[]{String.valueOf(statement.id)}
            );

            if (database2.isOpen()) {
                database2.close();
            }
            backupManager2.dataChanged();
            if (database.isOpen()) {
                database.close();
            }
            backupManager.dataChanged();
            Statement removed = fragment.adapter.items.remove(position);
            showEmptyOrList();
        }
    }

    /** Shows the empty view when the last item is gone, else the list. */
    private void showEmptyOrList() {
        if(fragment.adapter.items.size() <= 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.listView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean canSwipe(int position) {
        // Example: with 3 items, positions 0, 1 and 2 can be swiped, while -1 and 3 cannot, which
        // keeps get(position) in onSwiped within range.
        return (position >= 0 && position < fragment.adapter.items.size());
    }
}
