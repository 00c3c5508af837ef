/*
 * Seeds one budget with two sections, "Food" and "Car", and puts expenses in both. It marks the
 * budget as recently opened and launches ChartTnxActivity with the Food section's id as the "id"
 * extra. It then reads the BudgetSectionFragment's adapter rows, and expects only Food's two
 * expenses.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.ExpenseRow;
import app.budget.section.BudgetSectionFragment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The transactions behind a chart's category, as BudgetClickListener opens them: the id extra names the category. */
@RunWith(RobolectricTestRunner.class)
public class ChartTnxTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Inserts an active expense under the given section id. Its fixed transaction time of
     * 1_700_000_000 seconds lies between the budget's start (1_699_000_000) and end
     * (1_702_000_000) set in the test.
     */
    private void expense(int category, String title, double amount) {
        Expense2 e = new Expense2();
        e.title = title;
        e.amount = amount;
        e.budgetSessionId = category;
        e.transactionDate = 1_700_000_000;
        e.active = 1;
        new ExpenseDao(context).insertExpense(e);
    }

    @Test
    public void listsTheCategorysExpenses() {
        Budget month = new Budget();
        month.startDate = 1_699_000_000;
        month.endDate = 1_702_000_000;
        // The new row id is narrowed to int because the section and the preferences take the
        // budget id as an int.
        int budget = (int) new MonthlyBudgetDao(context).insertBudget(month);
        new AppPreferences(context).addRecentlyOpened(budget);
        Budget2 food = new Budget2();
        food.monthlyBudgetId = budget;
        food.title = "Food";
        food.amount = 300;
        int category = (int) new BudgetSectionDao(context).insert(food);
        Budget2 car = new Budget2();
        car.monthlyBudgetId = budget;
        car.title = "Car";
        // The second section only supplies an expense ("Fuel") that must stay out of Food's list.
        int other = (int) new BudgetSectionDao(context).insert(car);
        expense(category, "Bread", 4);
        expense(category, "Cheese", 12);
        expense(other, "Fuel", 60);

        Intent intent = new Intent(context, ChartTnxActivity.class);
        // The id is put as a long extra, the type under which the test hands it to the activity.
        intent.putExtra("id", (long) category);
        ChartTnxActivity activity = Robolectric.buildActivity(ChartTnxActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        BudgetSectionFragment list = (BudgetSectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.budget_section_container);
        ArrayList<String> titles = new ArrayList<>();
        // Only rows whose position field equals 2 are collected, so any other rows the adapter
        // holds do not count.
        for (ExpenseRow row : list.adapter.items) if (row.position == 2) titles.add(row.title);
        // Bread (4) and Cheese (12) belong to Food; Fuel (60) belongs to Car. A count of exactly 2
        // shows that the other section's expense was left out.
        assertEquals(2, titles.size());
        assertEquals(true, titles.contains("Bread") && titles.contains("Cheese"));
    }
}
