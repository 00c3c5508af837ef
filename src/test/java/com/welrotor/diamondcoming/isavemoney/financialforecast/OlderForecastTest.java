/*
 * Robolectric tests of the older forecast screens and the analytics host, each built from an
 * intent and set up as the system would. The first test walks the planning path. Settings create
 * an active forecast and save the initial balance, and the add-transaction form stores a one-time
 * income under that forecast's schedule. The calendar turns balance and item into daily entries,
 * and the charts screen shows one bar per calendar day. Another test seeds five days of expenses
 * for the display screen to predict from; the last switches the analytics host from pies to the
 * scatter chart.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.RecurringItem;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.ForecastDao;
import app.db.ForecastItemDao;
import app.db.MonthlyBudgetDao;
import app.forecast.DailyEntry;
import app.settings.AppPreferences;

import com.github.mikephil.charting.charts.BarChart;
import com.pelrivel.chartsmod.CategoriesPieFragment;
import com.pelrivel.chartsmod.ScatterChartFragment;
import com.welrotor.diamondcoming.isavemoney.Dialog.ForecastIncome;
import com.welrotor.diamondcoming.isavemoney.ForeCastActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.financialforecast.estimator.FcstAddTransactionActivity;
import com.welrotor.diamondcoming.isavemoney.financialforecast.estimator.FcstCalendarActivity;
import com.welrotor.diamondcoming.isavemoney.financialforecast.estimator.FcstChartsActivity;
import com.welrotor.diamondcoming.isavemoney.financialforecast.estimator.FcstSettingsActivity;
import com.welrotor.diamondcoming.isavemoney.financialforecast.forecast.ForecastDisplayActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The older forecast screens and analytics host, opened by intent as Android opens them. */
@RunWith(RobolectricTestRunner.class)
public class OlderForecastTest {
    /**
     * Application context shared by the DAOs, preferences and intents of every test.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Drains the main looper so posted work, such as fragment transactions, runs before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsThenAPlannedIncomeThenTheCalendarAndItsCharts() {
        // The settings seed the forecast and keep the initial balance; Next opens the calendar.
        FcstSettingsActivity settings = Robolectric.buildActivity(FcstSettingsActivity.class).setup().get();
        // Opening settings alone creates one active forecast.
        assertEquals(1, new ForecastDao(context).getActiveForecasts().size());
        settings.initialBalanceField.setText("250");
        // Next saves the typed balance under pref_fcst_initial_balance and starts the calendar.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        assertEquals(250f, new AppPreferences(context).preferences.getFloat("pref_fcst_initial_balance", 0f), 0.001f);
        assertEquals(FcstCalendarActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A one-time income of 1200 planned today.
        Intent plan = new Intent(context, FcstAddTransactionActivity.class).putExtra("calendar_day", System.currentTimeMillis());
        FcstAddTransactionActivity form = Robolectric.buildActivity(FcstAddTransactionActivity.class, plan).setup().get();
        form.oneTimeRadio.setChecked(true);
        form.incomeRadio.setChecked(true);
        form.nameEdit.setText("Bonus");
        form.amountEdit.setText("1200");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The item is stored under the active forecast's scheduleId, and its transactionStr text
        // contains the name.
        List<RecurringItem> items = new ForecastItemDao(context).getActiveItems(new ForecastDao(context).getActiveForecasts().get(0).scheduleId);
        assertEquals(1, items.size());
        assertTrue(items.get(0).transactionStr.contains("Bonus"));

        // The calendar's first day: the balance of 250 plus the income.
        FcstCalendarActivity calendar = Robolectric.buildActivity(FcstCalendarActivity.class).setup().get();
        idle();
        DailyEntry first = calendar.adapter.items.get(0);
        assertEquals(1200, first.incomeSum, 0.001);
        assertEquals(1450, first.balance, 0.001);
        // The charts of the days shown: a bar a day.
        calendar.onOptionsItemSelected(new RoboMenuItem(R.id.action_charts));
        Intent charts = shadowOf(calendar).getNextStartedActivity();
        FcstChartsActivity chartScreen = Robolectric.buildActivity(FcstChartsActivity.class, charts).setup().get();
        BarChart incomes = chartScreen.findViewById(R.id.incomes_chart);
        // The entry count equals the calendar's day count, and bar 0 holds the 1200 income.
        assertEquals(calendar.adapter.items.size(), incomes.getData().getEntryCount());
        assertEquals(1200f, incomes.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);

        // The forecast income dialog on the form: a name is required.
        ForecastIncome income = new ForecastIncome();
        income.show(form.getSupportFragmentManager(), "income");
        idle();
        income.amountInput.setText("30");
        // Saving with an amount but no name sets an error on the name layout, while the date field
        // is already filled.
        income.saveButton.performClick();
        assertNotNull(income.nameLayout.getError());
        assertTrue(income.transaction_date.getText().length() > 0);
    }

    @Test
    public void theDisplayForecastsFromTheDaysRecorded() {
        long now = System.currentTimeMillis() / 1000L;
        Budget budget = new Budget();
        // The budget spans the six days ending now; the expenses of 10, 20 and so on up to 50 fall
        // one to five days back.
        budget.startDate = (int) (now - 86400 * 6);
        budget.endDate = (int) now;
        int budgetId = (int) new MonthlyBudgetDao(context).insertBudget(budget);
        Budget2 section = new Budget2();
        section.monthlyBudgetId = budgetId;
        section.title = "Food";
        section.active = 1;
        int sectionId = (int) new BudgetSectionDao(context).insert(section);
        for (int day = 1; day <= 5; day++) {
            Expense2 expense = new Expense2();
            expense.budgetSessionId = sectionId;
            expense.title = "Lunch";
            expense.amount = 10.0 * day;
            expense.active = 1;
            expense.transactionDate = (int) (now - 86400L * day);
            new ExpenseDao(context).insertExpense(expense);
        }

        ForecastDisplayActivity display = Robolectric.buildActivity(ForecastDisplayActivity.class).setup().get();
        // The days recorded (type 5), then half as many predicted (type 4), with the model kept.
        assertNotNull(new AppPreferences(context).preferences.getString("pref_fcst_model_data", null));
        int predicted = 0;
        for (DailyEntry entry : display.adapter.items) {
            if (entry.viewType == 4) predicted++;
        }
        // With n days recorded, ceil(n / 2.0) are predicted; for example, 5 recorded would give 3.
        assertEquals((int) Math.ceil(display.dailyEntries.size() / 2.0), predicted);
        assertEquals(View.VISIBLE, display.recyclerView.getVisibility());
    }

    @Test
    public void theAnalyticsHostShowsThePiesThenTheScatterChart() {
        // The host first resumes CategoriesPieFragment. The scatter item swaps in
        // ScatterChartFragment and fills the pick_month label.
        ForeCastActivity host = Robolectric.buildActivity(ForeCastActivity.class).setup().get();
        idle();
        assertTrue(firstShown(host) instanceof CategoriesPieFragment);
        host.onOptionsItemSelected(new RoboMenuItem(R.id.analytics_scatters));
        idle();
        assertTrue(firstShown(host) instanceof ScatterChartFragment);
        assertTrue(((TextView) host.findViewById(R.id.pick_month)).getText().length() > 0);
    }

    /**
     * Returns the first resumed fragment, or null if there is none, so only the fragment on screen
     * counts.
     */
    private static Fragment firstShown(ForeCastActivity host) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) return f;
        }
        return null;
    }
}
