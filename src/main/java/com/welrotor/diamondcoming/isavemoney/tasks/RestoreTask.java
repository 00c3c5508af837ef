/*
 * Restores one trash entry, looked up by the id passed to execute, on a background thread, then
 * hands a result message to the callback on the main thread. The entry's kind selects how its
 * stored JSON is rebuilt: 0 a payment, 1 a budget section with its expenses, 2 an expense, 3 a
 * whole budget through BudgetRestoration, and 7 a transfer. The trash entry is deleted only after
 * its insert or restore call returns. Any caught failure, or an unlisted kind, leaves the message
 * empty.
 */
package com.welrotor.diamondcoming.isavemoney.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.utils.BudgetRestoration;

import app.backup.PendingSyncDao;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.Snapshot;
import app.backup2.Transfer;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.TransferDao;
import app.format.DateFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestoreTask extends AsyncTask<Integer, Void, String> {

    public OnRestoredFromTrash callback;
    public Context context;
    public String[] months;

    public RestoreTask(Context context, OnRestoredFromTrash callback) {
        this.callback = callback;
        this.context = context;
        this.months = context.getResources().getStringArray(R.array.months_array);
    }

    @Override
    public String doInBackground(Integer... data) {
        // The message stays empty unless a branch reaches its able_restore or cannot_restore line.
        String backMessage = "";
        try {

            MonthlyBudgetDao budgetDao = new MonthlyBudgetDao(context);
            BudgetSectionDao categoryDao = new BudgetSectionDao(context);
            ExpenseDao expenseDao = new ExpenseDao(context);
            IncomeRepository expenseDao2 = new IncomeRepository(context);
            PendingSyncDao trashDao = new PendingSyncDao(context);
            TransferDao transactionRepository = new TransferDao(context);

            // data[0] is the trash id; a null result makes trashItem.kind throw, which the outer
            // catch logs.
            Snapshot trashItem = trashDao.getTrash(data[0]);
            // trashItem.path is parsed as the deleted item's JSON in every branch.
            switch (trashItem.kind) {
                case 0:
                    try {
                        JSONObject element = new JSONObject(trashItem.path);
                        Payment income = new Payment();
                        income.fromJson(element);
                        // A payment is put back only while its monthly budget still exists;
                        // otherwise the entry stays in trash and the cannot_restore message names
                        // it.
                        if (budgetDao.findBudget(income.monthlyBudgetId) != null) {
                            expenseDao2.insert(income);
                            trashDao.delete(trashItem);
                            backMessage = context.getString(R.string.able_restore).replace("[name]", income.title);
                        } else {
                            backMessage = context.getString(R.string.cannot_restore).replace("[name]", income.title);
                        }

                    } catch (Exception e) {
                        Log.e("CATEGORY_TYPE", e.getMessage());
                    }
                    break;
                case 1:
                    try {
                        Log.e("CATEGORY_TYPE", trashItem.path);
                        JSONObject element = new JSONObject(trashItem.path);
                        Budget2 category = new Budget2();
                        category.fromJson(element);
                        Log.e("CATEGORY_TYPE", category.toJson().toString());
                        if (budgetDao.findBudget(category.monthlyBudgetId) != null) {
                            // The section is inserted first, so that its new id can be given to
                            // each nested expense.
                            long categoryId = categoryDao.insert(category);
                            // getJSONArray throws if expenses is missing or not an array. At that
                            // point the section is already inserted while the trash entry is kept,
                            // and the same holds if a later expense insert throws.
                            JSONArray expensesArray = element.getJSONArray("expenses");
                            for (int i = 0; i < expensesArray.length(); i++) {
                                JSONObject expenseItem = expensesArray.getJSONObject(i);
                                if (expenseItem != null) {
                                    Expense2 expense = new Expense2();
                                    expense.fromJson(expenseItem);
                                    // Replaces the section id read from the expense JSON with the
                                    // id just inserted, narrowing the long id to int.
                                    expense.budgetSessionId = (int) categoryId;
                                    expenseDao.insertExpense(expense);
                                }
                            }
                            trashDao.delete(trashItem);
                            backMessage = context.getString(R.string.able_restore).replace("[name]", category.title);
                        } else {
                            backMessage = context.getString(R.string.cannot_restore).replace("[name]", category.title);
                        }
                    } catch (Exception e) {
                        Log.e("CATEGORY_TYPE", e.getMessage());
                    }
                    break;
                case 2:
                    try {
                        Log.e("EXPENSES_TYPE", trashItem.path);
                        JSONObject element = new JSONObject(trashItem.path);
                        Expense2 expense = new Expense2();
                        expense.fromJson(element);
                        Log.e("EXPENSES_TYPE", expense.toJson().toString());
                        // An expense needs its budget section to exist, which is checked by the
                        // section id in its own JSON.
                        if (categoryDao.findById(expense.budgetSessionId) != null) {
                            expenseDao.insertExpense(expense);
                            trashDao.delete(trashItem);
                            backMessage = context.getString(R.string.able_restore).replace("[name]", expense.title);
                        } else {
                            backMessage = context.getString(R.string.cannot_restore).replace("[name]", expense.title);
                        }

                    } catch (Exception e) {
                        Log.e("EXPENSES_TYPE", e.getMessage());
                    }
                    break;
                case 3:
                    try {
                        Log.e("EXPENSES_TYPE", trashItem.path);
                        // There is no parent check here; BudgetRestoration rebuilds the budget
                        // directly from the JSON.
                        new BudgetRestoration(context, trashItem.path).restoreBudgets();
                        trashDao.delete(trashItem);
                        // budgetName parses the JSON a second time. If it throws, the budget is
                        // already restored and the entry deleted, but the message stays empty.
                        backMessage = context.getString(R.string.able_restore).replace("[name]", budgetName(trashItem.path));
                    } catch (Exception e) {
                        Log.e("EXPENSES_TYPE", e.getMessage());
                    }
                    break;
                case 7:
                    try {
                        JSONObject object = new JSONObject(trashItem.path);
                        Transfer transaction2 = new Transfer();
                        transaction2.fromJson(object);
                        // Transfers are restored without any parent check, and the message uses
                        // the transfer's comment as the name.
                        transactionRepository.insert(transaction2);
                        trashDao.delete(trashItem);
                        backMessage = context.getString(R.string.able_restore).replace("[name]", transaction2.comment);
                    } catch (Exception e) {
                        Log.e("CATEGORY_TYPE", e.getMessage());
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("RestoreTask", "Restore from trash failed", e);
        }
        return backMessage;
    }

    /** A trashed budget's name, as the trash list shows it. */
    public String budgetName(String content) throws org.json.JSONException {
        // Parses the JSON as a Budget and turns its summary into display text with DateFormatter;
        // malformed JSON throws JSONException to the caller.
        Budget budget = new Budget();
        budget.fromJson(new JSONObject(content));
        return DateFormatter.getDisplayTimeText(budget.toSummary(), context);
    }

    @Override
    public void onPostExecute(String result) {
        // The callback receives an empty string when nothing was restored or an error was caught.
        callback.onRestored(result);
    }

    public interface OnRestoredFromTrash {
        void onRestored(String backMessage);
    }
}
