package com.welrotor.diamondcoming.isavemoney.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.db.BudgetSectionDao;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.AddExpenseActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;
import base.BudgetHost;

import expenseform.NewExpenseFragment;
import spinner.SpinnerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The feedback prompt: the dashboard asks once, after the twentieth expense saved. */
@RunWith(RobolectricTestRunner.class)
public class AskFeedBackDialogTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AskFeedBackDialog openDashboard(BudgetHost host) {
        host.replaceFragment(new DashboardFragment(), false);
        idle();
        return (AskFeedBackDialog) host.getSupportFragmentManager().findFragmentByTag("AskFeedBack");
    }

    @Test
    public void theTwentiethExpenseBringsThePromptOnce() {
        BudgetHost host = Robolectric.setupActivity(BudgetHost.class);
        AppPreferences prefs = new AppPreferences(host);
        Budget budget = new Budget();
        budget.startDate = (int) (System.currentTimeMillis() / 1000) - 86400;
        budget.endDate = budget.startDate + 40 * 86400;
        long budgetId = new MonthlyBudgetDao(host).insertBudget(budget);
        prefs.addRecentlyOpened(budgetId);
        Budget2 food = new Budget2();
        food.monthlyBudgetId = (int) budgetId;
        food.title = "Food";
        int section = (int) new BudgetSectionDao(host).insert(food);
        prefs.editor.putInt("number_of_expenses", 18).commit();

        for (int i = 0; i < 2; i++) {
            assertNull("fewer than 20 expenses: no prompt", openDashboard(host));
            AddExpenseActivity form = Robolectric.buildActivity(AddExpenseActivity.class, new Intent(host, AddExpenseActivity.class)).setup().get();
            idle();
            NewExpenseFragment expense = (NewExpenseFragment) form.getSupportFragmentManager().findFragmentById(R.id.frame);
            expense.amountField.setText("5");
            expense.categorySpinner.setSelection(SpinnerItem.Lookup.indexOfId(section, expense.categoryItems));
            idle();
            expense.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
            idle();
        }
        assertEquals(20, prefs.preferences.getInt("number_of_expenses", 0));

        AskFeedBackDialog prompt = openDashboard(host);
        assertNotNull(prompt);
        prompt.cancelButton.performClick();
        idle();
        assertNull("asked once", openDashboard(host));
    }
}
