/*
 * Seeds one budget in the database, opens the reports activity, and swaps each chart fragment into
 * its container to read chart data and text views. budget() runs first in every test, since it
 * fills the data and builds host. show() passes the id argument (0 for the budget charts, the
 * account or payee id otherwise), commits at once and idles the main looper. data() and last()
 * then read the first data set from a chart view.
 */
package com.pelrivel.chartsmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.db.SaveMoneyDbHelper;
import app.db.TestData;
import app.settings.AppPreferences;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.pelrivel.entitiesmodule.accounts.AccountChartsFragment;
import com.pelrivel.entitiesmodule.payees.PayeeChartFragment;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.analyticscharts.ReportGraphsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older analytics charts and the account and payee charts, each put in the reports screen as
 * its host puts its charts, on one open budget: Food 10 and 5 two days ago and 7 yesterday (on an
 * account, to a payee), and a salary of 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderChartsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ReportGraphsActivity host;
    /**
     * Ids of the Wallet account and the Grocer payee, set by budget() and stamped on every
     * expense.
     */
    private int account, payee;

    private void expense(int sectionId, double amount, long seconds) {
        Expense2 expense = new Expense2();
        expense.budgetSessionId = sectionId;
        expense.title = "Lunch";
        expense.amount = amount;
        expense.active = 1;
        expense.account = account;
        expense.payee = payee;
        // Dates are stored as seconds since the epoch, narrowed to int.
        expense.transactionDate = (int) seconds;
        new ExpenseDao(context).insertExpense(expense);
    }

    private void budget() {
        // Every date is relative to now, so the budget spans ten days either side of the test run.
        long now = System.currentTimeMillis() / 1000L;
        Budget budget = new Budget();
        budget.startDate = (int) (now - 86400 * 10);
        budget.endDate = (int) (now + 86400 * 10);
        int budgetId = (int) new MonthlyBudgetDao(context).insertBudget(budget);
        // Marks the budget as recently opened; later tests read this id back through
        // getRecentlyOpenedAccountId.
        new AppPreferences(context).addRecentlyOpened(budgetId);
        Budget2 section = new Budget2();
        section.monthlyBudgetId = budgetId;
        section.title = "Food";
        section.active = 1;
        int sectionId = (int) new BudgetSectionDao(context).insert(section);
        account = TestData.account(context, "Wallet", 100.0);
        Contact contact = new Contact();
        contact.name = "Grocer";
        payee = (int) new PayeeMapper(context).insert(contact);
        // Food totals 22: 15 two days ago and 7 yesterday.
        expense(sectionId, 10.0, now - 86400 * 2);
        expense(sectionId, 5.0, now - 86400 * 2);
        expense(sectionId, 7.0, now - 86400);
        Payment income = new Payment();
        income.monthlyBudgetId = budgetId;
        income.title = "Salary";
        income.amount = 1000.0;
        income.active = 1;
        // The salary is dated three days ago, before every expense.
        income.transactionDate = (int) (now - 86400 * 3);
        new IncomeRepository(context).insert(income);
        // The activity is built only after seeding, so its fragments find the seeded rows.
        host = Robolectric.buildActivity(ReportGraphsActivity.class).setup().get();
    }

    private <T extends Fragment> T show(T fragment, long id) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        fragment.setArguments(args);
        // replace keeps one chart fragment in the container at a time, and commitNow makes its
        // view available on return.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        // Runs work the fragment posted to the main looper before its charts are read.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    private ChartData<?> data(Fragment fragment, int chart) {
        return ((Chart<?>) fragment.getView().findViewById(chart)).getData();
    }

    private float last(Fragment fragment, int chart) {
        ChartData<?> data = data(fragment, chart);
        // The y value of the last entry in the first data set, the value at the end of the series.
        return data.getDataSetByIndex(0).getEntryForIndex(data.getDataSetByIndex(0).getEntryCount() - 1).getY();
    }

    private String text(Fragment fragment, int view) {
        return ((TextView) fragment.getView().findViewById(view)).getText().toString();
    }

    @Test
    public void eachChartShowsTheBudget() {
        budget();
        // Food's 22 a slice, the salary a slice.
        Fragment pies = show(new CategoriesPieFragment(), 0);
        assertEquals(22f, data(pies, R.id.pie_chart).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        assertEquals(1000f, data(pies, R.id.pie_chart_incomes).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        // One bar row, for Food.
        Fragment graph = show(new CategoryGraphFragment(), 0);
        assertEquals(1, ((RecyclerView) graph.getView().findViewById(R.id.my_recyclerView)).getAdapter().getItemCount());
        // A bar a day (15, 7), and the balance after them: 1000 - 22.
        Fragment bars = show(new DailyBarChartFragment(), 0);
        assertEquals(2, data(bars, R.id.bar_chart).getEntryCount());
        assertEquals(978f, last(bars, R.id.line_chart), 0.001f);
        // Expenses and incomes summed day after day.
        Fragment cubic = show(new DailyCubicChartFragment(), 0);
        assertEquals(22f, last(cubic, R.id.expenseCubicChart), 0.001f);
        assertEquals(1000f, last(cubic, R.id.incomeCubicChart), 0.001f);
        // The months of the budget as lines, Food's bars under them.
        Fragment lines = show(new LineChartAnalyticsFragment(), 0);
        assertTrue(data(lines, R.id.expense_line_chart).getDataSetCount() > 0);
        // The highest of the multi bars is Food's 22.
        assertEquals(22f, data(lines, R.id.multi_bars).getYMax(), 0.001f);
        // The months compared: 22 spent, 1000 earned.
        Fragment months = show(new MonthsCompAnalyticsFragment(), 0);
        assertTrue(text(months, R.id.totalSpending).contains("22"));
        // The total is written with a thousands separator, so the test looks for "1,000".
        assertTrue(text(months, R.id.totalEarning).contains("1,000"));
        // The last seven days against the week before; the arrow moves back a week.
        MultiChartsAnalyticsFragment week = show(new MultiChartsAnalyticsFragment(), 0);
        // The category chart's values add up to 22, because both spending days fall within the
        // last seven.
        assertEquals(22f, week.categoryChart.getData().getYValueSum(), 0.001f);
        String range = text(week, R.id.currentDateRange);
        // Moving back a week changes the shown date range.
        week.previousButton.performClick();
        assertNotEquals(range, text(week, R.id.currentDateRange));
        // A point a day of this month's expenses.
        Fragment scatter = show(new ScatterChartFragment(), 0);
        assertTrue(data(scatter, R.id.chart1).getEntryCount() > 0);
        // The account's outflows day by day (15, 7, then its opening balance), its balance after them.
        Fragment accountCharts = show(new AccountChartsFragment(), account);
        assertEquals(15f, data(accountCharts, R.id.expenseLineChart).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        // 78 is the account's 100 less 15 and 7.
        assertEquals(78f, last(accountCharts, R.id.cubicChart), 0.001f);
        // The payee's expenses summed day after day.
        Fragment payeeCharts = show(new PayeeChartFragment(), payee);
        assertEquals(22f, last(payeeCharts, R.id.cubicChart), 0.001f);
    }

    @Test
    public void incomesAddUpFromTheOldest() {
        budget();
        Payment bonus = new Payment();
        // Uses the id stored by budget(), so the bonus joins the same budget.
        bonus.monthlyBudgetId = (int) new AppPreferences(context).getRecentlyOpenedAccountId();
        bonus.title = "Bonus";
        bonus.amount = 200.0;
        bonus.active = 1;
        bonus.transactionDate = (int) (System.currentTimeMillis() / 1000L - 86400);
        new IncomeRepository(context).insert(bonus);
        // The salary of three days ago first, then yesterday's bonus on top of it.
        Fragment cubic = show(new DailyCubicChartFragment(), 0);
        assertEquals(1000f, data(cubic, R.id.incomeCubicChart).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        // The income line goes from 1000 to 1000 + 200 = 1200 at yesterday.
        assertEquals(1200f, last(cubic, R.id.incomeCubicChart), 0.001f);
    }

    @Test
    public void theDailyBarsOfADeletedBudgetStayEmpty() {
        budget();
        MonthlyBudgetDao budgets = new MonthlyBudgetDao(context);
        // Deletes the seeded budget before its daily bars are shown.
        budgets.deleteBudget(budgets.findBudget((int) new AppPreferences(context).getRecentlyOpenedAccountId()));
        // With the budget gone the bar chart gets no data at all, so getData returns null.
        assertNull(data(show(new DailyBarChartFragment(), 0), R.id.bar_chart));
    }

    @Test
    public void monthsWithoutSpendingAverageNothing() {
        budget();
        // Removes every expense row and leaves the budget and the salary.
        new SaveMoneyDbHelper(context).getWritableDatabase().execSQL("DELETE FROM expenses");
        Fragment months = show(new MonthsCompAnalyticsFragment(), 0);
        // With nothing spent, the average text matches the total text.
        assertEquals(text(months, R.id.totalSpending), text(months, R.id.avgSpending));
    }
}
