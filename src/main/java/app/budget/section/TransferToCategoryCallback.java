/*
 * When the category picker returns a choice, opens a TransferLimitDialog set up with this section
 * as source, the chosen category as destination and an amount from the first list row. When the
 * dialog calls refresh, it rereads this section's active row from budget_sections. If the
 * adapter's first row has position 4, its spent field gets that row's stored amount and only row 0
 * is redrawn.
 */
package app.budget.section;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.backup2.Budget2;
import app.backup2.ExpenseRow;
import app.dialogs.SortedListDialog;
import app.db.BudgetSectionDao;
import app.list.BudgetAdapter;

import app.callbacks.RefreshCallback;

import app.database.DatabaseProvider;

public final class TransferToCategoryCallback implements SortedListDialog.SelectionListener {

    public final BudgetSectionFragment fragment;

    public TransferToCategoryCallback(BudgetSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(Bundle values) {
        // Missing keys give 0 for the id and null for the title, as Bundle defaults.
        long subCategoryId = values.getLong("key");
        String categoryTitle = values.getString("value");
        Bundle extras = new Bundle();
        double amount = 0;


        if (fragment.adapter.items.size() > 0) {
            ExpenseRow budgetRow = fragment.adapter.items.get(0);
            // For example, spent 300 and remaining 120 give 180; the amount stays 0 when the list
            // is empty.
            amount = budgetRow.spent - budgetRow.remaining;
        }

        extras.putDouble("limitAmount", amount);
        extras.putLong("CategorySource", fragment.sectionId);
        extras.putLong("CategoryDestination", subCategoryId);
        extras.putString("CategoryDestinationTitle", categoryTitle);

        TransferLimitDialog dialog = new TransferLimitDialog();
        dialog.setArguments(extras);
        dialog.callback = new RefreshCallback() {
            @Override
            public void refresh() {
                // refresh after transfer

                String[] retValues = new String[2];
                Context context = fragment.getContext();
                String[] allColumns = {
                        "_id",
                        "monthly_budget_id",
                        "root_category",
                        "type",
                        "title",
                        "amount",
                        "initial_amount",
                        "comment",
                        "active",
                        "insert_date",
                        "last_update",
                        "token",
                        "position"
                };

                BackupManager bm = new BackupManager(context);
                int categoryId = (int) fragment.sectionId;
                SQLiteDatabase sqldb = DatabaseProvider.openDatabase(context);
                Budget2 budget2 = new Budget2();
                // The selection arguments are the section id and active = 1, so inactive rows are
                // not matched.
                retValues[0] = Integer.toString(categoryId);
                retValues[1] = Integer.toString(1);
                Cursor cursor = sqldb.query(
                        "budget_sections", allColumns, "_id = ? AND active = ? ",
                        retValues, null, null, null
                );
                // With no matching active row budget2 becomes null, which skips the adapter update
                // below.
                if (cursor.moveToFirst()) {
                    budget2 = BudgetSectionDao.readBudgetSection(cursor);
                } else {
                    budget2 = null;
                }
                // Cursor and database are closed before the adapter is touched.
                cursor.close();
                if (sqldb.isOpen())
                    sqldb.close();

                if (fragment.adapter.items.size()>0 && budget2 != null) {
                    BudgetAdapter adapter = fragment.adapter;
                    double finalBudget = budget2.amount;
                    // Only a first row with position 4 is changed; its spent takes the section's
                    // stored amount, and only that item is redrawn.
                    if (adapter.items.size()>0 && adapter.items.get(0).position == 4){
                        adapter.items.get(0).spent = finalBudget;
                        adapter.notifyItemChanged(0);
                    }
                }

            }

        };
        dialog.show(fragment.getChildFragmentManager(), "transferToCategory");
    }
}
