/*
 * Applies one queued sync item to the local database on a background thread. doInBackground loads
 * the item by the id passed to execute and parses the JSON text in its path field. Based on the
 * item's kind, it writes an income, a category with expenses, an expense, a whole monthly budget,
 * a transfer, a subcategory or an income category through the matching DAO. The item is deleted
 * from the queue only after its write succeeds, and that same step sets the result to true.
 * onPostExecute then notifies the listener.
 */
package app.sync;

import app.backup.PendingSyncDao;
import app.backup3.BackupImporter;

import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.SubCategoryDao;
import app.db.TransferDao;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.Snapshot;
import app.backup2.Transaction;
import app.backup2.Transfer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Integer argument is the queued item's id, and the Boolean result reports whether that item
 * was applied and removed.
 */
public final class ImportTask extends AsyncTask<Integer, Float, Boolean> {
    /**
     * Called once, on the main thread, after the background work ends.
     */
    public final Listener importer;
    public final Context context;

    public ImportTask(Context context, Listener importer) {
        this.importer = importer;
        this.context = context;
    }


    @Override
    public final Boolean doInBackground(Integer... items) {
        // Stays false unless a case reaches its delete; any exception before that point leaves it
        // false.
        boolean isSuccess = false;

        try {
            MonthlyBudgetDao monthlyBudgetDao = new MonthlyBudgetDao(context);
            BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);
            ExpenseDao expenseDao = new ExpenseDao(context);
            SubCategoryDao subCategoryDao = new SubCategoryDao(context);
            IncomeRepository incomeRepo = new IncomeRepository(context);
            PendingSyncDao pendingSyncDao = new PendingSyncDao(context);
            TransferDao transferDao = new TransferDao(context);

            Snapshot snapshot = pendingSyncDao.getTrash(items[0]);
            // Only kinds 0, 1, 2, 3, 7, 8 and 9 are handled. Any other kind matches no case,
            // returns false and leaves the item queued.
            switch (snapshot.kind) {
                // An income is inserted only when the monthly budget it names exists. Otherwise
                // the item stays in the queue for a later run, with a false result.
                case 0:
                    try {
                        String itemContent = snapshot.path;

                        JSONObject jsonObject = new JSONObject(itemContent);
                        Payment payment = new Payment();
                        payment.fromJson(jsonObject);
                        final Budget group = monthlyBudgetDao.findBudget(payment.monthlyBudgetId);

                        if (group != null) {
                            incomeRepo.insert(payment);
                            pendingSyncDao.delete(snapshot);
                            isSuccess = true;
                        }
                    } catch (Exception ex) {
                        Log.e("CATEGORY_TYPE", ex.getMessage());
                    }
                    break;
                // A category is applied only when its monthly budget exists, and upsertByToken
                // returns the row id its expenses are tied to.
                case 1:
                    try {
                        Log.e("CATEGORY_TYPE", snapshot.path);
                        String itemContent = snapshot.path;
                        JSONObject jsonObject = new JSONObject(itemContent);
                        final Budget2 singleCategory = new Budget2();
                        singleCategory.fromJson(jsonObject);
                        Log.e("CATEGORY_TYPE", singleCategory.toMap().toString());

                        final Budget group = monthlyBudgetDao.findBudget(singleCategory.monthlyBudgetId);

                        if (group != null) {
                            //first create the category and get the id
                            long categoryId = budgetSectionDao.upsertByToken(singleCategory);
                            //second create its expenses
                            JSONArray expenseArray = jsonObject.getJSONArray("expenses");
                            for (int i = 0; i < expenseArray.length(); i++) {
                                JSONObject expenseJson = expenseArray.getJSONObject(i);
                                if (expenseJson != null) {
                                    Expense2 expense = new Expense2();
                                    expense.fromJson(expenseJson);
                                    // For example, if the upsert returns 15, every expense in this
                                    // category is stored with budgetSessionId 15.
                                    expense.budgetSessionId = (int) categoryId;
                                    expenseDao.insertExpense(expense);
                                }
                            }
                            pendingSyncDao.delete(snapshot);
                            isSuccess = true;
                        }
                    } catch (Exception ex) {
                        Log.e("CATEGORY_TYPE", ex.getMessage());
                    }
                    break;
                // A lone expense is inserted only when the category named by its budgetSessionId
                // exists; otherwise it waits in the queue.
                case 2:
                    try {
                        Log.v("EXPENSES_TYPE", snapshot.path);
                        String itemContent = snapshot.path;
                        JSONObject jsonObject = new JSONObject(itemContent);
                        final Expense2 expense = new Expense2();
                        expense.fromJson(jsonObject);
                        Log.v("EXPENSES_TYPE", expense.toMap().toString());

                        final Budget2 category = budgetSectionDao.findById(expense.budgetSessionId);
                        if (category != null) {
                            expenseDao.insertExpense(expense);
                            pendingSyncDao.delete(snapshot);
                            isSuccess = true;
                        }
                    } catch (Exception ex) {
                        Log.e("EXPENSES_TYPE", ex.getMessage());
                    }
                    break;
                // A whole monthly budget is passed to the backup3 importer. A JSONException,
                // including one from parsing the text, is caught inside this case, so the item is
                // still deleted and counted as a success.
                case 3:
                    try {
                        Log.e("EXPENSES_TYPE", snapshot.path);
                        String itemContent = snapshot.path;
                        try {
                            new BackupImporter(this.context, itemContent).importMonthlyBudget(new JSONObject(itemContent));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pendingSyncDao.delete(snapshot);
                        isSuccess = true;
                    } catch (Exception ex) {
                        Log.e("EXPENSES_TYPE", ex.getMessage());
                    }
                    break;
                // A transfer is inserted without checking for any parent row, so only a parse or
                // insert failure keeps it queued.
                case 7:
                    try {
                        String itemContent = snapshot.path;
                        JSONObject jsonObject = new JSONObject(itemContent);
                        final Transfer transference = new Transfer();
                        transference.fromJson(jsonObject);
                        transferDao.insert(transference);
                        pendingSyncDao.delete(snapshot);
                        isSuccess = true;
                    } catch (Exception ex) {
                        Log.e("CATEGORY_TYPE", ex.getMessage());
                    }
                    break;
                // The subcategory's parent is looked up by its categoryId before anything is
                // written.
                case 8:
                    try {
                        Log.v("EXPENSE_SUBCATEGORY", "ID: " + snapshot.id + " Content:" + snapshot.path);
                        String itemContent = snapshot.path;
                        JSONObject jsonObject = new JSONObject(itemContent);
                        final Transaction subcategory = new Transaction();
                        subcategory.fromJson(jsonObject);
                        Log.v("EXPENSE_SUBCATEGORY", subcategory.toMap().toString());
                        final Budget2 category = budgetSectionDao.findById(subcategory.categoryId);
                        // A subcategory with expenses waits in the queue until its category
                        // exists; one without expenses is inserted even when its category is missing.
                        if (category == null && !jsonObject.isNull("expenses")) {
                            break;
                        }
                        // The subcategory is inserted first so its new row id can be stamped on
                        // each of its expenses.
                        long subcategoryId = subCategoryDao.insert(subcategory);
                        // Because of the earlier break, any subcategory that still has expenses
                        // here has a category, so this test passes exactly when "expenses" is
                        // present and not null.
                        if (category != null && !jsonObject.isNull("expenses")) {
                            JSONArray expenseArray = jsonObject.getJSONArray("expenses");
                            for (int i = 0; i < expenseArray.length(); i++) {
                                JSONObject expenseJson = expenseArray.getJSONObject(i);
                                Expense2 expense = new Expense2();
                                // Every expense in the array is tied to the subcategory just
                                // inserted.
                                expense.subcategoryId = (int) subcategoryId;
                                expense.fromJson(expenseJson);
                                expenseDao.insertExpense(expense);
                            }
                        }
                        // the subcategory is stored, so this counts as done even if removal fails
                        isSuccess = true;
                        pendingSyncDao.delete(snapshot);
                        isSuccess = true;
                    } catch (Exception ex) {
                        Log.e("EXPENSES_TYPE", ex.getMessage());
                    }
                    break;
                // An income category works like case 1, but its children are payments under
                // "incomes". Each payment is tied to the category through categoryId rather than a
                // budget id.
                case 9:
                    try {
                        Log.e("INCOME_CATEGORY", snapshot.path);
                        String itemContent = snapshot.path;
                        JSONObject jsonObject = new JSONObject(itemContent);
                        final Budget2 singleCategory = new Budget2();
                        singleCategory.fromJson(jsonObject);
                        Log.e("INCOME_CATEGORY", singleCategory.toMap().toString());

                        final Budget group = monthlyBudgetDao.findBudget(singleCategory.monthlyBudgetId);
                        if (group != null) {
                            //first create the category and get the id
                            long categoryId = budgetSectionDao.upsertByToken(singleCategory);
                            //second create its payments
                            JSONArray incomeArray = jsonObject.getJSONArray("incomes");
                            for (int i = 0; i < incomeArray.length(); i++) {
                                JSONObject jsonObj = incomeArray.getJSONObject(i);
                                if (jsonObj != null) {
                                    Payment payment = new Payment();
                                    payment.fromJson(jsonObj);
                                    payment.categoryId = (int) categoryId;
                                    incomeRepo.insert(payment);
                                }
                            }

                            pendingSyncDao.delete(snapshot);
                            isSuccess = true;
                        }
                    } catch (Exception ex) {
                        Log.e("CATEGORY_TYPE", ex.getMessage());
                    }
                    break;
            }
        } catch (Exception ex) {
            Log.e("CATEGORY_TYPE", ex.getMessage());
        }

        return isSuccess;
    }

    @Override
    public final void onPostExecute(Boolean isSuccess) {
        this.importer.onImportFinished();
    }

    /**
     * Callback that the task calls once its single import attempt has finished.
     */
    public interface Listener {
        void onImportFinished();
    }
}
