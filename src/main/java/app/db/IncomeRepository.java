/*
 * Stores and reads income rows in the SQLite table "incomes", turns cursor rows into Payment
 * objects, and keeps the full-text table "fts_incomes" in step with them. Each public method opens
 * its own connection through SaveMoneyDbHelper, runs one query or write, and closes it. Most
 * writes then call BackupManager.dataChanged. The lookup and list queries keep only rows whose
 * active column is 1 or 9. insert and update rebuild the search text after writing. saveByToken
 * merges a record with a stored copy that has the same token and budget, and keeps whichever copy
 * has the later last_update.
 */
package app.db;


import app.backup2.ExpenseRecord;
import app.backup2.Payment;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import app.format.DateFormatter;
import app.format.AmountFormatter;
import app.text.TextBuilder;
import app.util.CurrencyUtils;
import app.values.ContentValuesUtil;

/**
 * One repository holds a context, a shared BackupManager and a default projection. Every call
 * derives fresh database connections from that context, so instances hold no open database between
 * calls.
 */
public final class IncomeRepository {

    /**
     * The BackupManager is held as Object and cast at each write; a single instance is created in
     * the Context constructor and reused for every dataChanged notification.
     */
    public final Object backupManager;

    /**
     * The default projection for every query on the table. It is held as Object, so each query
     * casts it back to String[].
     */
    public final Object columns;

    /**
     * The Android Context, held as Object and cast wherever a database helper, preferences or
     * resources are needed.
     */
    public final Object context;

    /**
     * Builds a repository from the context of the given layout by delegating to the Context
     * constructor.
     */
    public IncomeRepository(LinearLayout linearLayout, FrameLayout frameLayout, Toolbar toolbar) {
        this(linearLayout.getContext());
    }

    /**
     * Fills only the fields whose column is in the cursor, so partial projections still work.
     * Fields for absent columns keep their defaults.
     * Columns are looked up by name, so the projection order does not matter.
     */
    public static Payment fromCursor(Cursor cursor) {
        Payment model = new Payment();
        if (cursor.getColumnIndex("_id") != -1) {
            model.id = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        if (cursor.getColumnIndex("monthly_budget_id") != -1) {
            model.monthlyBudgetId = cursor.getInt(cursor.getColumnIndex("monthly_budget_id"));
        }
        if (cursor.getColumnIndex("label_id") != -1) {
            model.labelId = cursor.getInt(cursor.getColumnIndex("label_id"));
        }
        if (cursor.getColumnIndex("title") != -1) {
            model.title = cursor.getString(cursor.getColumnIndex("title"));
        }
        if (cursor.getColumnIndex("comment") != -1) {
            model.comment = cursor.getString(cursor.getColumnIndex("comment"));
        }
        if (cursor.getColumnIndex("amount") != -1) {
            model.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
        }
        if (cursor.getColumnIndex("category_id") != -1) {
            model.categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
        }
        if (cursor.getColumnIndex("account_id") != -1) {
            model.accountId = cursor.getInt(cursor.getColumnIndex("account_id"));
        }
        if (cursor.getColumnIndex("payer_id") != -1) {
            model.payerId = cursor.getInt(cursor.getColumnIndex("payer_id"));
        }
        if (cursor.getColumnIndex("insert_date") != -1) {
            model.insertDate = cursor.getInt(cursor.getColumnIndex("insert_date"));
        }
        if (cursor.getColumnIndex("transaction_date") != -1) {
            model.transactionDate = cursor.getInt(cursor.getColumnIndex("transaction_date"));
        }
        if (cursor.getColumnIndex("last_update") != -1) {
            model.lastUpdate = cursor.getInt(cursor.getColumnIndex("last_update"));
        }
        if (cursor.getColumnIndex("token") != -1) {
            model.token = cursor.getString(cursor.getColumnIndex("token"));
        }
        if (cursor.getColumnIndex("active") != -1) {
            model.active = cursor.getInt(cursor.getColumnIndex("active"));
        }
        if (cursor.getColumnIndex("state") != -1) {
            model.state = cursor.getInt(cursor.getColumnIndex("state"));
        }
        if (cursor.getColumnIndex("position") != -1) {
            // The stored column is named position, but the model field it fills is rank.
            model.rank = cursor.getInt(cursor.getColumnIndex("position"));
        }

        // A title that is SQL NULL, or whose column was not projected, becomes the empty string,
        // so model.title is never null on return.
        String title = model.title;
        if (title == null) {
            model.title = "";
        } else {
            model.title = title;
        }

        return model;
    }

    /**
     * Builds the token from a fresh random UUID by way of TextBuilder.uuidString. The prefix
     * builder and label are passed through unchanged, so a new value is produced on each call.
     */
    public static String generateToken() {
        return TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
    }

    /**
     * Removes the row outright rather than changing its active flag. A null payment is ignored
     * without opening the database. The search-index row is not removed here.
     */
    public void delete(Payment payment) {
        if (payment == null) {
            return;
        }
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        readableDatabase.delete("incomes", "_id = ?", new String[] {String.valueOf(payment.id)});
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
    }

    /**
     * Returns null when no row has this id, or when the row's active value is neither 1 nor 9.
     * Callers, including both search-index methods, rely on that null.
     */
    public Payment getById(int id) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        new Payment();
        // The arguments bind to the placeholders in order: id to _id, and then 1 and 9 to the IN
        // list.
        String[] selectionArgs = {Integer.toString(id), Integer.toString(1), Integer.toString(9)};
        Cursor query = readableDatabase.query("incomes", (String[]) this.columns, "_id = ? AND active IN (?, ?) ", selectionArgs, null, null, null);
        Payment fromCursor = query.moveToFirst() ? fromCursor(query) : null;

        query.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return fromCursor;
    }

    /**
     * Lists the active incomes of one category. Any row without a token is given a new one and
     * written back, so later token-based merges can find it.
     */
    public ArrayList getByCategory(int categoryId) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        ArrayList arrayList = new ArrayList();
        String[] selectionArgs = {Integer.toString(categoryId), Integer.toString(1), Integer.toString(9)};
        Cursor query = readableDatabase.query("incomes", (String[]) this.columns, "category_id = ? AND active IN (?, ?) ", selectionArgs, null, null, null);
        // moveToFirst handles the first row and moveToNext the rest, so each row is read once. For
        // example, with three rows the first branch takes row 0, and the loop runs for rows 1 and
        // 2 before moveToNext returns false.
        if (query.moveToFirst()) {
            Payment fromCursor = fromCursor(query);
            Log.v("DebugIncome", "Token income: " + fromCursor.token);

            String token = fromCursor.token;
            if (token == null || token.equals("")) {
                fromCursor.token = generateToken();
                // updateToken opens its own connection and calls dataChanged while this cursor is
                // still open, so backfilling n rows means n separate writes.
                updateToken(fromCursor);
            }
            arrayList.add(fromCursor);
        }
        while (query.moveToNext()) {
            Payment next = fromCursor(query);
            String token = next.token;
            if (token == null || token.equals("")) {
                next.token = generateToken();
                updateToken(next);
            }
            arrayList.add(next);
        }
        query.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return arrayList;
    }

    /**
     * Works the same way as getByCategory, including the token backfill, but filters on
     * monthly_budget_id.
     */
    public ArrayList getByMonthlyBudget(int monthlyBudgetId) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        ArrayList arrayList = new ArrayList();
        String[] selectionArgs = {Integer.toString(monthlyBudgetId), Integer.toString(1), Integer.toString(9)};
        Cursor query = readableDatabase.query("incomes", (String[]) this.columns, "monthly_budget_id = ? AND active IN (?, ?) ", selectionArgs, null, null, null);
        if (query.moveToFirst()) {
            Payment fromCursor = fromCursor(query);
            Log.v("DebugIncome", "Token income: " + fromCursor.token);

            String token = fromCursor.token;
            if (token == null || token.equals("")) {
                fromCursor.token = generateToken();
                updateToken(fromCursor);
            }
            arrayList.add(fromCursor);
        }
        while (query.moveToNext()) {
            Payment next = fromCursor(query);
            String token = next.token;
            if (token == null || token.equals("")) {
                next.token = generateToken();
                updateToken(next);
            }
            arrayList.add(next);
        }
        query.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return arrayList;
    }

    /**
     * Lists the active incomes of one payer. Unlike the category and budget lookups, it leaves
     * missing tokens as they are.
     */
    public ArrayList getByPayer(int payerId) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        ArrayList arrayList = new ArrayList();
        String[] selectionArgs = {Integer.toString(payerId), Integer.toString(1), Integer.toString(9)};
        Cursor query = readableDatabase.query("incomes", (String[]) this.columns, "payer_id = ? AND active IN (?, ?) ", selectionArgs, null, null, null);
        if (query.moveToFirst()) {
            arrayList.add(fromCursor(query));
        }
        while (query.moveToNext()) {
            arrayList.add(fromCursor(query));
        }
        query.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return arrayList;
    }

    /**
     * Returns every active income, ordered by title in descending order.
     */
    public ArrayList getAll() {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        ArrayList arrayList = new ArrayList();
        String[] selectionArgs = {Integer.toString(1), Integer.toString(9)};
        Cursor query = readableDatabase.query("incomes", (String[]) this.columns, "active IN (?, ?) ", selectionArgs, null, null, "title DESC");
        if (query.moveToFirst()) {
            arrayList.add(fromCursor(query));
        }
        while (query.moveToNext()) {
            arrayList.add(fromCursor(query));
        }
        query.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return arrayList;
    }

    /**
     * Both bounds are inclusive. They are compared with transaction_date, which insert stores in
     * seconds, so callers must pass seconds and not milliseconds.
     */
    public ArrayList<Payment> getByDateRange(long start, long end) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        ArrayList<Payment> arrayList = new ArrayList<>();
        // The argument order follows the placeholders: the two active values first, then start and
        // end.
        String[] selectionArgs = {Integer.toString(1), Integer.toString(9), Long.toString(start), Long.toString(end)};
        Cursor query = readableDatabase.query("incomes", (String[]) this.columns, "active IN (?, ?) AND transaction_date >= ? AND transaction_date <= ? ", selectionArgs, null, null, "title DESC");
        if (query.moveToFirst()) {
            arrayList.add(fromCursor(query));
        }
        while (query.moveToNext()) {
            arrayList.add(fromCursor(query));
        }
        query.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return arrayList;
    }

    /**
     * budgetId comes last in the signature but is bound first in the SQL. Passing the arguments in
     * the wrong order silently queries another budget.
     */
    public ArrayList getByBudgetAndDateRange(int start, int end, int budgetId) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        ArrayList arrayList = new ArrayList();
        // The WHERE tests on incomes columns reject the NULL rows that the LEFT JOIN yields for a
        // budget with no incomes, so only matching income rows come back. Selecting incomes.* lets
        // fromCursor find its columns by name.
        Cursor rawQuery = readableDatabase.rawQuery("SELECT incomes.* FROM monthly_budgets LEFT JOIN incomes ON monthly_budgets._id=incomes.monthly_budget_id  WHERE monthly_budgets._id= ? AND incomes.active IN (?, ?) AND incomes.transaction_date >= ? AND incomes.transaction_date <= ? ", new String[]{Integer.toString(budgetId), Integer.toString(1), Integer.toString(9), Integer.toString(start), Integer.toString(end)});
        if (rawQuery.moveToFirst()) {
            arrayList.add(fromCursor(rawQuery));
        }
        while (rawQuery.moveToNext()) {
            arrayList.add(fromCursor(rawQuery));
        }
        rawQuery.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return arrayList;
    }

    /**
     * Adds up the amount of all active incomes in one category. The SQL is built by concatenation,
     * and only the int category id and the two fixed active values go into it.
     */
    public double sumByCategory(int categoryId) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        new ArrayList();
        String sql = "SELECT SUM(amount) FROM incomes WHERE category_id = '" + categoryId + "' AND active  IN (" + Integer.toString(1) + ", " + Integer.toString(9) + ") ";
        Log.v("iSaveMoney", sql);

        Cursor rawQuery = readableDatabase.rawQuery(sql, null);
        // An aggregate without GROUP BY returns one row even when nothing matches, so moveToFirst
        // succeeds here and the 0.0 branch is reached only if the cursor is empty.
        double d = rawQuery.moveToFirst() ? rawQuery.getDouble(0) : 0.0;

        rawQuery.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return d;
    }

    /**
     * Merges an incoming record with any stored row that has the same token and monthly_budget_id,
     * whatever its active value. It updates when such a row exists and inserts otherwise.
     */
    public void saveByToken(Payment payment) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        new Payment();
        String[] columns = (String[]) this.columns;

        // A null token is replaced by the empty string and written back into the caller's object,
        // so the query below never binds null.
        String token = payment.token;
        if (token == null) {
            token = "";
        }
        payment.token = token;

        // The full default projection is selected, so the stored copy, including last_update,
        // is read completely.
        Cursor query = readableDatabase.query("incomes", columns, "token = ? AND monthly_budget_id = ? ", new String[]{token, Integer.toString(payment.monthlyBudgetId)}, null, null, null);
        if (query.moveToFirst()) {
            Payment fromCursor = fromCursor(query);
            // keep whichever copy was updated last
            if (fromCursor.lastUpdate > payment.lastUpdate) {
                // For example, if the stored lastUpdate is 200 and the incoming value is 150, the
                // stored copy wins and is written back unchanged in content. A tie, such as 200
                // against 200, goes to the incoming record, which takes the stored id.
                payment = fromCursor;
            } else {
                payment.id = fromCursor.id;
            }
            update(payment);
        } else {
            // insert gives a new token only when this one is empty, so a record that arrived
            // without a token gets a fresh one here.
            insert(payment);
        }
        query.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
    }

    /**
     * Adds a row and returns its new row id, or -1 if SQLite rejects the insert. It may modify the
     * caller's payment by giving it a token.
     */
    public long insert(Payment payment) {
        SQLiteDatabase writableDatabase = new SaveMoneyDbHelper((Context) this.context).getWritableDatabase();

        int transactionDate = payment.transactionDate;
        // A transactionDate of 0 or less means "now". For example, a clock reading of 5,000,123 ms
        // becomes 5000 seconds, the same unit used by insert_date.
        long date = transactionDate > 0 ? (long) transactionDate : System.currentTimeMillis() / 1000;
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        String token = payment.token;
        // The token is set on the caller's object before the values are built, so the caller can
        // see the stored token after insert returns.
        if (token == null || token.equals("")) {
            payment.token = generateToken();
        }
        ContentValues values = new ContentValues();
        values.put("monthly_budget_id", Integer.valueOf(payment.monthlyBudgetId));
        values.put("category_id", Integer.valueOf(payment.categoryId));
        values.put("title", payment.title);
        values.put("amount", payment.amount);
        values.put("account_id", Integer.valueOf(payment.accountId));
        values.put("payer_id", Integer.valueOf(payment.payerId));
        values.put("label_id", Integer.valueOf(payment.labelId));
        values.put("comment", payment.comment);
        values.put("position", Integer.valueOf(payment.rank));
        values.put("active", Integer.valueOf(payment.active));
        values.put("transaction_date", ContentValuesUtil.putInt(payment.state, values, "state", date));
        // insert_date is always the current time in seconds, whatever the payment carries.
        // last_update is not written on insert.
        values.put("insert_date", Long.valueOf(currentTimeMillis));
        values.put("token", payment.token);

        long insert = writableDatabase.insert("incomes", null, values);

        // Indexing runs before the connection is closed, because it receives this database. With a
        // failed insert it gets -1, getById finds nothing, and no index row is made.
        insertSearchIndex(insert, writableDatabase);

        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
        return insert;
    }

    /**
     * Adds a full-text row for an income only if none exists yet for that docid. Any exception is
     * caught and logged, so an indexing failure never aborts insert or update.
     */
    public void insertSearchIndex(long rowId, SQLiteDatabase database) {
        Context context = (Context) this.context;

        // getById takes an int, so the row id is narrowed before the lookup.
        int id = (int) rowId;
        try {
            // The row is read back through getById, which opens its own connection. Rows whose
            // active value is not 1 or 9 are therefore never indexed.
            Payment income = getById(id);
            if (income != null && income.title != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
                sharedPreferences.edit();

                new BackupManager(context);
                // The currency preference falls back to the device's default locale string. For
                // example, "hi_IN" matches ",hi_in," in the list below and is formatted as en_IN,
                // while "fr_FR" is passed on as it is.
                String currency = sharedPreferences.getString("currency", Locale.getDefault().toString());
                // A currency preference that is a whole entry of this list of Indian locales is
                // formatted as en_IN (case-insensitive).
                Locale localeFromString = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);
                String text = income.title;
                // The label's title is appended only when labelId is positive and ItemDao finds a
                // record; otherwise the text is the income title alone.
                if (income.labelId > 0) {
                    ExpenseRecord expenseRecord = new ItemDao(context).findById(income.labelId);
                    if (expenseRecord != null) {
                        text = text + ", " + expenseRecord.title;
                    }
                }
                // The indexed text is the title, any label title, the amount formatted for that
                // locale (with decimals unless the preference turns them off), and the transaction
                // date in the user's chosen format. For example, "Salary" with label "Work"
                // becomes "Salary, Work", followed by the amount and the date.
                String searchText = (text + " " + AmountFormatter.format(income.amount, localeFromString, sharedPreferences.getBoolean("pref_display_decimal", true))) + " " + DateFormatter.format(income.transactionDate, sharedPreferences.getString("date_format", context.getResources().getString(2132017628)));
                ContentValues values = new ContentValues();
                values.put("docid", Long.valueOf(rowId));
                values.put("text_column", searchText);
                Cursor rawQuery = database.rawQuery("SELECT * FROM fts_incomes WHERE docid=?", new String[]{"" + rowId});

                // The insert is skipped when the docid is already present, so calling this twice
                // for one row leaves a single index entry.
                if (rawQuery == null || rawQuery.getCount() == 0) {
                    Log.v("TraceQuery", "Row id " + database.insert("fts_incomes", null, values));
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        } catch (Exception e) {
            Log.v("ExceptionInsert", e.getMessage());
        }
    }

    /**
     * Writes back the editable columns for the row with payment.id and returns the number of rows
     * changed, which is 0 when no row has that id. The token, insert_date and position columns are
     * not rewritten here.
     */
    public int update(Payment payment) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        long currentTimeMillis = System.currentTimeMillis() / 1000;
        ContentValues values = new ContentValues();
        values.put("monthly_budget_id", Integer.valueOf(payment.monthlyBudgetId));
        values.put("category_id", Integer.valueOf(payment.categoryId));
        values.put("title", payment.title);
        values.put("amount", payment.amount);
        values.put("active", Integer.valueOf(payment.active));
        values.put("state", Integer.valueOf(payment.state));
        values.put("account_id", Integer.valueOf(payment.accountId));
        values.put("payer_id", Integer.valueOf(payment.payerId));
        values.put("label_id", Integer.valueOf(payment.labelId));
        values.put("comment", payment.comment);
        values.put("last_update", ContentValuesUtil.putInt(payment.transactionDate, values, "transaction_date", currentTimeMillis));

        int update = readableDatabase.update("incomes", values, "_id = ?", new String[]{String.valueOf(payment.id)});

        // The search text is rebuilt after the row is written, so it reflects the new title,
        // amount and date.
        updateSearchIndex(payment.id, readableDatabase);

        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
        return update;
    }

    /**
     * Rewrites the full-text row for an income. If no index row was updated, it falls back to
     * insertSearchIndex, which reads the income again and adds the row.
     */
    public void updateSearchIndex(long rowId, SQLiteDatabase database) {
        Context context = (Context) this.context;

        int id = (int) rowId;
        try {
            Payment income = getById(id);
            // When the income is missing or has an active value other than 1 or 9, nothing is
            // changed, so an existing index row keeps its old text.
            if (income != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
                sharedPreferences.edit();

                new BackupManager(context);
                String currency = sharedPreferences.getString("currency", Locale.getDefault().toString());
                Locale localeFromString = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);
                String text = income.title;
                if (income.labelId > 0) {
                    ExpenseRecord expenseRecord = new ItemDao(context).findById(income.labelId);
                    if (expenseRecord != null) {
                        text = text + ", " + expenseRecord.title;
                    }
                }
                String searchText = (text + " " + AmountFormatter.format(income.amount, localeFromString, sharedPreferences.getBoolean("pref_display_decimal", true))) + " " + DateFormatter.format(income.transactionDate, sharedPreferences.getString("date_format", context.getResources().getString(2132017628)));
                ContentValues values = new ContentValues();
                values.put("text_column", searchText);
                int update = database.update("fts_incomes", values, "docid = ?", new String[]{String.valueOf(rowId)});

                Log.v("TraceQuery", "Count: " + update);
                // A count of 0 means this row was never indexed, for example one saved before
                // indexing existed. The fallback creates the row instead.
                if (update <= 0) {
                    insertSearchIndex(rowId, database);
                }
            }
        } catch (Exception e) {
            Log.v("ExceptionInsert", e.getMessage());
        }
    }

    /**
     * Touches only the columns set by ContentValuesUtil.putInt and the last_update key, for the
     * row with payment.id. Unlike update, it does not rebuild the search index.
     */
    public void updateLastUpdate(Payment payment) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        long currentTimeMillis = System.currentTimeMillis() / 1000;
        ContentValues values = new ContentValues();
        values.put("last_update", ContentValuesUtil.putInt(payment.labelId, values, "label_id", currentTimeMillis));
        readableDatabase.update("incomes", values, "_id = ?", new String[]{String.valueOf(payment.id)});

        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
    }

    /**
     * Writes only the token column for the row with payment.id and notifies backup. getByCategory
     * and getByMonthlyBudget call it for each row that lacks a token.
     */
    public void updateToken(Payment payment) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) this.context).getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("token", payment.token);
        readableDatabase.update("incomes", values, "_id = ?", new String[]{String.valueOf(payment.id)});
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        ((BackupManager) this.backupManager).dataChanged();
    }

    /**
     * Sets up the 16-column default projection, the context, and one BackupManager that every
     * write reuses. fromCursor looks columns up by name, so the order of this array does not
     * matter.
     */
    public IncomeRepository(Context context) {
        this.columns = new String[]{
            "_id", "monthly_budget_id", "label_id", "title", "amount",
            "account_id", "comment", "payer_id", "category_id", "active",
            "state", "token", "transaction_date", "insert_date", "last_update",
            "position"
        };
        this.context = context;
        this.backupManager = new BackupManager(context);
    }
}
