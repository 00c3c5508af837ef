/*
 * Robolectric tests of the analytics screens, using one income of 1000 on 15 November and one
 * expense of 400 on 20 November. novemberData also commits a stored analytics range covering 1–30
 * November. It has to run before any screen opens, because the screens read that range and the
 * data when they load. The tests check the cash flow totals and pie chart, the reports tab's title
 * and comparison lines, and the date range sheet writing a new range back to preferences. They
 * also check that a recreated screen keeps its tab. Dates come from at(), which fixes each day at
 * noon.
 */
package com.welrotor.diamondcoming.isavemoney.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Expense2;
import app.backup2.Payment;
import app.analytics.AnalyticsFilterDialog;
import app.cashflow.CashflowFragment;
import app.cashflow.ReportViewModel;
import app.db.ExpenseDao;
import app.db.IncomeRepository;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineData;
import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.zipoapps.premiumhelper.Purchases;

import java.util.Calendar;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ui.ReportFragment;

/** The analytics screen as the main screen opens it: cash flow first, reports from its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsNewActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * clear() resets every Calendar field, including seconds and milliseconds, so the result
     * depends only on the given date and 12:00. Months are zero-based, which is why the Calendar
     * constants are used.
     */
    private static long at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 12, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void cashFlowOfThePeriodThenItsReports() {
        AnalyticsNewActivity activity = openWithNovember();

        CashflowFragment cashflow = (CashflowFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The totals are formatted text, so only the grouped figure is checked: 1000 shows as
        // "1,000".
        assertTrue(cashflow.incomeView.getText().toString().contains("1,000"));
        assertTrue(cashflow.expenseView.getText().toString().contains("400"));
        // One income gives exactly one pie slice.
        assertEquals(1, ((PieChart) cashflow.incomePieChart.pieChart).getData().getEntryCount());

        // Selecting the bottom bar item swaps the fragment in content_frame; the looper must idle
        // before it is there.
        activity.bottomNavigation.setSelectedItemId(R.id.nav_reports);
        ShadowLooper.idleMainLooper();
        ReportFragment reports = (ReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        TextView title = reports.titleView;
        // The reports title must match the cash flow period title, showing both tabs share one
        // period.
        assertEquals(cashflow.getBudgetTitle(), title.getText().toString());
        // This period's line spent 400 on the 20th; the same period a year earlier spent nothing.
        LineData lines = reports.multiLineChart.getLineChart().getData();
        // Dataset 0 is the current period and dataset 1 the comparison period, from the stored
        // "compare":true setting.
        assertEquals(400f, lines.getDataSetByIndex(0).getYMax(), 0.001f);
        assertEquals(0f, lines.getDataSetByIndex(1).getYMax(), 0.001f);
    }

    /** Cash flow from the main screen's drawer (premium) shows the same totals as in analytics. */
    @Test
    public void cashFlowFromTheDrawerShowsThePeriodsTotals() {
        novemberData();
        // The purchase flag is global state, so the finally block turns it back off and other
        // tests do not start as premium.
        Purchases.setPurchased(true);
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // The drawer selection is called directly rather than through the drawer's views.
            activity.selectItem(127, null);
            ShadowLooper.idleMainLooper();
            // MainActivity hosts its fragments in FragmentContainer, not in the analytics screen's
            // content_frame.
            CashflowFragment cashflow = (CashflowFragment) activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
            assertTrue(cashflow.incomeView.getText().toString().contains("1,000"));
            assertTrue(cashflow.expenseView.getText().toString().contains("400"));
            assertEquals(1, ((PieChart) cashflow.incomePieChart.pieChart).getData().getEntryCount());
        } finally {
            Purchases.setPurchased(false);
        }
    }

    @Test
    public void aRangeChosenInTheDateRangeSheetIsStoredAndShown() throws Exception {
        AnalyticsNewActivity activity = openWithNovember();
        CashflowFragment cashflow = (CashflowFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        cashflow.dateButton.performClick();
        ShadowLooper.idleMainLooper();
        // The sheet is shown through the cash flow fragment's parent manager and is found there by
        // its tag.
        AnalyticsFilterDialog sheet = (AnalyticsFilterDialog) cashflow.getParentFragmentManager()
                .findFragmentByTag("ActionBottomDialogAnalyticsDateRange");
        // December only, week by week.
        sheet.startCalendar.setTimeInMillis(at(2026, Calendar.DECEMBER, 1));
        sheet.endCalendar.setTimeInMillis(at(2026, Calendar.DECEMBER, 31));
        sheet.weeklyRadio.setChecked(true);
        sheet.getView().findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();

        // With no stored value the empty default makes JSONObject throw, which fails the test
        // through its throws clause.
        JSONObject stored = new JSONObject(context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
                .getString("pref_analytics", ""));
        assertEquals(at(2026, Calendar.DECEMBER, 1), stored.getLong("date_start"));
        // Choosing the weekly radio stores 1; the November seed used 0.
        assertEquals(1, stored.getInt("monthly_or_weekly"));
        ReportViewModel viewModel = new ViewModelProvider(activity).get(ReportViewModel.class);
        // 1 to 31 December is 31 days, and 31 / 7 leaves a partial fifth week, so at least five
        // weekly ranges are expected.
        assertTrue(viewModel.currentDateRanges.size() >= 5);
        // Nothing was earned or spent in December.
        assertEquals(0.0, viewModel.getCurrentTotal().getValue(), 0.001);
        assertTrue(cashflow.incomeView.getText().toString().contains("0.00"));
    }

    /** A rotation keeps the tab that was shown, with no extra step back. */
    @Test
    public void theReportsTabStaysAfterTheScreenIsRecreated() {
        novemberData();
        ActivityController<AnalyticsNewActivity> controller = Robolectric.buildActivity(AnalyticsNewActivity.class,
                new Intent(context, AnalyticsNewActivity.class)).setup();
        controller.get().bottomNavigation.setSelectedItemId(R.id.nav_reports);
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        AnalyticsNewActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ReportFragment);
        // The back stack depth is pinned at exactly 2, so a recreation that pushes the tab again
        // fails.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private AnalyticsNewActivity openWithNovember() {
        novemberData();
        ActivityController<AnalyticsNewActivity> controller = Robolectric.buildActivity(AnalyticsNewActivity.class,
                new Intent(context, AnalyticsNewActivity.class)).setup();
        AnalyticsNewActivity activity = controller.get();
        // Idles after get() so data loading posted during setup finishes before the caller looks
        // at views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void novemberData() {
        Payment income = new Payment();
        income.title = "Salary";
        income.amount = 1000.0;
        income.transactionDate = (int) (at(2026, Calendar.NOVEMBER, 15) / 1000L);
        new IncomeRepository(context).insert(income);
        Expense2 expense = new Expense2();
        expense.budgetSessionId = 1;
        expense.title = "Rent";
        expense.amount = 400.0;
        expense.transactionDate = (int) (at(2026, Calendar.NOVEMBER, 20) / 1000L);
        new ExpenseDao(context).insertExpense(expense);
        // commit() writes at once rather than in the background, so the range is stored before the
        // activity reads it. The JSON asks for a comparison and a monthly split of 1 to 30
        // November.
        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()
                .putString("pref_analytics", "{\"compare\":true,\"date_start\":" + at(2026, Calendar.NOVEMBER, 1)
                        + ",\"date_end\":" + at(2026, Calendar.NOVEMBER, 30)
                        + ",\"preceding_period_type\":2,\"monthly_or_weekly\":0}").commit();
    }
}
