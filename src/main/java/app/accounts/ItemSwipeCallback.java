/*
 * Handles swipe-to-delete on the transaction list. It decides which rows may be swiped, takes the
 * swiped row off the list's adapters, and deletes the income, expense or transfer record behind
 * it. It stores a JSON snapshot of that record in the pending-sync trash as the fragment's undo
 * record, then reloads the list and shows a snackbar offering undo. Adapter positions run one
 * ahead of the fragment's filtered entries. The undo and dismiss handlers reach the record this
 * class leaves on the fragment.
 */
package app.accounts;

import app.backup.PendingSyncDao;

import app.database.DatabaseProvider;

import app.backup2.Account2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.Snapshot;
import app.backup2.Transfer;

import app.db.AccountDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.SaveMoneyDbHelper;
import app.db.TransferDao;

import app.util.ValueUtils;

import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import app.serialization.ArrayUtils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrotor.diamondcoming.isavemoney.R;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public final class ItemSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final TransactionListFragment fragment;

    public ItemSwipeCallback(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canSwipe(int position) {
        // Adapter position 0 has no entry in the filtered list, so position p maps to entry p - 1.
        // For example, position 4 reads entry 3.
        int dataIndex = position - 1;
        if (dataIndex < 0 || dataIndex >= fragment.report.filteredEntries.size()) return false;
        Category item = fragment.report.filteredEntries.get(dataIndex);
        // Entries of kinds 5, 9, 4 and 6, and any entry with id 0, cannot be swiped.
        return item.kind != 5 && item.kind != 9 && item.kind != 4 && item.kind != 6 && item.id != 0;
    }

    @Override
    public final void onSwiped(BudgetItem swipeItem, int position) {
        int dataIndex = position - 1;
        // Uses the same index mapping and bounds check as canSwipe, so an out-of-range position
        // does nothing.
        if (dataIndex < 0 || dataIndex >= fragment.report.filteredEntries.size()) return;

        Category deletedItem = fragment.report.filteredEntries.get(dataIndex);
        // The kind and id rules from canSwipe are checked again, so a non-deletable entry is left
        // untouched even if this method is reached.
        if (deletedItem.kind == 5 || deletedItem.kind == 9 || deletedItem.kind == 4 || deletedItem.kind == 6 || deletedItem.id == 0)
            return;

        // The row leaves the screen before its data is deleted. Which adapter is touched depends
        // on the size of the filtered list and on the row's index.
        if (fragment.report.filteredEntries.size() > 3) {
            // With more than three entries, entry 1 drops the balance adapter. The entry whose
            // index is two below the combined adapter's item count drops the summary adapter. Any
            // other row removes item position - 3 from the transaction adapter's list; for
            // example, position 6 removes item 3.
            if (dataIndex == 1) {
                fragment.concatAdapter.removeAdapter(fragment.balanceAdapter);
            } else if (dataIndex == fragment.concatAdapter.getItemCount() - 2) {
                fragment.concatAdapter.removeAdapter(fragment.summaryAdapter);
            } else {
                int txIndex = position - 3;
                fragment.transactionAdapter.items.remove(txIndex);
            }
        } else if (fragment.report.filteredEntries.size() == 3) {
            if (dataIndex == 1) {
                fragment.concatAdapter.removeAdapter(fragment.balanceAdapter);
            } else if (dataIndex == 2) {
                fragment.concatAdapter.removeAdapter(fragment.summaryAdapter);
            }
        } else {
            if (fragment.report.filteredEntries.size() == 2) {
                if (dataIndex == 1) fragment.concatAdapter.removeAdapter(fragment.transferAdapter);
            }
        }

        ExpenseDao expenseDao = new ExpenseDao(fragment.getContext());
        IncomeRepository incomeRepo = new IncomeRepository(fragment.getContext());
        Context context1 = fragment.getContext();
        String[] TRANSFER_COLUMNS = new String[]{"_id", "from_account", "to_account", "type", "amount", "comment", "transaction_date", "active", "insert_date", "last_update", "token"};
        BackupManager backupManager = new BackupManager(context1);
        SQLiteDatabase schemaDb = new SaveMoneyDbHelper(context1).getReadableDatabase();
        // Makes sure the transfer table exists before the transfer queries below. This helper
        // connection is closed straight after.
        schemaDb.execSQL("CREATE TABLE IF NOT EXISTS transfer (_id INTEGER PRIMARY KEY,from_account INTEGER,to_account INTEGER,type INTEGER,amount REAL,comment TEXT,active INTEGER,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        if (schemaDb.isOpen()) schemaDb.close();
        PendingSyncDao pendingSyncDao = new PendingSyncDao(fragment.getContext());

        String[] ACCOUNT_COLUMNS = new String[]{"_id", "name", "balance", "type", "active", "balance_checked", "credit_limit", "saving_goal", "note", "insert_date", "last_update", "token"};
        new BackupManager(context1);
        // Kind 0 is handled as income, kind 1 as expense, and kinds 2 and 3 as transfers. Any
        // other kind deletes nothing, yet the list still reloads and the snackbar still shows.
        switch (deletedItem.kind) {
            case 0: {
                Payment payment = incomeRepo.getById((int) deletedItem.id);
                if (payment != null) {
                    incomeRepo.delete(payment);
                    // The undo snapshot holds the record's JSON, a kind code and the id returned
                    // by the trash insert. The code is 0 for income, 2 for expense and 7 for
                    // transfer.
                    fragment.undoRecord = new Snapshot();
                    fragment.undoRecord.path = payment.toJson().toString();
                    fragment.undoRecord.kind = 0;
                    fragment.undoRecord.id = pendingSyncDao.insertTrash(fragment.undoRecord);
                }
                break;
            }
            case 1: {
                Expense2 expense = expenseDao.findById((int) deletedItem.id);
                if (expense != null) {
                    expenseDao.deleteExpense(expense);
                    fragment.undoRecord = new Snapshot();
                    fragment.undoRecord.path = expense.toJson().toString();
                    fragment.undoRecord.kind = 2;
                    fragment.undoRecord.id = pendingSyncDao.insertTrash(fragment.undoRecord);
                }
                break;
            }
            case 2:
            case 3: {
                Transfer deletedTransfer = null;
                int transferId = (int) deletedItem.id;
                SQLiteDatabase db1 = DatabaseProvider.openDatabase(context1);
                new Transfer();
                // Only a transfer whose active flag is 1 or 9 is found. Otherwise nothing is
                // deleted and no new undo record is made.
                String[] selectionArgs = new String[]{Long.toString(transferId), Integer.toString(1), Integer.toString(9)};
                Cursor cursor1 = db1.query("transfer", TRANSFER_COLUMNS, "_id = ? AND active IN (?, ?)", selectionArgs, null, null, null);
                if (cursor1.moveToFirst()) {
                    deletedTransfer = TransferDao.cursorToTransfer(cursor1);
                }
                cursor1.close();
                if (db1.isOpen()) db1.close();
                if (deletedTransfer != null) {
                    SQLiteDatabase db2 = DatabaseProvider.openDatabase(context1);
                    // Deletes the found row by its id, then tells the backup service that the data
                    // changed.
                    db2.delete("transfer", "_id = ?", new String[]{String.valueOf(deletedTransfer.id)});
                    if (db2.isOpen()) db2.close();
                    backupManager.dataChanged();

                    fragment.undoRecord = new Snapshot();
                    // A non-empty transfer comment becomes the name shown in the snackbar.
                    // Otherwise the snapshot's comment is filled with the source account's type
                    // name and name. If no account with that id and active flag 1 is found, it
                    // gets the deleted-account string instead.
                    if (deletedTransfer.comment != null && !deletedTransfer.comment.equals("")) {
                        deletedItem.name = deletedTransfer.comment;
                    } else {
                        long accountId = deletedTransfer.fromAccount;
                        SQLiteDatabase db = DatabaseProvider.openDatabase(context1);
                        Account2 account = null;
                        new Account2();
                        String[] selectionArgs1 = new String[]{Long.toString(accountId), Integer.toString(1)};
                        Cursor cursor = db.query("accounts", ACCOUNT_COLUMNS, "_id = ? AND active = ?", selectionArgs1, null, null, null);
                        if (cursor.moveToFirst())
                            account = AccountDao.readAccount(cursor);
                        cursor.close();
                        if (db.isOpen())
                            db.close();
                        Account2 transferredFrom = account != null ? account : null;
                        if (transferredFrom != null) {
                            deletedTransfer.comment = ArrayUtils.typeName(transferredFrom.type, fragment.categories) + " / " + transferredFrom.name;
                        } else {
                            deletedTransfer.comment = fragment.getContext().getResources().getString(R.string.has_been_deleted);
                        }
                    }
                    // The snapshot is built after the comment is filled in, so its JSON carries
                    // the generated comment.
                    fragment.undoRecord.path = deletedTransfer.toJson().toString();
                    fragment.undoRecord.kind = 7;
                    fragment.undoRecord.id = pendingSyncDao.insertTrash(fragment.undoRecord);
                    break;
                }
                break;
            }
        }

        // The list is reloaded from storage before the message is shown.
        fragment.reloadTransactions();
        // Uses the entry name in shortened form. For a transfer with a comment, that name was
        // replaced by the comment above.
        String itemName = ValueUtils.shorten(deletedItem.name);
        String message = itemName + " " + fragment.getString(R.string.forever_deleted);

        Snackbar snackbar = Snackbar.make(fragment.emptyContainer, message, Snackbar.LENGTH_LONG);
        // Both handlers get the fragment, and through it they reach the undo record set in the
        // switch.
        snackbar.setAction(fragment.getString(R.string.undo), new UndoClickListener(fragment));
        snackbar.addCallback(new UndoDismissCallback(fragment));
        snackbar.show();
    }
}
