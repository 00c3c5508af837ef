/*
 * Reads and writes rows of the budget_sections table as Budget2 objects. Each row belongs to a
 * monthly budget through monthly_budget_id and is split by type. Each method opens and closes its
 * own database through SaveMoneyDbHelper, and writes call BackupManager.dataChanged afterwards.
 * Lookups see only rows with active = 1, and listByBudget stores a token for rows that lack one.
 * upsertByToken matches by token within one monthly budget and then calls update or insert. delete
 * removes a section and then its dependent rows: expenses and sub-categories for type 0, incomes
 * for every other type.
 */
package app.db;

import app.backup2.Budget2;
import app.backup2.Transaction;
import app.logging.Logger;
import app.text.TextBuilder;
import app.values.ContentValuesUtil;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public final class BudgetSectionDao {

    /**
     * Every column readBudgetSection maps, so queries using this projection return fully filled
     * Budget2 objects.
     */
    public final String[] columns = new String[]{"_id", "monthly_budget_id", "root_category", "type", "title", "amount", "initial_amount", "comment", "active", "insert_date", "last_update", "token", "position"};

    public final BackupManager backupManager;
    public final Context context;

    public BudgetSectionDao(Context context) {
        this.context = context;
        this.backupManager = new BackupManager(context);
    }

    /**
     * Each column is probed with getColumnIndex and read only when present, so the
     * getColumnIndexOrThrow calls inside cannot throw, and absent columns keep Budget2 defaults.
     * Two columns map to differently named fields: position goes to rank and root_category goes to
     * state.
     */
    public static Budget2 readBudgetSection(Cursor cursor) {
        Budget2 category = new Budget2();

        if (cursor.getColumnIndex("_id") != -1) {
            category.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        }
        if (cursor.getColumnIndex("monthly_budget_id") != -1) {
            category.monthlyBudgetId = cursor.getInt(cursor.getColumnIndexOrThrow("monthly_budget_id"));
        }
        if (cursor.getColumnIndex("title") != -1) {
            category.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        }
        if (cursor.getColumnIndex("amount") != -1) {
            category.amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
        }
        if (cursor.getColumnIndex("initial_amount") != -1) {
            category.initialAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("initial_amount"));
        }
        if (cursor.getColumnIndex("insert_date") != -1) {
            category.insertDate = cursor.getInt(cursor.getColumnIndexOrThrow("insert_date"));
        }
        if (cursor.getColumnIndex("last_update") != -1) {
            category.lastUpdate = cursor.getInt(cursor.getColumnIndexOrThrow("last_update"));
        }
        if (cursor.getColumnIndex("token") != -1) {
            category.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
        }
        if (cursor.getColumnIndex("active") != -1) {
            category.active = cursor.getInt(cursor.getColumnIndexOrThrow("active"));
        }
        if (cursor.getColumnIndex("position") != -1) {
            category.rank = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
        }
        if (cursor.getColumnIndex("type") != -1) {
            category.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        }
        if (cursor.getColumnIndex("root_category") != -1) {
            category.state = cursor.getInt(cursor.getColumnIndexOrThrow("root_category"));
        }
        if (cursor.getColumnIndex("comment") != -1) {
            category.comment = cursor.getString(cursor.getColumnIndexOrThrow("comment"));
        }
        return category;
    }

    public static String newToken() {
        UUID uuid = UUID.randomUUID();
        StringBuilder sb = new StringBuilder("UUID: ");
        return TextBuilder.uuidString(uuid, sb, "UUID");
    }

    /**
     * Hard-deletes the section row by _id, then its dependents; a null argument does nothing.
     * Every step sits in one try block whose exceptions are only logged, so rows removed before a
     * failure stay removed and the caller gets no signal.
     */
    public final void delete(Budget2 budget) {
        Context context = this.context;
        if (budget == null) {
            return;
        }
        try {
            SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(context).getReadableDatabase();
            readableDatabase.delete(
                    "budget_sections",
                    "_id = ?",
                    new String[]{String.valueOf(budget.id)}
            );
            if (readableDatabase.isOpen()) {
                readableDatabase.close();
            }
            backupManager.dataChanged();

            // type 0 sections own expenses and sub-categories, and any other type owns incomes.
            // For expenses and incomes, only rows whose active is 1 or 9 are deleted; rows with
            // other active values stay in place.
            if (budget.type == 0) {
                BackupManager manager = new BackupManager(context);

                // The expenses filter uses the section id cast to int, while the incomes branch
                // below uses the full long value.
                int id = (int) budget.id;
                SQLiteDatabase expensesDatabase = new SaveMoneyDbHelper(context).getReadableDatabase();
                expensesDatabase.delete(
                    "expenses",
                    "budget_section_id = ? AND active IN ( ?, ?) ",
                    new String[]{String.valueOf(id), Integer.toString(1), Integer.toString(9)}
                );
                if (expensesDatabase.isOpen()) {
                    expensesDatabase.close();
                }
                manager.dataChanged();

                // The sub-categories under this section are fetched by its id, and each one goes
                // through SubCategoryDao.deleteSubCategory, so that method's own handling runs
                // once per sub-category.
                SubCategoryDao subCategoryDao = new SubCategoryDao(context);
                ArrayList<Transaction> subCategories = subCategoryDao.getByCategory(budget.id);
                Iterator<Transaction> iterator = subCategories.iterator();
                while (iterator.hasNext()) {
                    Transaction subCategory =  iterator.next();
                    subCategoryDao.deleteSubCategory(subCategory);
                }
            } else {
                BackupManager manager = new BackupManager(context);

                long category_id = budget.id;
                SQLiteDatabase readableDatabase2 = new SaveMoneyDbHelper(this.context).getReadableDatabase();
                readableDatabase2.delete(
                    "incomes",
                    "category_id = ? AND active IN (?, ?) ",
                    new String[]{String.valueOf(category_id), Integer.toString(1), Integer.toString(9)}
                );
                if (readableDatabase2.isOpen()) {
                    readableDatabase2.close();
                }
                manager.dataChanged();
            }
        } catch (Exception e) {
            Logger.log("Exception: " + e.getMessage());
        }
    }

    /**
     * Returns the active section with this _id, or null if there is none or it is inactive.
     */
    public final Budget2 findById(int id) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        Budget2 category = new Budget2();

        Cursor cursor = readableDatabase.query(
            "budget_sections",
            columns,
            "_id = ? AND active = ? ",
            new String[]{Integer.toString(id), Integer.toString(1)},
            null,
            null,
            null
        );
        if (cursor.moveToFirst()) {
            category = readBudgetSection(cursor);
        } else {
            category = null;
        }
        cursor.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return category;
    }

    /**
     * Returns the active sections of one monthly budget and type. There is no ORDER BY, so the
     * order is whatever SQLite yields; position only fills rank and does not sort. A section with
     * a null or empty token gets a new one, stored through updateToken before it is returned.
     */
    public final ArrayList<Budget2> listByBudget(int budgetId, int type) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        ArrayList<Budget2> result = new ArrayList<>();

        Cursor cursor = readableDatabase.query(
                "budget_sections",
                columns,
                "monthly_budget_id = ? AND type = ? AND active = ? ",
                new String[]{Integer.toString(budgetId), Integer.toString(type), Integer.toString(1)},
                null,
                null,
                null
        );
        // The first row is read here and the rest in the loop; an empty result returns an empty
        // list.
        if (cursor.moveToFirst()) {
            Budget2 category = readBudgetSection(cursor);
            if (category.token == null || category.token.equals("")) {
                category.token = newToken();
                updateToken(category);
            }
            result.add(category);
        }
        while (cursor.moveToNext()) {
            Budget2 category = readBudgetSection(cursor);
            if (category.token == null || category.token.equals("")) {
                category.token = newToken();
                updateToken(category);
            }
            result.add(category);
        }
        cursor.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return result;
    }

    /**
     * Exact title match within one monthly budget and type among active rows. The first row
     * yielded wins, and null is returned when nothing matches.
     */
    public final Budget2 findByTitle(int budgetId, int type, String title) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        Budget2 category = new Budget2();

        Cursor cursor = readableDatabase.query(
            "budget_sections",
            columns,
            "monthly_budget_id = ? AND type = ? AND title = ? AND active = ? ",
            new String[]{Integer.toString(budgetId), Integer.toString(type), title, Integer.toString(1)},
            null,
            null,
            null
        );
        if (cursor.moveToFirst()) {
            category = readBudgetSection(cursor);
        } else {
            category = null;
        }
        cursor.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return category;
    }

    /**
     * Matching uses token and monthly_budget_id together, so the same token under another monthly
     * budget counts as new and is inserted. active is not in the filter, so an inactive matching
     * row is updated rather than duplicated. A null token becomes an empty string on the caller's
     * object.
     */
    public final long upsertByToken(Budget2 category) {
        long result = 0;
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        ArrayList<Budget2> result2 = new ArrayList<>();

        String token = category.token;
        if (token == null) {
            token = "";
        }
        category.token = token;

        // All columns are projected, so readBudgetSection fills the whole existing row.
        Cursor cursor = readableDatabase.query(
                "budget_sections",
                columns,
                "token = ?  AND monthly_budget_id = ?",
                new String[]{token, Integer.toString(category.monthlyBudgetId)},
                null,
                null,
                null
        );
        Budget2  existingCategory;
        if (cursor.moveToFirst()) {
            existingCategory = readBudgetSection(cursor);
            // The stored row wins only with a strictly greater lastUpdate. For example, stored 300
            // against incoming 300 keeps the incoming fields under the stored id. update then
            // stamps last_update with the current time either way.
            if (existingCategory.lastUpdate > category.lastUpdate) {
                category = existingCategory;
            } else {
                category.id = existingCategory.id;
            }
            update(category);
            result = category.id;
            Log.v("Restoration", "Category exists: " + result);
        } else {
            result = insert(category);
            Log.v("Restoration", "Category added: " + result);
        }
        cursor.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        return result;
    }

    /**
     * Always writes a new row with active = 1 and ignores category.id. It returns the new row id,
     * or -1 if the insert fails. A missing token is generated and set on the passed object as
     * well. last_update is not written.
     */
    public final long insert(Budget2 category) {
        SQLiteDatabase writableDatabase = new SaveMoneyDbHelper(this.context).getWritableDatabase();
        long result = 0;
        long currentTime = System.currentTimeMillis() / 1000;

        if (category.token == null || category.token.equals(""))
            category.token = newToken();

        ContentValues values = new ContentValues();
        values.put("monthly_budget_id", category.monthlyBudgetId);
        values.put("title", category.title);
        values.put("amount", category.amount);
        values.put("initial_amount", category.initialAmount);
        values.put("comment", category.comment);
        values.put("active", 1);
        values.put("type", category.type);
        values.put("position", category.rank);
        // insert_date receives the return value of ContentValuesUtil.putInt, which is handed
        // state, this values map, the root_category key and the current time in seconds; what it
        // stores and returns is decided there.
        values.put("insert_date", ContentValuesUtil.putInt(category.state, values, "root_category", currentTime));
        values.put("token", category.token);
        result = writableDatabase.insert("budget_sections", null, values);

        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }
        backupManager.dataChanged();
        return result;
    }

    /**
     * Updates title, both amounts, type, root_category and comment by _id, and stamps last_update
     * with the current time. monthly_budget_id, position, active, token and insert_date stay as
     * stored. Returns the number of rows changed, 0 when the id is gone.
     */
    public final int update(Budget2 budget) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        long currentTime = System.currentTimeMillis() / 1000;

        ContentValues values = new ContentValues();
        values.put("title", budget.title);
        values.put("amount", budget.amount);
        values.put("initial_amount", budget.initialAmount);
        values.put("type", budget.type);
        values.put("root_category", budget.state);
        values.put("comment", budget.comment);
        values.put("last_update", currentTime);

        int result = readableDatabase.update(
            "budget_sections",
            values,
            "_id = ?",
            new String[]{String.valueOf(budget.id)}
        );
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        backupManager.dataChanged();
        return result;
    }

    /**
     * Writes only the token column for category.id, leaving last_update unchanged. listByBudget
     * uses it to store the tokens it generates.
     */
    public final void updateToken(Budget2 category) {
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(this.context).getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("token", category.token);

        readableDatabase.update(
                "budget_sections",
                values,
                "_id = ?",
                new String[]{String.valueOf(category.id)}
        );
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        backupManager.dataChanged();
    }
}
