/*
 * Tests ReminderSchedule's next-date rules and its text summary. Each case builds a schedule with
 * the helper, which puts the current occurrence at 9:00 on a given day. It then sets the kind, the
 * step and sometimes an end rule, and calls nextOccurrence. A count limit or a date limit that has
 * run out must make nextOccurrence return null. describe is checked against the English strings
 * the test expects.
 */
package app.backup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The next-date rules of each kind of schedule and of each end rule. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScheduleTest {

    /**
     * Months are Calendar's zero-based constants, and the time is fixed at 9:00 so assertDate can
     * check that the hour is kept.
     */
    private static ReminderSchedule schedule(int type, int step, int year, int month, int day) {
        ReminderSchedule s = new ReminderSchedule();
        s.scheduleType = type;
        s.step = step;
        s.nextOccurred = new GregorianCalendar(year, month, day, 9, 0).getTimeInMillis();
        return s;
    }

    /**
     * The hour is checked too, so a step that moved the time of day would fail, not only one that
     * missed the date.
     */
    private static void assertDate(int year, int month, int day, Calendar c) {
        assertEquals(year, c.get(Calendar.YEAR));
        assertEquals(month, c.get(Calendar.MONTH));
        assertEquals(day, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void dailyStepRollsOverTheYear() {
        // From 30 December with a step of 3 days, the steps are 31 December, 1 January and 2
        // January, so the year must roll over.
        assertDate(2025, Calendar.JANUARY, 2,
                schedule(ReminderSchedule.SCHEDULE_DAILY, 3, 2024, Calendar.DECEMBER, 30).nextOccurrence());
    }

    @Test
    public void weeklyKeepsTheWeekday() {
        // Monday 6 May 2024, every 2 weeks: Monday 20 May.
        Calendar next = schedule(ReminderSchedule.SCHEDULE_WEEKLY, 2, 2024, Calendar.MAY, 6).nextOccurrence();
        assertDate(2024, Calendar.MAY, 20, next);
        assertEquals(Calendar.MONDAY, next.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void monthlyOnTheDayClampsToTheMonthEnd() {
        // Starting on 31 January, one month on would be 31 February. 2024 is a leap year, so the
        // expected clamped day is 29.
        ReminderSchedule s = schedule(ReminderSchedule.SCHEDULE_MONTHLY, 1, 2024, Calendar.JANUARY, 31);
        s.monthlyOption = ReminderSchedule.MONTHLY_DAY_OF_MONTH;
        assertDate(2024, Calendar.FEBRUARY, 29, s.nextOccurrence());
    }

    @Test
    public void monthlyOnTheWeekdayGivesTheLastMondayOfTheMonth() {
        ReminderSchedule s = schedule(ReminderSchedule.SCHEDULE_MONTHLY, 1, 2024, Calendar.MAY, 8);
        s.monthlyOption = ReminderSchedule.MONTHLY_DAY_OF_WEEK;
        // The expected result is 24 June, the last Monday of June 2024 (3, 10, 17, 24).
        assertDate(2024, Calendar.JUNE, 24, s.nextOccurrence());
    }

    @Test
    public void yearly() {
        // A step of 1 year keeps both the day and the month: 15 March 2024 becomes 15 March 2025.
        assertDate(2025, Calendar.MARCH, 15,
                schedule(ReminderSchedule.SCHEDULE_YEARLY, 1, 2024, Calendar.MARCH, 15).nextOccurrence());
    }

    @Test
    public void countLimitEndsWhenNoEventIsLeft() {
        ReminderSchedule s = schedule(ReminderSchedule.SCHEDULE_DAILY, 1, 2024, Calendar.MAY, 6);
        s.maxOccurrences = ReminderSchedule.AT_LIMIT_NUMBER;
        // eventCount counts the entries left. With 1 left the next day is still given; with 0 left
        // nextOccurrence returns null.
        s.eventCount = 1;
        assertDate(2024, Calendar.MAY, 7, s.nextOccurrence());
        s.eventCount = 0;
        assertNull(s.nextOccurrence());
    }

    @Test
    public void dateLimitIsInclusive() {
        ReminderSchedule s = schedule(ReminderSchedule.SCHEDULE_DAILY, 1, 2024, Calendar.MAY, 6);
        s.maxOccurrences = ReminderSchedule.AT_LIMIT_DATE;
        s.dateLimit = new GregorianCalendar(2024, Calendar.MAY, 7, 9, 0).getTimeInMillis();
        assertDate(2024, Calendar.MAY, 7, s.nextOccurrence());
        s.dateLimit -= 1;
        assertNull(s.nextOccurrence());
    }

    @Test
    public void summaryNamesTheKindAndTheEndRule() {
        ReminderSchedule weekly = schedule(ReminderSchedule.SCHEDULE_WEEKLY, 2, 2024, Calendar.MAY, 6);
        // weeklyDay 1 is expected to read as Monday in the summary.
        weekly.weeklyDay = 1;
        assertEquals("Every 2 week(s) (Monday); no end", weekly.describe(ApplicationProvider.getApplicationContext()));

        ReminderSchedule monthly = schedule(ReminderSchedule.SCHEDULE_MONTHLY, 1, 2024, Calendar.MAY, 6);
        monthly.monthlyOption = ReminderSchedule.MONTHLY_DAY_OF_WEEK;
        monthly.maxOccurrences = ReminderSchedule.AT_LIMIT_NUMBER;
        // With a count limit, eventCount shows up in the summary as the number of entries left.
        monthly.eventCount = 3;
        assertEquals("Every 1 month(s) (same day of the week); 3 entries left",
                monthly.describe(ApplicationProvider.getApplicationContext()));
    }
}
