/*
 * Builds the JSON sheet for one monthly budget. The sheet holds the budget's own fields, localized
 * sheet headings, its incomes, and its budget sections, with each section carrying its expenses.
 * Incomes and expenses are filtered by transaction date against the inclusive range
 * startDate..endDate, unless startDate is 0. Each kept row is enriched through separate lookups of
 * its payer or payee, its account, its category or subcategory, and its label. Every lookup opens
 * its own database connection and closes it again, so the constructor's fields are the only state
 * shared between calls.
 */
package app.export2;

import com.welrotor.diamondcoming.isavemoney.R;
import app.db.ItemDao;
import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.Payment;
import app.backup2.SavingGoal;
import app.backup2.Transaction;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.db.PayerDao;
import app.db.SaveMoneyDbHelper;
import app.db.SubCategoryDao;

import app.format.DateFormatter;

import app.database.DatabaseProvider;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BudgetSheetExporter {

    /**
     * Id of the monthly budget looked up by toJson; BudgetExporter narrows the budget's long id to
     * int when it creates this object.
     */
    public final int budgetId;
    public final Context context;
    public final long endDate;
    /**
     * A startDate of 0 turns off the date filter in both incomesJson and expensesJson; otherwise
     * both bounds are inclusive.
     */
    public final long startDate;

    public BudgetSheetExporter(Context context, int budgetId, long startDate, long endDate) {
        this.context = context;
        this.budgetId = budgetId;
        context.getResources().getStringArray(2130903066);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Returns an empty JSONObject when findBudget finds no budget for the id, and otherwise
     * returns the budget's own JSON with headings and the nested arrays added.
     */
    public final JSONObject toJson() {
        Context context = this.context;
        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();
        new BackupManager(context);
        MonthlyBudgetDao monthlyBudgetDao = new MonthlyBudgetDao(context);
        Budget budget = monthlyBudgetDao.findBudget(this.budgetId);
        JSONObject result = new JSONObject();
        if (budget != null) {
            // The result is replaced rather than merged, so the budget's JSON becomes the base
            // object that every later key is added to.
            result = budget.toJson();
            try {
                result.put("lang", context.getString(R.string.lang));
                result.put("net_dispose_income", context.getString(R.string.net_dispose_income));
                result.put("total_expenditure", context.getString(R.string.total_expenditure));
                // The month label is formatted by DateFormatter from the budget's summary.
                result.put("budget_month", DateFormatter.getDisplayTimeText(budget.toSummary(), context));
                result.put("budget_name", context.getResources().getString(R.string.budget));
                result.put("sheet_budget", context.getResources().getString(R.string.sheet_budget));
                result.put("sheet_actual", context.getResources().getString(R.string.sheet_actual));
                result.put("sheet_variance", context.getResources().getString(R.string.sheet_variance));
                result.put("sheet_incomes", context.getResources().getString(R.string.sheet_incomes));
                result.put("sheet_expenses", context.getResources().getString(R.string.sheet_expenses));
                result.put("sheet_saving", context.getResources().getString(R.string.sheet_saving));
                // incomes and categories are the last puts, so a JSONException from any earlier
                // put leaves both of them out of the sheet.
                result.put("incomes", incomesJson(budget.budgetId));
                result.put("categories", categoriesJson(budget.budgetId));
            } catch (JSONException ignored) {
            }
        }
        return result;
    }

    /**
     * Lists the sections of the given budget through listByBudget with a second argument of 0, and
     * attaches each section's expenses under "expenses". A JSONException ends the loop early, and
     * the sections added so far are returned.
     */
    public final JSONArray categoriesJson(long monthlyBudgetId) {
        JSONArray categories = new JSONArray();
        Iterator it = new BudgetSectionDao(this.context).listByBudget((int) monthlyBudgetId, 0).iterator();
        try {
            while (it.hasNext()) {
                Budget2 budgetSection = (Budget2) it.next();
                JSONObject json = budgetSection.toJson();
                // Expenses are looked up by the section's own id, not by the monthly budget id.
                json.put("expenses", expensesJson(budgetSection.id));
                categories.put(json);
            }
        } catch (JSONException ignored) {
        }
        return categories;
    }

    /**
     * For each expense in the section that falls in range, returns its JSON with payee, account,
     * subcategory and label objects added wherever a lookup finds a match. An empty section gives
     * an empty array.
     */
    public final JSONArray expensesJson(long budgetSectionId) {
        JSONArray expenses = new JSONArray();
        Context context = this.context;
        ArrayList<Expense2> sectionExpenses = new ExpenseDao(context).findByBudgetSectionAssignTokens((int) budgetSectionId);
        // The column arrays are built once per call and reused for the lookups of every expense.
        String[] payeeColumns = {"_id", "name", "balance", "telephone", "address", "active", "is_loan", "loan_amount", "due_date",
                "insert_date", "last_update", "token"};
        new BackupManager(context);
        String[] accountColumns = {"_id", "name", "balance", "type", "active", "balance_checked", "credit_limit", "saving_goal",
                "note", "insert_date", "last_update", "token"};
        new BackupManager(context);
        Iterator<Expense2> it = sectionExpenses.iterator();
        while (it.hasNext()) {
            Expense2 expense = it.next();
            // Example: with startDate 100 and endDate 200, an expense dated 200 is kept and one
            // dated 201 is dropped; with startDate 0, every expense is kept.
            boolean inRange = true;
            if (this.startDate != 0) {
                inRange = false;
                if (expense.transactionDate >= this.startDate && expense.transactionDate <= this.endDate) {
                    inRange = true;
                }
            }
            if (inRange) {
                JSONObject json = expense.toJson();
                long payeeId = expense.payee;
                // The payee lookup requires active = 1; when no row matches, contact stays null
                // and the "payee" key is left out.
                SQLiteDatabase payeeDatabase = DatabaseProvider.openDatabase(context);
                new Contact();
                String[] payeeArgs = new String[2];
                payeeArgs[0] = Long.toString(payeeId);
                payeeArgs[1] = Integer.toString(1);
                Contact contact = null;
                Cursor payeeCursor = payeeDatabase.query("payees", payeeColumns, "_id = ? AND active = ?", payeeArgs, null, null, null);
                // Only the first matching row is read.
                if (payeeCursor.moveToFirst()) {
                    contact = PayeeMapper.cursorToPayee(payeeCursor);
                }
                payeeCursor.close();
                if (payeeDatabase.isOpen()) {
                    payeeDatabase.close();
                }
                long accountId = expense.account;
                // The account lookup uses the same pattern on its own fresh connection and also
                // requires active = 1.
                SQLiteDatabase accountDatabase = DatabaseProvider.openDatabase(context);
                new Account2();
                String[] accountArgs = new String[2];
                accountArgs[0] = Long.toString(accountId);
                accountArgs[1] = Integer.toString(1);
                Account2 account = null;
                Cursor accountCursor = accountDatabase.query("accounts", accountColumns, "_id = ? AND active = ?", accountArgs, null, null, null);
                if (accountCursor.moveToFirst()) {
                    account = AccountDao.readAccount(accountCursor);
                }
                accountCursor.close();
                if (accountDatabase.isOpen()) {
                    accountDatabase.close();
                }
                // This try covers every enrichment put; if one throws, the remaining keys are
                // skipped, but the expense is still appended below.
                try {
                    if (contact != null) {
                        json.put("payee", contact.toJson());
                    }
                    if (account != null) {
                        json.put("account", account.toJson());
                    }
                    Transaction transaction = null;
                    long subcategoryId = expense.subcategoryId;
                    String[] subcategoryColumns = {"_id", "category_id", "type", "title", "amount", "note", "active", "position",
                            "insert_date", "last_update", "token", "expanded"};
                    new BackupManager(context);
                    new SaveMoneyDbHelper(context).getReadableDatabase().close();
                    SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(context).getReadableDatabase();
                    new Transaction();
                    String[] subcategoryArgs = new String[3];
                    subcategoryArgs[0] = Long.toString(subcategoryId);
                    subcategoryArgs[1] = Integer.toString(1);
                    subcategoryArgs[2] = Integer.toString(9);
                    // Unlike the payee and account lookups, a subcategory matches when its active
                    // value is either 1 or 9.
                    Cursor subcategoryCursor = readableDatabase.query("sub_sections", subcategoryColumns, "_id = ? AND active IN (?, ?)", subcategoryArgs, null, null, null);
                    if (subcategoryCursor.moveToFirst()) {
                        transaction = SubCategoryDao.cursorToSubCategory(subcategoryCursor);
                    }
                    subcategoryCursor.close();
                    if (readableDatabase.isOpen()) {
                        readableDatabase.close();
                    }
                    if (transaction != null) {
                        json.put("subcategory", transaction.toJson());
                    }
                    int labelId = expense.labelId;
                    ItemDao backupHelper = new ItemDao(this.context);
                    ExpenseRecord expenseById = null;
                    // A label id of 0 or less skips the lookup, and a null result from findById
                    // also leaves the "label" key out.
                    if (labelId > 0) {
                        expenseById = backupHelper.findById(labelId);
                    }
                    JSONObject labelJson = null;
                    if (expenseById != null) {
                        labelJson = expenseById.toJson();
                    }
                    if (labelJson != null) {
                        json.put("label", labelJson);
                    }
                } catch (JSONException ignored) {
                }
                // Each in-range expense is appended even when none of its lookups matched.
                expenses.put(json);
            }
        }
        return expenses;
    }

    /**
     * Works the same way as expensesJson, but for the payments of a monthly budget: each kept
     * payment is enriched with its payer, account, budget section under "category", and label.
     */
    public final JSONArray incomesJson(long monthlyBudgetId) {
        JSONArray incomes = new JSONArray();
        Context context = this.context;
        // Incomes are fetched by the monthly budget id, not per section, so they are listed once
        // at the sheet level.
        ArrayList<Payment> byMonthlyBudget = new IncomeRepository(context).getByMonthlyBudget((int) monthlyBudgetId);
        String[] payerColumns = {"_id", "name", "balance", "telephone", "address", "active", "is_collection", "saving_goal",
                "due_date", "insert_date", "last_update", "token"};
        new BackupManager(context);
        String[] accountColumns = {"_id", "name", "balance", "type", "active", "balance_checked", "credit_limit", "saving_goal",
                "note", "insert_date", "last_update", "token"};
        new BackupManager(context);
        Iterator<Payment> it = byMonthlyBudget.iterator();
        while (it.hasNext()) {
            Payment payment = it.next();
            boolean inRange = true;
            if (this.startDate != 0) {
                inRange = false;
                // Uses the same inclusive filter as expensesJson; startDate 0 keeps every payment.
                if (payment.transactionDate >= this.startDate && payment.transactionDate <= this.endDate) {
                    inRange = true;
                }
            }
            if (inRange) {
                JSONObject json = payment.toJson();
                long payerId = payment.payerId;
                // The payer row is read from payers, mapped by PayerDao.cursorToPayer, and
                // requires active = 1.
                SQLiteDatabase payerDatabase = DatabaseProvider.openDatabase(context);
                new SavingGoal();
                String[] payerArgs = new String[2];
                payerArgs[0] = Long.toString(payerId);
                payerArgs[1] = Integer.toString(1);
                SavingGoal savingGoal = null;
                Cursor payerCursor = payerDatabase.query("payers", payerColumns, "_id = ? AND active = ?", payerArgs, null, null, null);
                if (payerCursor.moveToFirst()) {
                    savingGoal = PayerDao.cursorToPayer(payerCursor);
                }
                payerCursor.close();
                if (payerDatabase.isOpen()) {
                    payerDatabase.close();
                }
                long accountId = payment.accountId;
                // Each payment opens and closes a separate connection for each lookup, so the
                // number of connections opened grows with the number of payments.
                SQLiteDatabase accountDatabase = DatabaseProvider.openDatabase(context);
                new Account2();
                String[] accountArgs = new String[2];
                accountArgs[0] = Long.toString(accountId);
                accountArgs[1] = Integer.toString(1);
                Account2 account = null;
                Cursor accountCursor = accountDatabase.query("accounts", accountColumns, "_id = ? AND active = ?", accountArgs, null, null, null);
                if (accountCursor.moveToFirst()) {
                    account = AccountDao.readAccount(accountCursor);
                }
                accountCursor.close();
                if (accountDatabase.isOpen()) {
                    accountDatabase.close();
                }
                try {
                    if (savingGoal != null) {
                        json.put("payer", savingGoal.toJson());
                    }
                    if (account != null) {
                        json.put("account", account.toJson());
                    }
                    Budget2 budget2 = null;
                    int categoryId = payment.categoryId;
                    String[] categoryColumns = {"_id", "monthly_budget_id", "root_category", "type", "title", "amount",
                            "initial_amount", "comment", "active", "insert_date", "last_update", "token", "position"};
                    new BackupManager(context);
                    // The category is read from budget_sections through its own helper connection
                    // and requires active = 1, so a deactivated section leaves the "category" key
                    // out.
                    SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(context).getReadableDatabase();
                    new Budget2();
                    String[] categoryArgs = new String[2];
                    categoryArgs[0] = Integer.toString(categoryId);
                    categoryArgs[1] = Integer.toString(1);
                    Cursor categoryCursor = readableDatabase.query("budget_sections", categoryColumns, "_id = ? AND active = ? ", categoryArgs, null, null, null);
                    if (categoryCursor.moveToFirst()) {
                        budget2 = BudgetSectionDao.readBudgetSection(categoryCursor);
                    }
                    categoryCursor.close();
                    if (readableDatabase.isOpen()) {
                        readableDatabase.close();
                    }
                    if (budget2 != null) {
                        json.put("category", budget2.toJson());
                    }
                    int labelId = payment.labelId;
                    ItemDao backupHelper = new ItemDao(this.context);
                    ExpenseRecord expenseById = null;
                    // The label lookup follows the same rule as for expenses: only positive ids
                    // are queried.
                    if (labelId > 0) {
                        expenseById = backupHelper.findById(labelId);
                    }
                    JSONObject labelJson = null;
                    if (expenseById != null) {
                        labelJson = expenseById.toJson();
                    }
                    if (labelJson != null) {
                        json.put("label", labelJson);
                    }
                } catch (JSONException ignored) {
                }
                // Each in-range payment is appended even when a put inside the try above has
                // thrown.
                incomes.put(json);
            }
        }
        return incomes;
    }
}
