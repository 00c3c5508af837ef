/*
 * Runs ReportGraphsActivity against budgets seeded in the database. It either opens a report
 * through a menu item or checks the default screen. It reads the chart data, or taps a chart and
 * reads the summary text. The helpers insert a budget marked as recently opened, with one "Food"
 * section, plus expenses at chosen times. Every report is read from the single fragment container
 * after the main looper has idled.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.budget.chart.DailyChartFragment;
import app.budget.chart.DailyChartFragment2;
import app.budget.chart.DailyChartFragment3;
import app.budget.chart.IncomeChartsFragment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineData;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * The reports screen as the main screen's action sheet opens it: the daily bars of the open
 * budget first, then each report of its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportGraphsActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Inserts an active expense under the section, with its time narrowed from seconds to int.
     */
    private void expense(int sectionId, double amount, long seconds) {
        Expense2 expense = new Expense2();
        expense.budgetSessionId = sectionId;
        expense.title = "x";
        expense.amount = amount;
        expense.active = 1;
        expense.transactionDate = (int) seconds;
        new ExpenseDao(context).insertExpense(expense);
    }

    /**
     * Noon of the given day of the current month, in seconds. Noon keeps each time clear of day
     * boundaries.
     */
    private static long dayOfThisMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis() / 1000L;
    }

    /** A budget within this month with a "Food" section; returns the section's id. */
    private int budgetOfThisMonth() {
        Budget budget = new Budget();
        budget.startDate = (int) dayOfThisMonth(1);
        // The budget runs from noon of day 1 to noon of day 28, so the last day of the month
        // before falls outside it.
        budget.endDate = (int) dayOfThisMonth(28);
        int budgetId = (int) new MonthlyBudgetDao(context).insertBudget(budget);
        // Recently opened, so the reports screen picks this budget.
        new AppPreferences(context).addRecentlyOpened(budgetId);
        Budget2 section = new Budget2();
        section.monthlyBudgetId = budgetId;
        section.title = "Food";
        section.active = 1;
        return (int) new BudgetSectionDao(context).insert(section);
    }

    @SuppressWarnings("unchecked")
    private <T> T open(int item) {
        ReportGraphsActivity activity = Robolectric.buildActivity(ReportGraphsActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        ShadowLooper.idleMainLooper();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void monthAgainstMonthSumsEachDay() {
        int sectionId = budgetOfThisMonth();
        expense(sectionId, 10.0, dayOfThisMonth(1));
        expense(sectionId, 5.0, dayOfThisMonth(1));
        expense(sectionId, 7.0, dayOfThisMonth(2));

        DailyChartFragment2 report = open(R.id.action_report_chart);
        LineData data = report.mChart.getData();
        // One line for this month, one point a day, each day starting from 1.
        assertEquals(1, data.getDataSetCount());
        // Day 1 holds 10 + 5 = 15 and day 2 holds 7. The plotted values are each day's total plus
        // 1: 15 + 1 = 16, 7 + 1 = 8, and 0 + 1 = 1 for day 3.
        assertEquals(16f, data.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        assertEquals(8f, data.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.001f);
        assertEquals(1f, data.getDataSetByIndex(0).getEntryForIndex(2).getY(), 0.001f);

        // A tap on the first day shows that day's spending; one on the month's only bar, Food's.
        tap(report.mChart);
        // The summary shows the actual total, 15, not the plotted 16. The text is also the
        // assertion message, so a failure prints it.
        assertTrue(report.getSummaryView().getText().toString(), report.getSummaryView().getText().toString().startsWith("($15.00) "));
        tap(report.getBarChart());
        // The month's bar for Food sums every expense: 15 + 7 = 22.
        assertEquals("($22.00) Food", report.getDetailView().getText().toString());
    }

    @Test
    public void aMonthsBarLeavesOutTheMonthBefore() {
        int sectionId = budgetOfThisMonth();
        expense(sectionId, 7.0, dayOfThisMonth(2));
        // One day before noon of day 1 is noon on the previous month's last day, before the
        // budget's start. Only the 7 on day 2 should count.
        expense(sectionId, 30.0, dayOfThisMonth(1) - 86400); // the last day of the month before

        DailyChartFragment2 report = open(R.id.action_report_chart);
        tap(report.getBarChart());
        assertEquals("($7.00) Food", report.getDetailView().getText().toString());
    }

    /** A tap at the chart's left edge: it selects the leftmost point. */
    private static void tap(View chart) {
        long now = SystemClock.uptimeMillis();
        // Sends a single ACTION_UP at x = 1 pixel, halfway down the view, which is the left edge
        // the tap helper's comment describes.
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, chart.getHeight() / 2f, 0));
    }

    @Test
    public void incomeAgainstExpenseOfEachBudget() {
        int sectionId = budgetOfThisMonth();
        expense(sectionId, 300.0, dayOfThisMonth(1));
        expense(sectionId, 100.0, dayOfThisMonth(2));
        Payment income = new Payment();
        // The income is tied to the same budget as the Food section by reading the section's
        // budget id back from the database.
        income.monthlyBudgetId = new BudgetSectionDao(context).findById(sectionId).monthlyBudgetId;
        income.title = "Salary";
        income.amount = 1000.0;
        income.active = 1;
        income.transactionDate = (int) dayOfThisMonth(1);
        new IncomeRepository(context).insert(income);

        DailyChartFragment3 report = open(R.id.action_report_breakdown);
        assertEquals(1, ((PieChart) report.getView().findViewById(R.id.incomeChart)).getData().getEntryCount());
        // Expenses total 300 + 100 = 400, the single Food entry in the expense pie.
        assertEquals(400f, ((PieChart) report.getView().findViewById(R.id.expenseChart)).getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        // Balance is income minus spending: 1000 − 400 = 600.
        assertTrue(report.getView().<android.widget.TextView>findViewById(R.id.balanceAmountValue).getText().toString().contains("600"));
    }

    @Test
    public void dailyBarsOfTheOpenBudgetThenEachReport() {
        long now = System.currentTimeMillis() / 1000L;
        Budget budget = new Budget();
        // A budget spanning ten days before and after now, so the expenses two days and one day
        // ago fall inside it.
        budget.startDate = (int) (now - 86400 * 10);
        budget.endDate = (int) (now + 86400 * 10);
        int budgetId = (int) new MonthlyBudgetDao(context).insertBudget(budget);
        Budget2 section = new Budget2();
        section.monthlyBudgetId = budgetId;
        section.title = "Food";
        section.active = 1;
        int sectionId = (int) new BudgetSectionDao(context).insert(section);
        expense(sectionId, 10.0, now - 86400 * 2);
        expense(sectionId, 5.0, now - 86400 * 2);
        expense(sectionId, 7.0, now - 86400);
        new AppPreferences(context).addRecentlyOpened(budgetId);

        // A plain launch with no menu item selected, so the container holds the default daily
        // bars.
        ReportGraphsActivity activity = Robolectric.buildActivity(ReportGraphsActivity.class,
                new Intent(context, ReportGraphsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        DailyChartFragment daily = (DailyChartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        BarChart bars = daily.getView().findViewById(R.id.barChart);
        // Two days with expenses: 15 and 7.
        assertEquals(2, bars.getData().getEntryCount());
        assertEquals(15f, bars.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);

        // Parallel arrays: selecting items[i] on the same activity must leave screens[i] in the
        // container. This checks each switch in turn from the screen before it.
        int[] items = {R.id.action_report_chart, R.id.action_report_breakdown, R.id.action_report_multi_chart};
        Class<?>[] screens = {DailyChartFragment2.class, DailyChartFragment3.class, IncomeChartsFragment.class};
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(items[i]));
            ShadowLooper.idleMainLooper();
            assertTrue(screens[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        }
    }
}
