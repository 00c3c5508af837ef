/*
 * Holds the repositories built from one Context, plus the per-section row lists and totals of a
 * budget. Callers fill the five section lists, then buildItems joins them into one list.
 */
package com.welrotor.diamondcoming.isavemoney.dashboard;

import android.content.Context;

import java.util.ArrayList;

import app.backup2.Budget;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;
import lib.base.data.model.BudgetItem;

/**
 * The dashboard's rows and totals for the current budget, filled by DashboardFragment.loadBudgets:
 * the summary row, then the incomes under their total, then the expense categories under theirs.
 */
public class BudgetSummary {
    public final AppPreferences preferences;
    public final MonthlyBudgetDao budgetRepository;
    public final IncomeRepository incomeRepository;
    public final BudgetSectionDao categoryRepository;
    public final ExpenseDao expenseRepository;

    public Budget currentBudget;
    public double totalIncome;
    public double totalSpent;
    public double totalBudgeted;

    public ArrayList<BudgetItem> summaryItems = new ArrayList<>();
    public ArrayList<BudgetItem> incomeTotalItems = new ArrayList<>();
    public ArrayList<BudgetItem> incomeItems = new ArrayList<>();
    public ArrayList<BudgetItem> expenseTotalItems = new ArrayList<>();
    public ArrayList<BudgetItem> expenseItems = new ArrayList<>();
    public ArrayList<BudgetItem> allItems = new ArrayList<>();

    public BudgetSummary(Context context) {
        preferences = new AppPreferences(context);
        budgetRepository = new MonthlyBudgetDao(context);
        incomeRepository = new IncomeRepository(context);
        categoryRepository = new BudgetSectionDao(context);
        expenseRepository = new ExpenseDao(context);
    }

    /**
     * Builds a fresh allItems on each call, in a fixed order: summary, income total, incomes,
     * expense total, expenses. With 1, 1, 3, 1 and 4 rows the result has 10 entries, and the first
     * expense row is at index 6. Adding to a section list after this call does not change the
     * returned list.
     */
    public ArrayList<BudgetItem> buildItems() {
        allItems = new ArrayList<>();
        allItems.addAll(summaryItems);
        allItems.addAll(incomeTotalItems);
        allItems.addAll(incomeItems);
        allItems.addAll(expenseTotalItems);
        allItems.addAll(expenseItems);
        return allItems;
    }
}
