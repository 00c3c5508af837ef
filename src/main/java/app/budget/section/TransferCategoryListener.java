/*
 * Starts a transfer from the shown income section to a section picked in a list dialog. It derives
 * the amount limit from the list's header row and opens TransferLimitDialog with the source,
 * destination and limit. When the dialog calls back, it reloads the source section from the
 * budget_sections table and updates the header row's paidAmount in place.
 */
package app.budget.section;

import app.database.DatabaseProvider;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.backup2.Budget2;
import app.backup2.ExpenseDetail;
import app.callbacks.RefreshCallback;
import app.dialogs.SortedListDialog;
import app.db.BudgetSectionDao;
import app.list.SummaryAdapter;

public final class TransferCategoryListener implements SortedListDialog.SelectionListener {
    public final IncomeDetailsFragment fragment;

    public TransferCategoryListener(IncomeDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(Bundle result) {
        long destinationId = result.getLong("key");
        String destinationTitle = result.getString("value");

        Bundle args = new Bundle();
        IncomeDetailsFragment f = fragment;
        double limitAmount;
        // Item 0 is taken as the header built by buildRows, and the limit is the section amount
        // minus spending, so 500 with 320 spent gives 180. An empty list gives 0.
        if (f.adapter.items.size() > 0) {
            ExpenseDetail header = f.adapter.items.get(0);
            limitAmount = header.paidAmount - header.remaining;
        } else {
            limitAmount = 0.0;
        }
        args.putDouble("limitAmount", limitAmount);
        args.putLong("CategorySource", f.categoryId);
        args.putLong("CategoryDestination", destinationId);
        args.putString("CategoryDestinationTitle", destinationTitle);

        TransferLimitDialog dialog = new TransferLimitDialog();
        dialog.setArguments(args);
        dialog.callback = new RefreshCallback() {
            @Override
            public void refresh() {
                Context ctx = fragment.getContext();
                String[] columns = {"_id", "monthly_budget_id", "root_category", "type", "title", "amount",
                        "initial_amount", "comment", "active", "insert_date", "last_update", "token", "position"};

                BackupManager backupManager = new BackupManager(ctx);
                IncomeDetailsFragment frag = fragment;

                SQLiteDatabase db = DatabaseProvider.openDatabase(ctx);
                new Budget2();
                Budget2 cat = null;

                // Only an active row with the source section's id is read; if none matches, cat
                // stays null and the header is left unchanged.
                Cursor cursor = db.query("budget_sections", columns, "_id = ? AND active = ? ",
                        new String[]{Integer.toString((int) frag.categoryId), Integer.toString(1)}, null, null, null);
                if (cursor.moveToFirst()) {
                    cat = BudgetSectionDao.readBudgetSection(cursor);
                }
                cursor.close();

                if (db.isOpen()) {
                    db.close();
                }

                if (frag.adapter.items.size() > 0 && cat != null) {
                    SummaryAdapter adapter = frag.adapter;
                    double amount = cat.amount;
                    if (adapter.items.size() > 0) {
                        // Only paidAmount changes and only row 0 is redrawn, and only when that
                        // row is the kind 4 header; remaining is not recomputed here.
                        if (adapter.items.get(0).kind == 4) {
                            adapter.items.get(0).paidAmount = amount;
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            }
        };
        dialog.show(fragment.getChildFragmentManager(), "transferToCategory");
    }
}
