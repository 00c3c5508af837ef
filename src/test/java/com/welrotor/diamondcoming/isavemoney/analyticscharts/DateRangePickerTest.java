/*
 * Opens the range-against-range report and taps its range layout, which starts AnalyticsDatesRange
 * for a result. It drives the picker to last month with comparison on, then hands the picker's
 * result intent back to the report's activity. It checks that the report now holds whole calendar
 * months: last month for the main range and the month before it for the comparison, with
 * comparison enabled.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.budget.chart.IncomeChartsFragment;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.analyticscharts.datepicker.AnalyticsDatesRange;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The range-against-range report's date-range picker: last month, compared with the month before,
 * comes back to the report as whole calendar months.
 */
@RunWith(RobolectricTestRunner.class)
public class DateRangePickerTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Reads one Calendar field of a millisecond time in the default time zone, so the checks match
     * the calendar the report works in.
     */
    private static int field(long millis, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(field);
    }

    @Test
    public void lastMonthAgainstTheMonthBefore() {
        // Current time in seconds. The budget spans ten days either side of it, so an open budget
        // covers today.
        long now = System.currentTimeMillis() / 1000L;
        Budget budget = new Budget();
        budget.startDate = (int) (now - 86400 * 10);
        budget.endDate = (int) (now + 86400 * 10);
        // Marking the budget as recently opened gives ReportGraphsActivity a budget to show.
        new AppPreferences(context).addRecentlyOpened(new MonthlyBudgetDao(context).insertBudget(budget));
        ReportGraphsActivity activity = Robolectric.buildActivity(ReportGraphsActivity.class).setup().get();
        // The multi-chart menu item swaps IncomeChartsFragment into the container; idling the
        // looper lets that swap complete.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_report_multi_chart));
        ShadowLooper.idleMainLooper();
        IncomeChartsFragment report = (IncomeChartsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        report.getRangeLayout().performClick();
        // The click starts the picker for a result; Robolectric records it so the test can build
        // the picker from that intent.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AnalyticsDatesRange.class.getName(), opened.intent.getComponent().getClassName());

        AnalyticsDatesRange picker = Robolectric.buildActivity(AnalyticsDatesRange.class, opened.intent).setup().get();
        // Tab index 1 holds the month choices. The order of these steps matters: the tab, then the
        // radio, then the switch, then done, which closes the picker with a result.
        picker.tabLayout.getTabAt(1).select();
        picker.lastMonthRadio.performClick();
        picker.compareMonthSwitch.setChecked(true);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the report's activity as the system would, using the
        // original request intent.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();

        // Moves to day 1 before stepping back a month, so each step lands on a day every month
        // has. For example, from 15 March the expected range is 1 February to 28 or 29 February,
        // and the comparison is 1 January to 31 January.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        assertEquals(lastMonth.get(Calendar.MONTH), field(report.getStartTime(), Calendar.MONTH));
        assertEquals(1, field(report.getStartTime(), Calendar.DAY_OF_MONTH));
        // getActualMaximum gives the real length of last month, so leap years and 30-day months
        // are checked correctly.
        assertEquals(lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH), field(report.getEndTime(), Calendar.DAY_OF_MONTH));
        // Steps back once more for the comparison range, the month before last month.
        lastMonth.add(Calendar.MONTH, -1);
        assertEquals(lastMonth.get(Calendar.MONTH), field(report.getCompareStartTime(), Calendar.MONTH));
        assertEquals(1, field(report.getCompareStartTime(), Calendar.DAY_OF_MONTH));
        assertEquals(lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH), field(report.getCompareEndTime(), Calendar.DAY_OF_MONTH));
        assertTrue(report.getCompareEnabled());
    }
}
