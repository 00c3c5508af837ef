/*
 * Reads and writes rows of the monthly_budgets table as Budget objects, and every query turns its
 * rows into objects through cursorToBudget. Each call opens its own database through a new
 * SaveMoneyDbHelper and closes it before returning, so no connection is shared between calls; the
 * income delete uses DatabaseProvider instead. Writes stamp Unix-second times into insert_date or
 * last_update and then notify the BackupManager. upsertBudget joins these paths: it matches on
 * token and keeps the copy with the larger lastUpdate. Deleting a budget also removes its sections
 * and its incomes.
 */
package app.db;

import app.values.ContentValuesUtil;
import app.database.DatabaseProvider;
import app.text.TextBuilder;

import app.backup2.Budget;
import app.backup2.Budget2;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

public final class MonthlyBudgetDao {
    /**
     * Projection passed to the query() calls; cursorToBudget also copes with any subset of these
     * columns, since it reads each field only when its column is present.
     */
    public final String[] columns = {"_id", "month", "year", "type", "comment", "insert_date", "last_update", "token", "active", "sort_order", "allow_out_range", "initial_balance", "description"};
    public final Context context;
    public final BackupManager backupManager;

    public MonthlyBudgetDao(Context context) {
        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    /**
     * Copies each column present in the cursor's current row into a new Budget and leaves fields
     * at their defaults for absent columns, so it serves both the columns projection and SELECT *.
     * The month column lands in startDate and year in endDate. The cursor must already be
     * positioned on a row.
     */
    public static Budget cursorToBudget(Cursor c) {
        Budget bud = new Budget();

        if (c.getColumnIndex("_id") != -1) {
            bud.budgetId = c.getLong(c.getColumnIndexOrThrow("_id"));
        }

        if (c.getColumnIndex("month") != -1) {
            bud.startDate = c.getInt(c.getColumnIndexOrThrow("month"));
        }

        if (c.getColumnIndex("year") != -1) {
            bud.endDate = c.getInt(c.getColumnIndexOrThrow("year"));
        }

        if (c.getColumnIndex("type") != -1) {
            bud.type = c.getInt(c.getColumnIndexOrThrow("type"));
        }

        if (c.getColumnIndex("comment") != -1) {
            bud.comment = c.getString(c.getColumnIndexOrThrow("comment"));
        }

        if (c.getColumnIndex("insert_date") != -1) {
            bud.insertDate = c.getInt(c.getColumnIndexOrThrow("insert_date"));
        }

        if (c.getColumnIndex("last_update") != -1) {
            bud.lastUpdate = c.getInt(c.getColumnIndexOrThrow("last_update"));
        }

        if (c.getColumnIndex("token") != -1) {
            bud.token = c.getString(c.getColumnIndexOrThrow("token"));
        }

        if (c.getColumnIndex("active") != -1) {
            bud.active = c.getInt(c.getColumnIndexOrThrow("active"));
        }

        if (c.getColumnIndex("sort_order") != -1) {
            bud.sortType = c.getInt(c.getColumnIndexOrThrow("sort_order"));
        }

        if (c.getColumnIndex("initial_balance") != -1) {
            bud.initialBalance = c.getDouble(c.getColumnIndexOrThrow("initial_balance"));
        }

        if (c.getColumnIndex("allow_out_range") != -1) {
            bud.allowOutOfRange = c.getInt(c.getColumnIndexOrThrow("allow_out_range"));
        }

        if (c.getColumnIndex("description") != -1) {
            bud.description = c.getString(c.getColumnIndexOrThrow("description"));
        }

        return bud;
    }

    /**
     * Returns the row with this id only when its active value is 1, or null when no such row
     * exists, so an inactive budget is not found. The database version is logged at verbose level
     * on every call.
     */
    public final Budget findBudget(int budgetId) {
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        Budget budget = new Budget();
        String[] selectionArgs = new String[]{Integer.toString(budgetId), "1"};
        Log.v("DbUpdate", "version: " + db.getVersion());
        Cursor cursor = db.query("monthly_budgets", this.columns, "_id = ? AND active = ? ", selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            budget = cursorToBudget(cursor);
        } else {
            budget = null;
        }
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        return budget;
    }

    /**
     * Lists budgets in every active state whose year is from 1950 up to but not including 2090,
     * newest year first and, within a year, newest month first; for example, year 2089 is kept and
     * 2090 is dropped. moveToFirst takes the first row and the loop takes the rest, so an empty
     * table gives an empty list.
     */
    public final ArrayList<Budget> listAllBudgets() {
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        ArrayList<Budget> budgets = new ArrayList<>();
        String[] selectionArgs = new String[]{String.valueOf(1950), String.valueOf(2090)};
        Cursor c = db.query("monthly_budgets", this.columns, "year >= ?  AND year < ? ", selectionArgs, null, null, "year DESC, month DESC");
        if (c.moveToFirst()) {
            budgets.add(cursorToBudget(c));
        }

        while (c.moveToNext()) {
            budgets.add(cursorToBudget(c));
        }

        c.close();
        if (db.isOpen()) {
            db.close();
        }

        return budgets;
    }

    /**
     * The active budgets, the latest period first (the query of the budget lists and of the
     * dashboard's next-period check).
     */
    public final ArrayList<Budget> listActiveBudgets() {
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        ArrayList<Budget> budgets = new ArrayList<>();
        Cursor c = db.query("monthly_budgets", this.columns, "active = ? ", new String[]{"1"}, null, null, "year DESC, month DESC");
        // A fresh cursor sits before the first row, so moveToNext alone visits every row.
        while (c.moveToNext()) {
            budgets.add(cursorToBudget(c));
        }
        c.close();
        if (db.isOpen()) {
            db.close();
        }
        return budgets;
    }

    /**
     * Returns up to three active budgets, most recently updated first; touchBudget and
     * updateBudget move a budget to the front by refreshing last_update. In SQLite's DESC order,
     * rows whose last_update is null sort after all others.
     */
    public final ArrayList<Budget> listRecentBudgets() {
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        ArrayList<Budget> budgets = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM monthly_budgets WHERE active = 1 ORDER BY last_update DESC LIMIT 3", (String[]) null);
        if (c.moveToFirst()) {
            budgets.add(cursorToBudget(c));
        }

        while (c.moveToNext()) {
            budgets.add(cursorToBudget(c));
        }

        c.close();
        if (db.isOpen()) {
            db.close();
        }
        return budgets;
    }

    /**
     * Same query and result as findBudget: the row with this id when it is active, otherwise null.
     */
    public final Budget findActiveBudget(int budgetId) {
        SQLiteDatabase db = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        Budget budget;
        String[] selectionArgs = new String[]{Integer.toString(budgetId), "1"};
        Log.v("DbUpdate", "version: " + db.getVersion());
        Cursor cursor = db.query("monthly_budgets", this.columns, "_id = ? AND active = ? ", selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            budget = cursorToBudget(cursor);
        } else {
            budget = null;
        }
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        return budget;
    }

    /**
     * Merges a budget by its token. When a row with the same token exists, whichever copy has the
     * larger lastUpdate is written back under the stored id through updateBudget, which also
     * resets last_update to now; for example, an incoming lastUpdate of 100 against a stored 200
     * rewrites the stored values. With no match, a new row is inserted. Returns the row id either
     * way.
     */
    public final long upsertBudget(Budget budget) {
        SQLiteDatabase db = (new SaveMoneyDbHelper(this.context)).getReadableDatabase();
        new ArrayList();
        // A null token becomes the empty string so it can serve as a selection argument; on the
        // insert path that empty token is then replaced by a fresh one.
        if (budget.token == null) {
            budget.token = "";
        }

        String[] selectionArgs = new String[]{budget.token};
        Cursor c = db.query("monthly_budgets", this.columns, "token = ? ", selectionArgs, null, null, null);
        long budgetId;
        if (c.moveToFirst()) {
            Budget test = cursorToBudget(c);
            // On a tie the incoming budget is kept.
            if (test.lastUpdate > budget.lastUpdate) {
                budget = test;
            }

            // The stored id is copied in both cases, so the update targets the existing row and
            // not whatever id the incoming budget carried.
            budget.budgetId = test.budgetId;
            budgetId = budget.budgetId;
            this.updateBudget(budget);
        } else {
            // Same as insertBudget, but keeps the budget's own active flag
            SQLiteDatabase writableDb = new SaveMoneyDbHelper(this.context).getWritableDatabase();
            long unixTime = System.currentTimeMillis() / 1000L;
            if (budget.token == null || budget.token.equals("")) {
                budget.token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
            }

            ContentValues values = new ContentValues();
            values.put("month", budget.startDate);
            values.put("year", budget.endDate);
            values.put("type", budget.type);
            values.put("comment", budget.comment);
            values.put("active", budget.active);
            values.put("allow_out_range", budget.allowOutOfRange);
            values.put("sort_order", budget.sortType);
            values.put("initial_balance", budget.initialBalance);
            values.put("insert_date", unixTime);
            values.put("token", budget.token);
            values.put("description", budget.description);

            // insert returns the new row id, or -1 if the insert fails; last_update is not set on
            // this path.
            budgetId = writableDb.insert("monthly_budgets", (String) null, values);
            if (writableDb.isOpen()) {
                writableDb.close();
            }

            this.backupManager.dataChanged();
        }

        c.close();
        if (db.isOpen()) {
            db.close();
        }

        return budgetId;
    }

    /**
     * Inserts a new row, always as active, with insert_date set to the current Unix time in
     * seconds. When the budget has no token, a generated one is used and also written back into
     * the passed Budget. Returns the new row id, or -1 on failure.
     */
    public final long insertBudget(Budget budget) {
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper(this.context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long unixTime = System.currentTimeMillis() / 1000L;
        if (budget.token == null || budget.token.equals("")) {
            budget.token = TextBuilder.uuidString(UUID.randomUUID(), new StringBuilder("UUID: "), "UUID");
        }

        ContentValues values = new ContentValues();
        values.put("month", budget.startDate);
        values.put("year", budget.endDate);
        values.put("type", budget.type);
        values.put("comment", budget.comment);
        values.put("active", 1);
        values.put("allow_out_range", budget.allowOutOfRange);
        values.put("sort_order", budget.sortType);
        values.put("initial_balance", budget.initialBalance);
        values.put("insert_date", unixTime);
        values.put("token", budget.token);
        values.put("description", budget.description);

        long budgetId = db.insert("monthly_budgets", (String) null, values);
        if (db.isOpen()) {
            db.close();
        }

        this.backupManager.dataChanged();
        return budgetId;
    }

    /**
     * Rewrites the editable columns of the row matching budget.budgetId and sets last_update to
     * now; active, token and insert_date keep their stored values. Nothing changes when the id
     * matches no row.
     */
    public final void updateBudget(Budget budget) {
        SQLiteDatabase db = (new SaveMoneyDbHelper(this.context)).getReadableDatabase();
        long unixTime = System.currentTimeMillis() / 1000L;
        ContentValues values = new ContentValues();
        values.put("month", budget.startDate);
        values.put("year", budget.endDate);
        values.put("type", budget.type);
        values.put("comment", budget.comment);
        values.put("allow_out_range", budget.allowOutOfRange);
        values.put("sort_order", budget.sortType);
        values.put("initial_balance", budget.initialBalance);
        values.put("description", budget.description);
        values.put("last_update", unixTime);

        db.update("monthly_budgets", values, "_id = ?", new String[]{String.valueOf(budget.budgetId)});
        if (db.isOpen()) {
            db.close();
        }

        this.backupManager.dataChanged();
    }

    /**
     * Reactivates the budget and refreshes last_update, which also brings it to the top of
     * listRecentBudgets.
     */
    public final void touchBudget(int budgetId) {
        SQLiteDatabase db = (new SaveMoneyDbHelper(this.context)).getReadableDatabase();
        long unixTime = System.currentTimeMillis() / 1000L;
        ContentValues values = new ContentValues();
        // puts active = 1 and hands the time back for last_update
        values.put("last_update", ContentValuesUtil.putInt(1, values, "active", unixTime));
        db.update("monthly_budgets", values, "_id = ?", new String[]{String.valueOf(budgetId)});
        if (db.isOpen()) {
            db.close();
        }

        this.backupManager.dataChanged();
    }

    /**
     * The list holds at most one budget, because only the first matching row is added: the active
     * row with this id, or nothing when none matches.
     */
    public final ArrayList<Budget> listBudgetsById(int budgetId) {
        SQLiteDatabase db = (new SaveMoneyDbHelper(this.context)).getReadableDatabase();
        ArrayList<Budget> budgets = new ArrayList();
        String[] selectionArgs = new String[]{Integer.toString(budgetId), "1"};
        Log.v("DbUpdate", "version: " + db.getVersion());
        Cursor cursor = db.query("monthly_budgets", this.columns, "_id = ? AND active = ? ", selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {
            budgets.add(cursorToBudget(cursor));
        }

        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        return budgets;
    }

    /**
     * Removes the budget row, then each section BudgetSectionDao lists for it with second argument
     * 0 and then 1, then its incomes whose active value is 1 or 9. The backup service is notified
     * after the budget delete and again at the end. Each step opens and closes its own database,
     * so a failure partway through leaves the earlier deletes in place.
     */
    public final void deleteBudget(Budget budget) {
        Context context = this.context;
        SQLiteDatabase db = (new SaveMoneyDbHelper(context)).getReadableDatabase();

        db.delete("monthly_budgets", "_id = ?", new String[]{String.valueOf(budget.budgetId)});
        if (db.isOpen()) {
            db.close();
        }

        this.backupManager.dataChanged();
        BackupManager backupManager = new BackupManager(context);
        BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);
        // The id is narrowed to int for the section and income lookups.
        int budgetId = (int) budget.budgetId;
        for (Budget2 section : budgetSectionDao.listByBudget(budgetId, 0)) {
            budgetSectionDao.delete(section);
        }

        for (Budget2 section2 : budgetSectionDao.listByBudget(budgetId, 1)) {
            budgetSectionDao.delete(section2);
        }

        String[] selectionArgs = new String[]{String.valueOf((int) budget.budgetId), Integer.toString(1), Integer.toString(9)};
        SQLiteDatabase incomeDb = DatabaseProvider.openDatabase(context);
        // Incomes are matched by monthly_budget_id; rows with any other active value remain.
        incomeDb.delete("incomes", "monthly_budget_id = ? AND active IN (?, ?) ", selectionArgs);
        if (incomeDb.isOpen()) {
            incomeDb.close();
        }

        backupManager.dataChanged();
    }
}
