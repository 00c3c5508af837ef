package com.welrotor.diamondcoming.isavemoney.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.utils.BudgetRestoration;

import lib.core.finance.data.BudgetDao;
import lib.core.finance.data.CategoryDao;
import lib.core.finance.data.ExpenseDao;
import lib.core.finance.data.ExpenseDao2;
import lib.core.finance.data.TrashDao;
import lib.core.finance.data.TransactionRepository;
import lib.core.finance.model.Category;
import lib.core.finance.model.Expense;
import lib.core.finance.model.Income;
import lib.core.finance.model.Transaction2;
import lib.core.finance.model.TrashItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Restores one trash item by id into its original table and deletes it from the trash once it has
 * been reinserted.
 */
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
        // Stays empty if the item type is unknown or any step throws, and the callback then
        // receives an empty string.
        String backMessage = "";
        try {

            BudgetDao budgetDao = new BudgetDao(context);
            CategoryDao categoryDao = new CategoryDao(context);
            ExpenseDao expenseDao = new ExpenseDao(context);
            ExpenseDao2 expenseDao2 = new ExpenseDao2(context);
            TrashDao trashDao = new TrashDao(context);
            TransactionRepository transactionRepository = new TransactionRepository(context);

            TrashItem trashItem = trashDao.getById(data[0]);
            // Types: 0 income, 1 category with its expenses, 2 expense, 3 budget, 7 transaction;
            // any other type does nothing.
            switch (trashItem.type) {
                case 0:
                    try {
                        JSONObject element = new JSONObject(trashItem.content);
                        Income income = new Income();
                        income.fromJson(element);
                        // An income is restored only if its budget still exists; otherwise the
                        // item stays in the trash.
                        if (budgetDao.getById(income.budgetId) != null) {
                            expenseDao2.insert(income);
                            trashDao.delete(trashItem);
                            backMessage = context.getString(R.string.able_restore).replace("[name]", income.title);
                        } else {
                            backMessage = context.getString(R.string.cannot_restore).replace("[name]", income.title);
                        }

                    } catch (Exception e) {
                        // getMessage may be null, and Log.e then throws; the outer catch swallows
                        // that as well.
                        Log.e("CATEGORY_TYPE", e.getMessage());
                    }
                    break;
                case 1:
                    try {
                        Log.e("CATEGORY_TYPE", trashItem.content);
                        JSONObject element = new JSONObject(trashItem.content);
                        Category category = new Category();
                        category.fromJson(element);
                        Log.e("CATEGORY_TYPE", category.toJson().toString());
                        // The category is restored only if its parent budget still exists.
                        if (budgetDao.getById(category.budgetId) != null) {
                            long categoryId = categoryDao.insert(category);
                            // Expenses are linked to the new category id, not the one stored in
                            // the JSON. A missing "expenses" array throws after the category has
                            // already been inserted, leaving the item in the trash.
                            JSONArray expensesArray = element.getJSONArray("expenses");
                            for (int i = 0; i < expensesArray.length(); i++) {
                                JSONObject expenseItem = expensesArray.getJSONObject(i);
                                if (expenseItem != null) {
                                    Expense expense = new Expense();
                                    expense.fromJson(expenseItem);
                                    // The inserted row id is narrowed to int; ids beyond the int
                                    // range would wrap.
                                    expense.categoryId = (int) categoryId;
                                    expenseDao.insert(expense);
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
                        Log.e("EXPENSES_TYPE", trashItem.content);
                        JSONObject element = new JSONObject(trashItem.content);
                        Expense expense = new Expense();
                        expense.fromJson(element);
                        Log.e("EXPENSES_TYPE", expense.toJson().toString());
                        // An expense needs its category to exist, so a category deleted separately
                        // must be restored first.
                        if (categoryDao.getById(expense.categoryId) != null) {
                            expenseDao.insert(expense);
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
                        Log.e("EXPENSES_TYPE", trashItem.content);
                        // Budget and transaction restores run without any parent check.
                        new BudgetRestoration(context, trashItem.content).restoreBudgets();
                        trashDao.delete(trashItem);
                        backMessage = context.getString(R.string.able_restore).replace("[name]", trashItem.getDisplayName(context, months));
                    } catch (Exception e) {
                        Log.e("EXPENSES_TYPE", e.getMessage());
                    }
                    break;
                case 7:
                    try {
                        JSONObject object = new JSONObject(trashItem.content);
                        Transaction2 transaction2 = new Transaction2();
                        transaction2.fromJson(object);
                        transactionRepository.insert(transaction2);
                        trashDao.delete(trashItem);
                        backMessage = context.getString(R.string.able_restore).replace("[name]", transaction2.title);
                    } catch (Exception e) {
                        Log.e("CATEGORY_TYPE", e.getMessage());
                    }
                    break;
            }
        } catch (Exception e) {

        }
        return backMessage;
    }

    @Override
    public void onPostExecute(String result) {
        callback.onRestored(result);
    }

    public interface OnRestoredFromTrash {
        void onRestored(String backMessage);
    }
}
