/*
 * Checks that upgrading a version-3 database produces exactly the schema of a fresh install at
 * version 25. A fresh database is created and its tables and columns are recorded. It is then
 * turned back into a version-3 shape by dropping the tables and columns that later steps add, and
 * its version is set to 3. Reopening it through a new helper runs the upgrade, and the resulting
 * table and column sets must equal the recorded ones.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fresh database gets the whole schema; an old one upgrades to the same tables and columns. */
@RunWith(RobolectricTestRunner.class)
public class SaveMoneyDbHelperTest {

    @Test
    public void freshAndUpgradedDatabasesHaveTheSameSchema() {
        Context context = ApplicationProvider.getApplicationContext();
        SQLiteDatabase fresh = new SaveMoneyDbHelper(context).getWritableDatabase();
        Map<String, TreeSet<String>> expected = schema(fresh);
        assertEquals(25, fresh.getVersion());
        // Spot-checks the main tables. The full comparison happens after the upgrade.
        assertTrue(expected.keySet().containsAll(java.util.Arrays.asList("monthly_budgets", "budget_sections",
                "expenses", "incomes", "items", "schedules", "schedules_recall", "payees", "payers", "accounts",
                "transfer", "statement", "reconciliation", "trash", "forecast", "images_receipt", "sub_sections")));

        // Back to version 3: without the tables and columns that the upgrade steps add.
        for (String table : new String[]{"transfer", "statement", "Statement_transaction", "reconciliation",
                "reconciliation_transaction", "trash", "forecast", "Forecast_item", "schedules_recall",
                "images_receipt", "currency_rates", "sub_sections", "fts_expenses", "fts_incomes"}) {
            // This list also names tables not checked above, such as currency_rates and the fts
            // tables, so the upgrade must recreate them too. DROP TABLE without IF EXISTS fails on
            // a missing table, so each of them must exist in a fresh database.
            fresh.execSQL("DROP TABLE " + table);
        }
        // Each row holds a table name followed by the columns to drop from it. The inner loop
        // starts at 1 to skip the name.
        String[][] added = {
                {"monthly_budgets", "type", "sort_order", "initial_balance", "allow_out_range", "description"},
                {"budget_sections", "root_category", "type", "initial_amount", "position"},
                {"expenses", "root_category", "label_id", "subcategory_id", "position", "state"},
                {"incomes", "category_id", "label_id", "position", "state"},
                {"schedules", "next_occurred", "transaction_str"},
                {"accounts", "balance_checked", "credit_limit", "note", "saving_goal"},
                {"payers", "is_collection", "saving_goal", "due_date", "balance"},
                {"payees", "is_loan", "loan_amount", "note", "due_date", "balance"}};
        for (String[] table : added) {
            for (int i = 1; i < table.length; i++) {
                fresh.execSQL("ALTER TABLE " + table[0] + " DROP COLUMN " + table[i]);
            }
        }
        // With the stored version at 3, the next open sees an old database and upgrades it from 3
        // to 25.
        fresh.setVersion(3);
        // Closed so that the new helper below opens the file afresh and runs the upgrade.
        fresh.close();

        SQLiteDatabase upgraded = new SaveMoneyDbHelper(context).getWritableDatabase();
        assertEquals(25, upgraded.getVersion());
        assertEquals(expected, schema(upgraded));
        upgraded.close();
    }

    /**
     * Maps each table name to its column names. Only names are compared, not column types,
     * defaults or order, and the sorted containers make the two sides of a failure message line
     * up.
     */
    private static Map<String, TreeSet<String>> schema(SQLiteDatabase db) {
        Map<String, TreeSet<String>> tables = new TreeMap<>();
        // Leaves out SQLite's internal tables and android_metadata, which the platform adds
        // itself.
        try (Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (t.moveToNext()) {
                TreeSet<String> columns = new TreeSet<>();
                try (Cursor c = db.rawQuery("PRAGMA table_info(" + t.getString(0) + ")", null)) {
                    while (c.moveToNext()) {
                        columns.add(c.getString(1));
                    }
                }
                tables.put(t.getString(0), columns);
            }
        }
        return tables;
    }
}
