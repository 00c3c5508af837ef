/*
 * Builds the JSON export of monthly budgets. It reads every row of monthly_budgets, newest year
 * and month first, and keeps each budget that overlaps the requested date range, or all of them
 * when startDate is 0. For each kept budget it hands the work to BudgetSheetExporter to produce
 * the full sheet, then wraps the resulting array together with the language and date format.
 */
package app.export2;

import app.backup2.Budget;
import com.welrotor.diamondcoming.isavemoney.R;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BudgetExporter {

    public final Context context;
    public final long endDate;
    public final long startDate;

    public BudgetExporter(Context context, long startDate, long endDate) {
        this.context = context;
        context.getResources().getStringArray(2130903066);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public final JSONObject toJson() {
        Context context = this.context;
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        preferences.edit();
        new BackupManager(context);
        MonthlyBudgetDao monthlyBudgetDao = new MonthlyBudgetDao(context);
        // This connection is closed once the cursor has been drained, before any per-budget
        // exporter opens connections of its own.
        SQLiteDatabase readableDatabase = new SaveMoneyDbHelper(monthlyBudgetDao.context).getReadableDatabase();
        ArrayList budgets = new ArrayList();
        Cursor cursor = readableDatabase.query("monthly_budgets", monthlyBudgetDao.columns, null, null, null, null, "year DESC, month DESC");
        // moveToFirst reads the first row and moveToNext then reads each following row, so every
        // row is read once; an empty table yields an empty array.
        if (cursor.moveToFirst()) {
            budgets.add(MonthlyBudgetDao.cursorToBudget(cursor));
        }
        while (cursor.moveToNext()) {
            budgets.add(MonthlyBudgetDao.cursorToBudget(cursor));
        }
        cursor.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }
        JSONArray budgetsJson = new JSONArray();
        Iterator it = budgets.iterator();
        while (it.hasNext()) {
            Budget budget = (Budget) it.next();
            // Null budgets are skipped.
            if (budget != null) {
                long startDate = this.startDate;
                // No start date exports everything; otherwise the budget must overlap the range
                boolean inRange = startDate == 0 || (budget.startDate <= this.endDate && budget.endDate >= startDate);
                // Example: for a range of 100..200, a budget spanning 150..250 is kept because 150
                // <= 200 and 250 >= 100, while a budget spanning 201..300 is dropped.
                if (inRange) {
                    JSONObject json = new BudgetSheetExporter(this.context, (int) budget.budgetId, this.startDate, this.endDate).toJson();
                    budgetsJson.put(json);
                }
            }
        }
        JSONObject result = new JSONObject();
        // If any put throws, the keys after it are left unset and the partly filled object is
        // still returned.
        try {
            result.put("lang", context.getString(R.string.lang));
            result.put("budgets", budgetsJson);
            // Falls back to the default format resource when the date_format preference has not
            // been set.
            result.put("dateFormat", preferences.getString("date_format", context.getResources().getString(R.string.default_date_format)));
        } catch (JSONException ignored) {
        }
        return result;
    }
}
