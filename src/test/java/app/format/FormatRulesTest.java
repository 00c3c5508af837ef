/*
 * Checks the formatting and parsing helpers: amounts by locale with or without decimals, dates
 * given in seconds or milliseconds under a pattern, the label of a budget period, and forgiving
 * parsing of typed input.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.common.ui.YearMonth;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amounts and dates as the user's settings show them. */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    @Test
    public void amountsFollowTheCurrencyLocaleAndTheDecimalsSetting() {
        assertEquals("$1,234.56", AmountFormatter.format(1234.56, Locale.US, true));
        // Without decimals, the amount is rounded to the whole unit: 1234.56 becomes 1,235.
        assertEquals("$1,235", AmountFormatter.format(1234.56, Locale.US, false));
    }

    @Test
    public void datesTakeSecondsOrMillisecondsInThePatternOfTheSettings() {
        TimeZone zone = TimeZone.getDefault();
        // Forces the default zone to UTC so the formatted day is fixed. The finally block restores
        // the machine's zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The same instant, given in seconds and in milliseconds, formats to the same day.
            assertEquals("11/14/2023", DateFormatter.format(1_700_000_000L, "MM/dd/yyyy"));
            assertEquals("14.11.2023", DateFormatter.format(1_700_000_000_000L, "dd.MM.yyyy"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aBudgetPeriodShowsItsNameOrItsRange() {
        Context context = ApplicationProvider.getApplicationContext();
        YearMonth period = new YearMonth();
        Calendar start = Calendar.getInstance();
        // Calendar.set keeps the current time of day, and only the date shows in the label.
        start.set(2024, Calendar.MARCH, 1);
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.MARCH, 31);
        // Period bounds are stored as seconds in an int.
        period.startDate = (int) (start.getTimeInMillis() / 1000);
        period.endDate = (int) (end.getTimeInMillis() / 1000);
        assertEquals("Mar 1 - 31, 2024", DateFormatter.getDisplayTimeText(period, context));
        // Once the period has a comment, the comment is shown instead of the range.
        period.comment = "Spring";
        assertEquals("Spring", DateFormatter.getDisplayTimeText(period, context));
    }

    @Test
    public void typedAmountsAndDatesParse() {
        // A comma is read as the decimal point. Input that is not a number, even a lone minus
        // sign, yields 0.
        assertEquals(12.5, FormatUtils.parseAmount("12,5"), 0.0001);
        assertEquals(0.0, FormatUtils.parseAmount("-"), 0.0001);
        assertEquals(0.0, FormatUtils.parseAmount("abc"), 0.0001);
        assertEquals("3.46", FormatUtils.formatAmount(3.456));
        Calendar parsed = Calendar.getInstance();
        parsed.setTimeInMillis(FormatUtils.parseDate("31/12/2024", "dd/MM/yyyy"));
        assertEquals(2024, parsed.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, parsed.get(Calendar.MONTH));
        // A string that does not parse yields 0 instead of an exception.
        assertEquals(0L, FormatUtils.parseDate("not a date", "dd/MM/yyyy"));
    }
}
