/*
 * Reads and writes rows of the expenses SQLite table and keeps the full-text table fts_expenses in
 * step with them. Each query or write method opens its own connection through SaveMoneyDbHelper
 * and closes it before returning, so no connection is shared between calls. Rows become Expense2
 * objects through fromCursor, and most queries keep only rows whose active value is 1 or 9.
 * Inserts and updates first write the expense row and then rebuild its search text, which reads
 * the row back through findById, so the row has to be written before it is indexed. Writes that
 * change expense rows call BackupManager.dataChanged.
 */
package app.db;


import app.backup2.Budget2;

import app.backup2.Expense2;

import app.backup2.ExpenseRecord;

import app.text.StringUtils;

import app.values.ContentValuesUtil;

import app.util.CurrencyUtils;

import app.format.AmountFormatter;

import app.format.DateFormatter;

import app.text.TextBuilder;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public final class ExpenseDao {

    /**
     * Table name used by every expense query and write here; the search table fts_expenses is
     * named on its own in the indexing methods.
     */
    static final String friendlyExpenseName = "expenses";
    /**
     * Projection passed to query() calls. fromCursor reads columns by these names, so a column
     * added here also needs a branch there to be kept; position is fetched but fromCursor drops
     * it.
     */
    public final String[] columns = { "_id", "budget_section_id", "subcategory_id", "label_id", "title", "comment", "amount", "account_id", "payee_id", "active", "state", "transaction_date", "insert_date", "last_update", "token", "position" };
    /**
     * Used to build a fresh SaveMoneyDbHelper on every call and to reach preferences and resources
     * while indexing.
     */
    public final Context context;
    /**
     * Built once per DAO; its dataChanged is called after each write that changes expense rows.
     */
    public final BackupManager backupManager;


    public ExpenseDao(Context context) {
        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    public static String newUuid() {
        UUID uuid = UUID.randomUUID();
        // A random UUID turned into text by TextBuilder; insertExpense and
        // findByBudgetSectionAssignTokens store it as the row token that restoreExpense later
        // matches on.
        return TextBuilder.uuidString(uuid, new StringBuilder("UUID: "), "UUID");
    }

    /**
     * Sums amount over expenses of one budget section whose active value is 1 or 9. val goes into
     * the SQL text as a quoted literal, e.g. val = 12 gives WHERE budget_section_id = '12' AND
     * active IN (1, 9).
     */
    public final double sumByBudgetSection(int val) {
        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ArrayList<Object> expenses = new ArrayList<>();

        String sQueryExpenses = "SELECT SUM(" + "amount" + ") FROM " + ExpenseDao.friendlyExpenseName + " WHERE " + "budget_section_id" + " = '" +val +"' AND " + "active" + "  IN (" + 1 + ", " + 9 + ") ";
        Log.v("iSaveMoney", sQueryExpenses);
        Cursor cursor = database.rawQuery(sQueryExpenses, null);

        // An aggregate query yields one row even when nothing matches, so amount keeps its 0.0
        // start only if the cursor has no row at all.
        double amount = 0.0;
        if (cursor.moveToFirst()) {
            amount = cursor.getDouble(0);
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return amount;

    }

    /**
     * Removes the row by id whatever its active value is; a null argument returns before any
     * connection is opened.
     */
    public final void deleteExpense(Expense2 expense) {
        if (expense == null) return;

        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        db.delete(ExpenseDao.friendlyExpenseName,"_id = ?",new String[] { String.valueOf(expense.id) });

        if(db.isOpen()) {
            db.close(); // Closing database connection
        }

        // Tells the backup service that the expense data changed.
        backupManager.dataChanged();
    }

    /**
     * Returns the row with this id only when its active value is 1 or 9, otherwise null.
     * insertSearchIndex and updateSearchIndex check for that null before building search text.
     */
    public final Expense2 findById(int id) {

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        Expense2 expense = new Expense2();

        String [] acts = { Integer.toString(id), Integer.toString(1), Integer.toString(9) };
        Cursor cursor = database.query(friendlyExpenseName, columns, "_id = ? AND "+"active"+" IN (?, ?) ", acts, null, null, null);

        if (cursor.moveToFirst()) {
            // Get the first row.
            expense = fromCursor(cursor);
        } else {
            expense = null;
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expense;
    }

    /**
     * Expenses with active 1 or 9 and transaction_date inside [val, val_], both ends inclusive,
     * sorted by title descending; e.g. val = 100 and val_ = 200 keep dates 100 and 200 but not
     * 201. The bounds are bound as text arguments.
     */
    public final ArrayList<Expense2> findActiveBetween(long val, long val_) {

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ArrayList<Expense2> expenses = new ArrayList<>();

        String [] cons = { Integer.toString(1), Integer.toString(9), Long.toString(val), Long.toString(val_) };
        Cursor cursor = database.query(friendlyExpenseName, columns, "active IN (?, ?) AND transaction_date >= ? AND transaction_date <= ? ",  cons, null, null, "title DESC ");

        // moveToFirst reads row one and the loop then advances from it, so no row is read twice;
        // on an empty cursor both calls return false and the list stays empty.
        if (cursor.moveToFirst()) {
            // Get the first row.
            expenses.add(fromCursor(cursor));
        }

        // Get the rest of the rows.
        while (cursor.moveToNext()) {
            expenses.add(fromCursor(cursor));
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Same date window as findActiveBetween, but the int bounds are concatenated into the SQL and
     * rows come back by transaction_date ascending.
     */
    public final ArrayList<Expense2> findByTransactionDates(int val, int val_) {

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ArrayList<Expense2> expenses = new ArrayList<>();

        String sQueryExpenses = "SELECT "+friendlyExpenseName+".* FROM "+friendlyExpenseName+" WHERE "
                +friendlyExpenseName+"."+"active"+" IN (" + 1 + ", " + 9 + ")"
                +" AND "+friendlyExpenseName+"."+"transaction_date"+" >= " + val
                +" AND "+friendlyExpenseName+"."+"transaction_date"+" <= " + val_ +" ORDER BY "+"transaction_date"+" ASC";

        Cursor cursor = database.rawQuery(sQueryExpenses,null);

        if (cursor.moveToFirst()) {
            // Get the first row.
            expenses.add(fromCursor(cursor));

            // Get the rest of the rows.
            while (cursor.moveToNext()) {
                expenses.add(fromCursor(cursor));
            }
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Expenses of monthly budget mb with transaction_date in [val, val_]. The joins go from
     * monthly_budgets to its budget_sections to their expenses; because the WHERE tests expense
     * columns, the NULL rows a LEFT JOIN makes for sections without expenses fail active IN (?, ?)
     * and drop out. Only expenses.* is selected, so fromCursor sees just expense columns.
     */
    public final ArrayList<Expense2> findByMonthlyBudget(int val, int val_,
                                                         int mb) {

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ArrayList<Expense2> expenses = new ArrayList<>();

        String sQueryExpenses = "SELECT "+friendlyExpenseName+".* FROM "+"monthly_budgets"+" LEFT JOIN "+"budget_sections"+" ON "+"monthly_budgets"+"."+"_id"+"="
                +"budget_sections"+"."+"monthly_budget_id"+" "
                +" LEFT JOIN "+friendlyExpenseName+" ON "+"budget_sections"+"."+"_id"+"="
                +friendlyExpenseName+"."+"budget_section_id"+" "
                +" WHERE "
                +friendlyExpenseName+"."+"active"+" IN (?, ?)"
                +" AND "+friendlyExpenseName+"."+"transaction_date"+" >= ?"
                +" AND "+friendlyExpenseName+"."+"transaction_date"+" <= ?"
                +" AND "+"monthly_budgets"+"."+"_id= ?";

        Cursor cursor = database.rawQuery(sQueryExpenses, new String[] { Integer.toString(1), Integer.toString(9), Integer.toString(val), Integer.toString(val_), Integer.toString(mb) });

        if (cursor.moveToFirst()) {
            // Get the first row.
            expenses.add(fromCursor(cursor));

            // Get the rest of the rows.
            while (cursor.moveToNext()) {
                expenses.add(fromCursor(cursor));
            }
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Expenses of every budget section that BudgetSectionDao.listByBudget(val, 0) returns, found
     * by turning their ids into a comma list for an IN clause.
     */
    public final ArrayList<Expense2> findByBudgetMonth(int val) {

        Context context = this.context;
        SQLiteDatabase database = new SaveMoneyDbHelper(context).getReadableDatabase();

        String budgetSections = "";

        BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);
        ArrayList<Budget2> omb = budgetSectionDao.listByBudget(val, 0);

        for (Budget2 budget1 : omb) {
            String d = String.valueOf(budget1.id);
            // A comma is added only once the list is non-empty; e.g. ids 3 and 7 give "3" and then
            // "3,7".
            budgetSections = StringUtils.builderOf(budgetSections).append(!budgetSections.equals("") ? "," : "").append(d).toString();
        }

        ArrayList<Expense2> expenses = new ArrayList<>();

        // With no sections the clause becomes IN (), which SQLite accepts as an empty list that
        // matches no row, so the result is empty.
        String sQueryExpenses = "SELECT "+friendlyExpenseName+".* FROM "+friendlyExpenseName
                +" WHERE "+friendlyExpenseName+"."+"active"+" IN (" + 1 + ", " + 9 + ")"
                +" AND "+friendlyExpenseName+"."+"budget_section_id"+" IN (" + budgetSections + ")";

        Log.v("DbExpense",sQueryExpenses);

        Cursor cursor = database.rawQuery(sQueryExpenses, null);

        if (cursor.moveToFirst()) {
            // Get the first row.
            expenses.add(fromCursor(cursor));

            // Get the rest of the rows.
            while (cursor.moveToNext()) {
                expenses.add(fromCursor(cursor));
            }
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Same filter as findByBudgetSection, but each row whose token is null or empty gets a new
     * UUID, stored on the object and written through updateToken before it is added, so every
     * returned expense carries a token.
     */
    public final ArrayList<Expense2> findByBudgetSectionAssignTokens(int val) {

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ArrayList<Expense2> expenses = new ArrayList<>();

        String [] acts = { Integer.toString(val), Integer.toString(1), Integer.toString(9) };
        Cursor cursor = database.query(friendlyExpenseName, columns, "budget_section_id"+" = ? AND "+"active"+" IN (?, ?) ", acts, null, null, null);

        if (cursor.moveToFirst()) {
            // Get the first row.
            Expense2 expense = fromCursor(cursor);
            String token = expense.token;
            if(token == null || token.equals("")) {
                String guid = newUuid();
                expense.token = guid;
                // updateToken opens its own connection and calls dataChanged, once for each row
                // that lacked a token, while this read cursor stays open.
                updateToken(expense);
            }
            expenses.add(expense);
        }

        // Get the rest of the rows.
        while (cursor.moveToNext()) {
            Expense2 expense = fromCursor(cursor);
            String token = expense.token;
            if(token == null || token.equals("")) {
                String guid = newUuid();
                expense.token = guid;
                updateToken(expense);
            }
            expenses.add(expense);
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Expenses of one budget section with active 1 or 9; without ORDER BY, SQLite returns them in
     * no guaranteed order.
     */
    public final ArrayList<Expense2> findByBudgetSection(int val) {

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ArrayList<Expense2> expenses = new ArrayList<>();

        String [] acts = { Integer.toString(val), Integer.toString(1), Integer.toString(9) };
        Cursor cursor = database.query(friendlyExpenseName, columns, "budget_section_id"+" = ? AND "+"active"+" IN (?, ?) ", acts, null, null, null);

        if (cursor.moveToFirst()) {
            // Get the first row.
            expenses.add(fromCursor(cursor));
        }

        // Get the rest of the rows.
        while (cursor.moveToNext()) {
            expenses.add(fromCursor(cursor));
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Expenses with this subcategory_id and active 1 or 9, read with the same first-row-then-loop
     * pattern.
     */
    public final ArrayList<Expense2> findBySubcategory(int val) {

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ArrayList<Expense2> expenses = new ArrayList<>();

        String [] acts = { Integer.toString(val), Integer.toString(1), Integer.toString(9) };
        Cursor cursor = database.query(friendlyExpenseName, columns, "subcategory_id"+" = ? AND "+"active"+" IN (?, ?) ", acts, null, null, null);

        if (cursor.moveToFirst()) {
            // Get the first row.
            expenses.add(fromCursor(cursor));
        }

        // Get the rest of the rows.
        while (cursor.moveToNext()) {
            expenses.add(fromCursor(cursor));
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Expenses of one payee_id with active 1 or 9.
     */
    public final ArrayList<Expense2> findByPayee(int val) {

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ArrayList<Expense2> expenses = new ArrayList<>();

        String [] acts = { Integer.toString(val), Integer.toString(1), Integer.toString(9) };
        Cursor cursor = database.query(friendlyExpenseName, columns, "payee_id = ? AND "+"active"+" IN (?, ?) ", acts, null, null, null);

        if (cursor.moveToFirst()) {
            // Get the first row.
            expenses.add(fromCursor(cursor));
        }

        // Get the rest of the rows.
        while (cursor.moveToNext()) {
            expenses.add(fromCursor(cursor));
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Same filter as findByPayee, keyed on label_id (a label's details).
     */
    public final ArrayList<Expense2> getExpensesByLabel(int val) {
        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        ArrayList<Expense2> expenses = new ArrayList<>();
        String [] acts = { Integer.toString(val), Integer.toString(1), Integer.toString(9) };
        Cursor cursor = database.query(friendlyExpenseName, columns, "label_id = ? AND active IN (?, ?) ", acts, null, null, null);
        // A fresh cursor sits before the first row, so a single moveToNext loop reads every row,
        // and none when the result is empty.
        while (cursor.moveToNext()) {
            expenses.add(fromCursor(cursor));
        }
        cursor.close();
        database.close();
        return expenses;
    }

    /**
     * Every expense whose active value is 1 or 9, sorted by title descending.
     */
    public final ArrayList<Expense2> findActive() {

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ArrayList<Expense2> expenses = new ArrayList<>();

        String [] cons = { Integer.toString(1), Integer.toString(9) };
        Cursor cursor = database.query(friendlyExpenseName, columns, "active IN(?, ?) ", cons, null, null, "title" + " DESC");

        if (cursor.moveToFirst()) {
            // Get the first row.
            expenses.add(fromCursor(cursor));
        }

        // Get the rest of the rows.
        while (cursor.moveToNext()) {
            expenses.add(fromCursor(cursor));
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Returns up to five expenses, one per distinct title containing query, in ascending title
     * order. active is not tested here, so rows of any active value can match.
     */
    public final ArrayList<Expense2> searchByTitle(String query) {

        ArrayList<Expense2> expenses = new ArrayList<>();

        SQLiteDatabase database = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        // GROUP BY title collapses repeated titles; budget_section_id and _id come from whichever
        // row of each group SQLite picks. Only these three columns are selected, so fromCursor
        // leaves every other field at its default.
        String sQueryExpense = "SELECT title, "+ "budget_section_id" +", _id"+" FROM "+ ExpenseDao.friendlyExpenseName+" WHERE "+ "title"+" LIKE ?"+" GROUP BY "+ "title";

        sQueryExpense += " ORDER BY "+ "title"+" ASC";

        // LIMIT 0,5 means offset 0 and at most five rows.
        sQueryExpense += " LIMIT 0,5";
        // The bound pattern is built from %, query and %, e.g. "cof" gives "%cof%"; SQLite LIKE
        // ignores case for ASCII letters, and any % or _ inside query also acts as a wildcard.
        String[] args = new String[] { StringUtils.concat("%", query, "%") };
        Cursor cursor = database.rawQuery(sQueryExpense, args);


        if (cursor.moveToFirst()) {
            // Get the first row.
            expenses.add(fromCursor(cursor));

            // Get the rest of the rows.
            while (cursor.moveToNext()) {
                expenses.add(fromCursor(cursor));
            }
        }

        cursor.close();

        if(database.isOpen()) {
            database.close(); // Closing database connection
        }

        return expenses;
    }

    /**
     * Inserts the expense after filling in dates and a token, then indexes it. Returns the new row
     * id, or -1 when SQLiteDatabase.insert fails.
     */
    public final long insertExpense(Expense2 expense) {

        // Get the database. If its not created, onCreate() will be called.
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getWritableDatabase();

        // Dates are stored as whole seconds; e.g. 5,123 ms becomes 5.
        long now = System.currentTimeMillis() / 1_000L;

        int transactionDate = expense.transactionDate;
        // A transactionDate of 0 or less counts as unset and falls back to the insert time.
        long transaction_date = transactionDate > 0 ? transactionDate : now;
        long insert_date = now;

        String token = expense.token;
        // A missing token is created here and set on the passed object as well, so the caller sees
        // the token the row received.
        if(token == null || token.equals("")) {
            expense.token = newUuid();
        }

        ContentValues values = new ContentValues();
        values.put("budget_section_id", expense.budgetSessionId);
        values.put("subcategory_id", expense.subcategoryId);
        values.put("title", expense.title);
        values.put("amount", expense.amount);
        values.put("account_id", expense.account);
        values.put("payee_id", expense.payee);
        values.put("comment", expense.comment);
        values.put("active", expense.active);
        values.put("state", expense.state);
        // ContentValuesUtil.putInt is given labelId, the values and the label_id key, and what it
        // returns is stored as transaction_date. last_update is not set on insert.
        values.put("transaction_date", ContentValuesUtil.putInt(expense.labelId, values, "label_id", transaction_date));
        values.put("insert_date", insert_date);
        values.put("token", expense.token);

        long row_id = db.insert(ExpenseDao.friendlyExpenseName, null, values);

        // Runs after the insert because indexing reads the row back by id; if the new row's active
        // value is not 1 or 9, findById returns null and no search text is written.
        insertSearchIndex(row_id, db);

        if(db.isOpen()) {
            db.close(); // Closing database connection
        }

        this.backupManager.dataChanged();

        return row_id;
    }

    /**
     * Overwrites the editable columns of the row with e.id and then rebuilds its search text;
     * token and insert_date are left as they are. Returns the number of rows changed, 0 when no
     * row has that id.
     */
    public final int updateExpense(Expense2 e) {

        // Get the database. If its not created, onCreate() will be called.
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        long now = System.currentTimeMillis() / 1_000L;

        ContentValues values = new ContentValues();
        values.put("budget_section_id", e.budgetSessionId);
        values.put("subcategory_id", e.subcategoryId);
        values.put("title", e.title);
        values.put("amount", e.amount);
        values.put("account_id", e.account);
        values.put("payee_id", e.payee);
        values.put("label_id", e.labelId);
        values.put("active", e.active);
        values.put("state", e.state);
        values.put("comment", e.comment);
        // transaction_date goes through ContentValuesUtil.putInt with now as its last argument,
        // and the returned value is stored as last_update.
        values.put("last_update", ContentValuesUtil.putInt(e.transactionDate, values, "transaction_date", now));

        int rows = db.update(ExpenseDao.friendlyExpenseName, values, "_id = ?", new String[] { String.valueOf(e.id) });

        // Also runs when rows is 0; updateSearchIndex then finds no expense for e.id and returns
        // without writing.
        updateSearchIndex(e.id, db);

        if(db.isOpen()) {
            db.close(); // Closing database connection
        }

        this.backupManager.dataChanged();

        return rows;
    }

    /**
     * Changes only label_id and last_update of the row with e.id.
     */
    public final void updateLabel(Expense2 e) {

        // Get the database. If its not created, onCreate() will be called.
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        long now = System.currentTimeMillis() / 1_000L;

        ContentValues values = new ContentValues();
        // Same putInt pattern as updateExpense: label_id goes in through the helper and its return
        // value, given now, becomes last_update.
        values.put("last_update", ContentValuesUtil.putInt(e.labelId, values, "label_id", now));

        db.update(ExpenseDao.friendlyExpenseName, values, "_id = ?", new String[] { String.valueOf(e.id) });

        if(db.isOpen()) {
            db.close(); // Closing database connection
        }

        this.backupManager.dataChanged();

    }

    /**
     * Writes only the token column; findByBudgetSectionAssignTokens uses it to store tokens it has
     * just created.
     */
    public final void updateToken(Expense2 e) {

        // Get the database. If its not created, onCreate() will be called.
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("token", e.token);

        db.update(ExpenseDao.friendlyExpenseName, values, "_id = ?", new String[] { String.valueOf(e.id) });

        if(db.isOpen()) {
            db.close(); // Closing database connection
        }

        this.backupManager.dataChanged();

    }

    /**
     * Merges one restored expense: a row with the same token and budget section is updated,
     * otherwise the expense is inserted as new.
     */
    public final void restoreExpense(Expense2 e) {

        // Get the database. If its not created, onCreate() will be called.
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();

        Expense2 exists = null;

        String token = e.token;
        String[] columns = this.columns;
        String session_id = String.valueOf(e.budgetSessionId);

        // A null token becomes empty so it can be bound as a query argument; a row stored with an
        // empty token in the same section then matches, and if none does, insertExpense replaces
        // the empty token with a new one.
        if(token == null) {
            token = "";
        }
        e.token = token;

        Cursor cursor = db.query(ExpenseDao.friendlyExpenseName, columns,
                "token = ? AND "+"budget_section_id"+" = ? ", new String[] { token,session_id }, null, null, null);

        if (cursor.moveToFirst()) {
            // Get the first row.
            exists = fromCursor(cursor);

            // The newer copy wins: stored lastUpdate 200 against incoming 150 writes the stored
            // row back as is, while incoming 200 against stored 150 takes the stored id and
            // overwrites the row. On a tie the incoming values win.
            if(exists.lastUpdate > e.lastUpdate) {
                e = exists; // while doing update use the latest of things
            } else {
                e.id = exists.id;
            }

            // updateExpense and insertExpense open their own connections and call dataChanged, so
            // this method does not call it itself.
            updateExpense(e);

            Log.v("SpyOnRestore-","Expense2 exists "+e.id);
        } else {
            long rows = insertExpense(e);
            Log.v("SpyOnRestore-","Expense2 added "+rows);
        }

        cursor.close();

        // use insert or update

        if(db.isOpen()) {
            db.close(); // Closing database connection
        }

    }


    /**
     * Builds one search text for expense id and inserts it into fts_expenses under docid id, but
     * only when no row with that docid exists yet. database has to be open and writable; the
     * expense itself is read through findById on a separate connection. Exceptions are caught and
     * logged instead of reaching the caller.
     */
    public final void insertSearchIndex(long id, SQLiteDatabase database) {
        Expense2 detail;

        Context context = this.context;

        try {
            detail = findById((int) id);
            if (detail == null || detail.title == null) {
                return;
            }

            SharedPreferences prefs =
                    context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            BackupManager backupManager = new BackupManager(context);

            // Locale code from preferences, defaulting to the device locale's string form when
            // none is stored.
            String currency = prefs.getString("currency", Locale.getDefault().toString());
            // Folded to lower case so that the membership test below ignores case.
            String indianCurrency = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN".toLowerCase();

            // A stored value that is a whole entry of the list is mapped to en_IN.
            if (("," + indianCurrency + ",").contains("," + currency.toLowerCase() + ",")) {
                // e.g. a stored "ta_IN" becomes en_IN here and the amount is formatted with that
                // locale.
                currency = "en_IN";
            }

            Locale myloc = CurrencyUtils.toLocale(currency);

            // The text grows as the title, then ", section title" and ", label title" when those
            // ids are positive and found, then the formatted amount and date, each after a space;
            // e.g. title Coffee in section Food with no label gives "Coffee, Food" followed by
            // amount and date.
            String itemName = detail.title;
            if (detail.budgetSessionId>0) {
                BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);
                Budget2 lt = budgetSectionDao.findById(detail.budgetSessionId);
                if (lt != null) {
                    itemName += ", " + lt.title;
                }
            }
            if (detail.labelId>0) {
                ItemDao backupHelper = new ItemDao(context);
                ExpenseRecord lt = backupHelper.findById(detail.labelId);
                if (lt != null) {
                    itemName += ", " + lt.title;
                }
            }

            // Decimals are shown unless the pref_display_decimal preference is false.
            itemName += " " + AmountFormatter.format(detail.amount, myloc, prefs.getBoolean("pref_display_decimal", true));

            int date = detail.transactionDate;
            // The date pattern comes from preferences and falls back to an app string resource
            // when none is stored.
            itemName += " " + DateFormatter.format(date, prefs.getString("date_format", context.getResources().getString(2132017628)));

            ContentValues values = new ContentValues();

            values.put("docid", id);
            values.put("text_column", itemName);

            String count = "SELECT * FROM fts_expenses WHERE docid=?";
            String[] args = new String[] { id+""  };

            // Looks for an existing row with this docid so that a repeated call does not add a
            // second search row.
            Cursor cursor = database.rawQuery(count, args);

            // A null cursor is treated the same as no existing row.
            if(cursor==null || cursor.getCount()==0) {
                long row_id = database.insert("fts_expenses", null, values);
                Log.v("TraceQuery", "Row id " + row_id);
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Log.v("ExceptionInsert", e.getMessage());
        }
    }

    /**
     * Rewrites the search text of id in fts_expenses, built the same way as in insertSearchIndex.
     * When no row is updated it falls back to insertSearchIndex, so an expense that was never
     * indexed gets its row here.
     */
    public final void updateSearchIndex(long id, SQLiteDatabase database) {
        Expense2 detail;

        Context context = this.context;

        try {
            detail = findById((int) id);
            if (detail == null || detail.title == null) {
                return;
            }

            SharedPreferences prefs =
                    context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            BackupManager backupManager = new BackupManager(context);

            String currency = prefs.getString("currency", Locale.getDefault().toString());
            String indianCurrency = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN".toLowerCase();

            if (("," + indianCurrency + ",").contains("," + currency.toLowerCase() + ",")) {
                currency = "en_IN";
            }

            Locale myloc = CurrencyUtils.toLocale(currency);

            String itemName = detail.title;
            if (detail.budgetSessionId>0) {
                BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);
                Budget2 lt = budgetSectionDao.findById(detail.budgetSessionId);
                if (lt != null) {
                    itemName += ", " + lt.title;
                }
            }
            if (detail.labelId>0) {
                ItemDao backupHelper = new ItemDao(context);
                ExpenseRecord lt = backupHelper.findById(detail.labelId);
                if (lt != null) {
                    itemName += ", " + lt.title;
                }
            }

            itemName += " " + AmountFormatter.format(detail.amount, myloc, prefs.getBoolean("pref_display_decimal", true));

            int date = detail.transactionDate;
            itemName += " " + DateFormatter.format(date, prefs.getString("date_format", context.getResources().getString(2132017628)));

            ContentValues values = new ContentValues();

            values.put("text_column", itemName);

            String where = "docid = ?";
            String[] arg = { String.valueOf(id) };

            int count = database.update("fts_expenses", values, where, arg);
            Log.v("TraceQuery", "Count: "+count);

            // count is 0 when the docid is missing; insertSearchIndex then builds the text again
            // and inserts it.
            if(count<=0) {
                insertSearchIndex(id, database);
            }

        } catch (Exception e) {
            Log.v("ExceptionInsert", e.getMessage());
        }
    }

    /**
     * Maps the current cursor row to an Expense2. Each column is read only if it is present, so
     * partial projections work and absent fields keep their defaults. The cursor is neither moved
     * nor closed.
     */
    public static Expense2 fromCursor(Cursor cursor) {
        Expense2 expense = new Expense2();
        int index; // The current column index.

        // Get the expense ID.
        if ((index = cursor.getColumnIndex(BaseColumns._ID)) != -1) {
            // BaseColumns._ID is the "_id" column named in columns.
            expense.id = cursor.getLong(index);
        }

        if ((index = cursor.getColumnIndex("budget_section_id")) != -1) {
            expense.budgetSessionId = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("subcategory_id")) != -1) {
            expense.subcategoryId = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("label_id")) != -1) {
            expense.labelId = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("title")) != -1) {
            expense.title = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex("account_id")) != -1) {
            expense.account = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("payee_id")) != -1) {
            expense.payee = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("amount")) != -1) {
            expense.amount = cursor.getDouble(index);
        }

        if ((index = cursor.getColumnIndex("comment")) != -1) {
            expense.comment = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex("transaction_date")) != -1) {
            // Stored seconds are read as int, as are insert_date and last_update below.
            expense.transactionDate = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("insert_date")) != -1) {
            expense.insertDate = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("last_update")) != -1) {
            // restoreExpense compares this value to decide whether the stored or the incoming copy
            // wins.
            expense.lastUpdate = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("token")) != -1) {
            expense.token = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex("active")) != -1) {
            expense.active = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("state")) != -1) {
            expense.state = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex("position")) != -1) {
            // The position is read but not kept.
            cursor.getInt(index);
        }

        return expense;
    }
}
