/*
 * Serves two jobs, chosen by which constructor built the instance. One reads and writes preference
 * values through a database. The other restores a monthly budget from JSON, with its incomes,
 * categories and expenses, through the app's DAOs. The kind field records which constructor ran,
 * and only toString reads it. The source and target fields hold different objects for each kind,
 * so each method casts them to the type it needs and works only on an instance whose fields hold
 * those types.
 */
package app.sync;

import D4.m;
import D4.o_2;

import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;

import F4.b_2;

import android.content.Context;
import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import g5.d_2;
import g5.e_2;
import g5.f_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z0.i_2;
import z0.l_2;

public final class BackupImporter implements e_2 {

    /**
     * Set to 0, 1 or 2 by the no-argument, database and end-state constructors in that order.
     */
    public final int kind;
    public Object source;
    public Object target;

    public BackupImporter() {
        this.kind = 0;
    }

    /**
     * In kind 1, source is the database and target is an f_2 built on that same database, which b
     * uses for its write.
     */
    public BackupImporter(WorkDatabase_Impl db) {
        this.kind = 1;
        this.source = db;
        this.target = new f_2(db);
    }

    /**
     * In kind 2 the two fields hold the end state and end reason, which only toString reads back.
     */
    public BackupImporter(l_2 endState, i_2 endReason) {
        this.kind = 2;
        this.source = endState;
        this.target = endReason;
    }

    @Override
    public Long a(final String key) {
        // The query has a single placeholder, and the key is bound at position 1 because SQL
        // parameter positions start at 1.
        final o_2 statement = o_2.c(1, "SELECT long_value FROM Preference where `key`=?");
        int _argIndex = 1;
        statement.I(_argIndex, key);
        final m database = (WorkDatabase_Impl) this.source;
        database.b();
        final Cursor _cursor = b_2.b(database, statement, false);
        try {
            final Long _result;
            // Returns null both when no row has the key and when the row's long_value is NULL, so
            // a caller cannot tell the two cases apart.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getLong(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public void b(final d_2 preference) {
        final m database = (WorkDatabase_Impl) this.source;
        database.b();
        database.c();
        try {
            ((f_2) this.target).f(preference);
            database.n();
        } finally {
            database.j();
        }
    }

    /**
     * Inserts the budget first so its row id can be stamped on every income and category. For
     * example, if insertBudget returns 42, each payment gets monthlyBudgetId 42. The cast to int
     * keeps only the low 32 bits of that id.
     */
    public void importJson() {
        JSONObject jsonObject = (JSONObject) this.target;
        Budget budgetGroup = new Budget();
        MonthlyBudgetDao monthlyBudgetDao = new MonthlyBudgetDao((Context) this.source);
        try {
            budgetGroup.fromJson(jsonObject);
            long id = monthlyBudgetDao.insertBudget(budgetGroup);
            // isNull is true for a missing key as well as a JSON null, so a backup without incomes
            // skips this step.
            if (!jsonObject.isNull("incomes")) {
                JSONArray incomeArray = jsonObject.getJSONArray("incomes");
                IncomeRepository incomeRepo = new IncomeRepository((Context) this.source);
                try {
                    for (int i = 0; i < incomeArray.length(); i++) {
                        JSONObject item = incomeArray.getJSONObject(i);
                        if (item != null) {
                            Payment payment = new Payment();
                            payment.fromJson(item);
                            payment.monthlyBudgetId = (int) id;
                            incomeRepo.saveByToken(payment);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            if (!jsonObject.isNull("categories")) {
                JSONArray categoryArray = jsonObject.getJSONArray("categories");
                importCategories(categoryArray, id);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each category is inserted under the given budget id. Its expenses are then tied to the row
     * id the insert returns; for example, if insert returns 7, every expense gets budgetSessionId
     * 7.
     */
    public void importCategories(JSONArray array, long id) {
        BudgetSectionDao budgetSectionDao = new BudgetSectionDao((Context) this.source);
        // A JSONException while reading a category ends the whole loop, but categories inserted
        // before it remain.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject categoryJson = array.getJSONObject(i);
                if (categoryJson != null) {
                    Budget2 category = new Budget2();
                    category.fromJson(categoryJson);
                    category.monthlyBudgetId = (int) id;
                    long categoryId = budgetSectionDao.insert(category);
                    // A category without an "expenses" array is stored with no expenses and the
                    // loop goes on to later categories.
                    JSONArray expenseArray = categoryJson.optJSONArray("expenses");
                    if (expenseArray == null) {
                        continue;
                    }
                    ExpenseDao expenseDao = new ExpenseDao((Context) this.source);
                    for (int j = 0; j < expenseArray.length(); j++) {
                        // The try sits inside the expense loop, so a bad expense skips only itself
                        // and the next expense is still tried.
                        try {
                            JSONObject expenseJson = expenseArray.getJSONObject(j);
                            if (expenseJson != null) {
                                Expense2 expense = new Expense2();
                                expense.fromJson(expenseJson);
                                expense.budgetSessionId = (int) categoryId;
                                expenseDao.restoreExpense(expense);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public String toString() {
        // Kind 2 prints endReason from target and endState from source. Kinds 0 and 1 fall back to
        // Object's default text.
        switch (this.kind) {
            case 2:
                return "AnimationResult(endReason=" + this.target + ", endState=" + this.source + ")";
            default:
                return super.toString();
        }
    }
}
