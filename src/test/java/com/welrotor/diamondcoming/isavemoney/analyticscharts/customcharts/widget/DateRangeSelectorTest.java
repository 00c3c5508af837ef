/*
 * Creates a DateRangeSelector on a bare FragmentActivity, after storing a budget id as the
 * recently opened value in the "iSaveMoney" preferences. It opens the start or end date picker and
 * calls the picker's onDateSet directly. The picker's bounds must match the budget. A start set
 * after the end pulls the end to the end of that day, and an end set before the start pulls the
 * start back. The change callback must run once per change.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.backup2.Budget;
import app.chart.TimeRange;
import app.db.MonthlyBudgetDao;
import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The date range picker of the charts: its bounds come from the budget last opened. */
@RunWith(RobolectricTestRunner.class)
public class DateRangeSelectorTest {

    /**
     * clear() zeroes every field, including minutes, seconds and milliseconds. day(d, h) is
     * therefore exactly hour h of day d of a fixed month in local time, and it divides evenly into
     * seconds.
     */
    private static long day(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.NOVEMBER, day, hour, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void pickerIsBoundedByTheBudgetAndKeepsTheRangeInOrder() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Budget budget = new Budget();
        // Whole seconds, so multiplying back by 1000 gives the same milliseconds that the bounds
        // check compares.
        budget.startDate = (int) (day(1, 0) / 1000L);
        budget.endDate = (int) (day(30, 23) / 1000L);
        long id = new MonthlyBudgetDao(activity).insertBudget(budget);
        // Writes the preference directly in the stored form, the id followed by "|", rather than
        // going through AppPreferences.
        activity.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()
                .putString("recently_opened", id + "|").commit();

        DateRangeSelector selector = new DateRangeSelector(activity, null);
        // Starts from the 10th at 00:00 to the 12th at 23:00. The two strings are the labels
        // passed with the range.
        selector.setDateRange(new TimeRange(day(10, 0), day(12, 23)), "10", "12");
        final int[] calls = {0};
        // Counts calls to the change callback so the test can check it fires once.
        selector.setMethods(() -> calls[0]++);

        selector.startButton.performClick();
        // Idling lets the dialog fragment be added so it can be found by its tag.
        ShadowLooper.idleMainLooper();
        DatePickerFragment picker = (DatePickerFragment)
                activity.getSupportFragmentManager().findFragmentByTag("start_date");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        assertEquals(day(1, 0), dialog.getDatePicker().getMinDate());
        assertEquals(day(30, 23), dialog.getDatePicker().getMaxDate());

        // A start after the end moves the end to the end of that day.
        picker.onDateSet(dialog.getDatePicker(), 2026, Calendar.NOVEMBER, 20);
        assertEquals(ValueUtils.startOfDay(day(20, 12)), selector.startDate.getTimeInMillis());
        assertEquals(ValueUtils.endOfDay(day(20, 12)), selector.endDate.getTimeInMillis());
        assertEquals(1, calls[0]);
    }

    @Test
    public void anEndBeforeTheStartMovesTheStart() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A budget with default fields: this test checks only how the range is reordered, not the
        // picker's bounds.
        long id = new MonthlyBudgetDao(activity).insertBudget(new Budget());
        activity.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()
                .putString("recently_opened", String.valueOf(id)).commit();
        DateRangeSelector selector = new DateRangeSelector(activity, null);
        selector.setDateRange(new TimeRange(day(10, 0), day(12, 23)), "10", "12");
        // The callback here does nothing but return null.
        selector.setMethods(() -> null);

        selector.endButton.performClick();
        ShadowLooper.idleMainLooper();
        DatePickerFragment picker = (DatePickerFragment)
                activity.getSupportFragmentManager().findFragmentByTag("end_date");
        // onDateSet is called with no picker view, so the result depends only on the year, month
        // and day given. The 5th is before the start on the 10th, so the start is pulled back to
        // the start of the 5th.
        picker.onDateSet(null, 2026, Calendar.NOVEMBER, 5);
        assertEquals(ValueUtils.startOfDay(day(5, 12)), selector.startDate.getTimeInMillis());
        assertTrue(selector.endDate.getTimeInMillis() > selector.startDate.getTimeInMillis());
    }
}
