package com.pelrivel.sharedfeatures;

import android.content.Context;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.db.BudgetSectionDao;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

/** The made-up data of the older forms' tests: an open budget period and its categories. */
final class FormsData {
    private FormsData() {
    }

    /** A budget from 1,699,000,000 to 1,702,000,000 (seconds), the one recently opened; its id. */
    static int openBudget(Context context) {
        Budget month = new Budget();
        month.startDate = 1_699_000_000;
        month.endDate = 1_702_000_000;
        int budget = (int) new MonthlyBudgetDao(context).insertBudget(month);
        new AppPreferences(context).addRecentlyOpened(budget);
        return budget;
    }

    /** A category of the budget; its id. */
    static int section(Context context, int budget, String title, double amount) {
        Budget2 section = new Budget2();
        section.monthlyBudgetId = budget;
        section.title = title;
        section.amount = amount;
        return (int) new BudgetSectionDao(context).insert(section);
    }
}
