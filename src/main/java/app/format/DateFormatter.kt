/*
 * Turns times into text by given patterns or the user's date format, and names a span of days in
 * words: formatDateRange picks a template by how much the two ends share and fills its
 * placeholders, and getDisplayTimeText uses it for a period unless that period has its own
 * comment.
 */
package app.format

import android.content.Context
import app.common.ui.YearMonth
import app.settings.AppPreferences
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Dates as the user's settings show them. formatDateRange and getDisplayTimeText stood as
 * top-level functions in app/util2/DateFormatter.kt.
 */
object DateFormatter {

    /**
     * Formats a time given in seconds or in milliseconds (callers pass both): a value below
     * 100,000,000,000 (the year 5138 in seconds, 1973 in milliseconds) is taken as seconds.
     */
    @JvmStatic
    fun format(time: Long, pattern: String): String =
        SimpleDateFormat(pattern).format(Date(if (time < 100_000_000_000L) time * 1000L else time))

    /**
     * Date and time differ only by the pattern passed; both go through format, so both accept
     * seconds or milliseconds.
     */
    @JvmStatic
    fun formatDate(time: Long, pattern: String): String = format(time, pattern)

    @JvmStatic
    fun formatTime(time: Long, pattern: String): String = format(time, pattern)

    /** In the date format that the user chose in the settings. */
    @JvmStatic
    fun formatDate(time: Long, context: Context): String = format(time, AppPreferences(context).dateFormat)

    /**
     * Four resource templates are checked in order (same day, same month, same year, then any
     * other pair), and each fills only its own bracketed placeholders.
     */
    @JvmStatic
    fun formatDateRange(context: Context, fromMillis: Long, toMillis: Long): String {
        val singleDayMonthNames = context.resources.getStringArray(2130903066)
        val monthNames = context.resources.getStringArray(2130903074)
        val startCal = Calendar.getInstance().also { it.timeInMillis = fromMillis }
        val endCal   = Calendar.getInstance().also { it.timeInMillis = toMillis }
        // Calendar fields 1, 2 and 5 are year, month and day of month; the month counts from 0, so
        // it indexes the name arrays directly.
        val startYear  = startCal[1]; val startMonth = startCal[2]; val startDay = startCal[5]
        val endYear    = endCal[1];   val endMonth   = endCal[2];   val endDay   = endCal[5]
        return when {
            // A single day takes its month name from its own array, not from the one the other
            // cases use.
            endYear == startYear && startMonth == endMonth && startDay == endDay -> {
                context.resources.getString(2132018873)
                    .replace("[xxmnthxx]", singleDayMonthNames[startMonth])
                    .replace("[xxdyxx]", startDay.toString())
                    .replace("[xxyrxx]", startYear.toString())
            }
            endYear == startYear && startMonth == endMonth -> {
                context.resources.getString(2132018874)
                    .replace("[xxmnthxx]", monthNames[startMonth])
                    .replace("[xxdyxx]", startDay.toString())
                    .replace("[xxdayendxx]", endDay.toString())
                    .replace("[xxyrxx]", startYear.toString())
            }
            // Across months of one year, the year is cut to its last two digits, so 2024 gives 24.
            endYear == startYear -> {
                context.resources.getString(2132018875)
                    .replace("[xxmnthxx]", monthNames[startMonth])
                    .replace("[xxdyxx]", startDay.toString())
                    .replace("[xxmonthendxx]", monthNames[endMonth])
                    .replace("[xxdayendxx]", endDay.toString())
                    .replace("[xxyrxx]", startYear.toString().substring(2))
            }
            else -> {
                // Across years, both years are cut the same way, while months and days stay in
                // full.
                context.resources.getString(2132018876)
                    .replace("[xxmnthxx]", monthNames[startMonth])
                    .replace("[xxdyxx]", startDay.toString())
                    .replace("[xxyrxx]", startYear.toString().substring(2))
                    .replace("[xxmonthendxx]", monthNames[endMonth])
                    .replace("[xxdayendxx]", endDay.toString())
                    .replace("[xxyearendxx]", endYear.toString().substring(2))
            }
        }
    }

    @JvmStatic
    fun getDisplayTimeText(ym: YearMonth, context: Context): String {
        return if (ym.comment.isNullOrEmpty()) {
            // With no comment, the period is named by its start and end times in seconds.
            formatDateRange(context, ym.startDate * 1000L, ym.endDate * 1000L)
        } else {
            // A period with its own comment shows that text as it is, with no dates.
            ym.comment!!
        }
    }
}
