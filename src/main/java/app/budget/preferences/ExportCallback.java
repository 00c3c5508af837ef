/*
 * Handles both outcomes of a confirmation for one dashboard row. On confirm, export deletes that
 * row's record from the database, queues a JSON copy of it as a Snapshot through PendingSyncDao,
 * reloads the list and shows a snackbar whose action re-imports that snapshot through
 * DeleteClickListener. On cancel, the row goes back into the adapter at the index it came from.
 */
package app.budget.preferences;

import app.backup.PendingSyncDao;

import confirm.ConfirmHelper;

import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.Settings;
import app.backup2.Snapshot;

import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;

import app.util.ValueUtils;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExportCallback implements ConfirmHelper.Callback {
    public final DashboardFragment fragment;
    /**
     * The row being handled; its retries value picks the export branch and its lastRun is the
     * record id.
     */
    public final Settings item;
    /**
     * Index the row had in the adapter's list, used only by onCancel.
     */
    public final int position;

    public ExportCallback(DashboardFragment dashboardFragment, int i, Settings settings) {
        this.fragment = dashboardFragment;
        this.position = i;
        this.item = settings;
    }

    @Override
    public final void export() {
        DashboardFragment dashboardFragment = this.fragment;
        Settings settings = this.item;
        // Read up front so the snackbar can still name the row after its record is gone.
        String label = settings.label;
        // Stays null unless a branch finishes enqueueing, and DeleteClickListener ignores clicks
        // when it is null.
        Snapshot snapshot = null;
        try {
            BudgetSectionDao budgetSectionDao = new BudgetSectionDao(dashboardFragment.getContext());
            IncomeRepository incomeRepository = new IncomeRepository(dashboardFragment.getContext());
            ExpenseDao expenseDao = new ExpenseDao(dashboardFragment.getContext());
            PendingSyncDao pendingSyncDao = new PendingSyncDao(dashboardFragment.getContext());
            // Retries 124: a budget section is queued with its expenses nested under "expenses" as
            // kind 1.
            if (settings.retries == 124) {
                Budget2 budget = budgetSectionDao.getById((int) settings.lastRun);
                // Expenses are fetched before the section is deleted so they can still be copied
                // into the JSON.
                ArrayList<Expense2> expenses = expenseDao.findByBudgetSection((int) settings.lastRun);
                budgetSectionDao.delete(budget);
                if (budget != null) {
                    JSONObject json = budget.toJson();
                    JSONArray expensesJson = new JSONArray();
                    Iterator it = expenses.iterator();
                    while (it.hasNext()) {
                        expensesJson.put(((Expense2) it.next()).toJson());
                    }
                    // If adding the array fails, the section is still queued, just without its
                    // expenses.
                    try {
                        json.put("expenses", expensesJson);
                    } catch (Exception ignored) {
                    }
                    Snapshot pending = new Snapshot();
                    pending.path = json.toString();
                    pending.kind = 1;
                    // enqueue's return value becomes the snapshot id that DeleteClickListener
                    // later hands to ImportTask.
                    pending.id = pendingSyncDao.enqueue(pending);
                    snapshot = pending;
                }
            } else if (settings.retries == 123 || settings.retries == 37) {
                Payment income = incomeRepository.getById((int) settings.lastRun);
                incomeRepository.delete(income);
                Snapshot pending = new Snapshot();
                pending.path = income.toJson().toString();
                pending.kind = 0;
                pending.id = pendingSyncDao.enqueue(pending);
                snapshot = pending;
            } else if (settings.retries == 38) {
                Budget2 budget = budgetSectionDao.getById((int) settings.lastRun);
                ArrayList incomes = incomeRepository.getByCategory((int) settings.lastRun);
                budgetSectionDao.delete(budget);
                if (budget != null) {
                    JSONObject json = budget.toJson();
                    JSONArray incomesJson = new JSONArray();
                    Iterator it = incomes.iterator();
                    while (it.hasNext()) {
                        incomesJson.put(((Payment) it.next()).toJson());
                    }
                    try {
                        json.put("incomes", incomesJson);
                    } catch (Exception ignored) {
                    }
                    Snapshot pending = new Snapshot();
                    pending.path = json.toString();
                    pending.kind = 1;
                    pending.id = pendingSyncDao.enqueue(pending);
                    snapshot = pending;
                }
            }
        } catch (Exception ignored) {
        }
        // Reloading after the delete drops the removed row from the list.
        dashboardFragment.loadBudgetData();
        Snackbar snackbar = Snackbar.g(dashboardFragment.tipCard, ValueUtils.format(label) + " " + dashboardFragment.getStringById(2132018537));
        snackbar.h(dashboardFragment.getStringById(2132018538), new DeleteClickListener(dashboardFragment, snapshot));
        snackbar.i();
        snackbar.j();
    }

    @Override
    public final void onCancel() {
        TransactionListAdapter transactionListAdapter = this.fragment.budgetAdapter;
        // The index must be between 0 and the list size, or List.add throws
        // IndexOutOfBoundsException; the whole list is then redrawn.
        transactionListAdapter.items.add(this.position, this.item);
        transactionListAdapter.notifyDataSetChanged();
    }
}
