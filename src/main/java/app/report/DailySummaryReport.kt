/*
 * Builds one DataPoint per calendar day from the records in items. getDailyExpenses keeps records
 * of kind 2 and getDailyIncome keeps kind 1, and both can also be filtered by icon. Each method
 * groups its records by the MM/dd/yyyy of the due date, sums budget per day and sorts the points
 * by timestamp. startMillis and endMillis are read only by isInRange, which neither grouping
 * method calls.
 */
package app.report

import app.backup2.Category
import app.chart.BaseCalculator
import app.chart.DataPoint
import app.navigation.PermissionActivity
import app.util.ValueUtils
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date

class DailySummaryReport(mActivity: PermissionActivity) : BaseCalculator(mActivity) {
    /**
     * Millisecond bounds used only by isInRange, exposed as plain fields for the caller to set.
     */
    @JvmField
    var startMillis: Long = 0
    @JvmField
    var endMillis: Long = 0

    fun getDailyExpenses(categories: ArrayList<String?>): ArrayList<DataPoint> {
        // SimpleDateFormat uses the default time zone, so which day a due date falls on depends on
        // the device zone.
        val myDate = SimpleDateFormat("MM/dd/yyyy")
        val dailyExpenses = LinkedHashMap<String?, ArrayList<Category>>()

        var iconCategories = ArrayList<Category?>()
        for (category in this.items) {
            if (category.kind == 2) {
                // An empty categories list keeps every record of this kind; otherwise the record's
                // icon must be in the list.
                if ((categories.indexOf(category.icon) > -1)
                    || (categories.size < 1)
                ) {
                    iconCategories.add(category)
                }
            }
        }

        // Group by calendar day of the due date (stored in seconds)
        for (item in iconCategories) {
            // dueDate is in seconds and is multiplied to milliseconds for formatting; in UTC,
            // 86400 formats as 01/02/1970.
            val date = myDate.format(item!!.dueDate * 1000L)
            if (dailyExpenses[date] == null) {
                dailyExpenses[date] = ArrayList()
            }
            dailyExpenses[date]!!.add(item)
        }

        val result = ArrayList<DataPoint>()
        for ((key, value) in dailyExpenses) {
            // Each day group holds at least one record, so reduce always has a first value to
            // start from.
            val total = value.map { it.budget }.reduce { acc: Double, next: Double -> acc + next }
            // Parsing the key again gives midnight of that day, so the timestamp is the day's
            // start in seconds and not the record's own time. Two due dates an hour apart on the
            // same day share one timestamp.
            val transactionDate: Date = myDate.parse((key))
            result.add(
                DataPoint(key!!, transactionDate.time / 1000, total)
            )
        }
        // Sorting by timestamp puts the days in true date order. The MM/dd/yyyy keys would order
        // wrongly across years as strings, and lists of zero or one are left as they are.
        if (result.size > 1) {
            Collections.sort(result, ExpenseTimeComparator())
        }
        return result
    }

    /**
     * Same steps as getDailyExpenses, applied to records of kind 1.
     */
    fun getDailyIncome(categories: ArrayList<String?>): ArrayList<DataPoint> {
        val myDate = SimpleDateFormat("MM/dd/yyyy")
        val dailyExpenses = LinkedHashMap<String?, ArrayList<Category?>>()

        val iconCategories = ArrayList<Category?>()
        for (category in this.items) {
            if (category.kind == 1) {
                if ((categories.indexOf(category.icon) > -1)
                    || (categories.size < 1)
                ) {
                    iconCategories.add(category)
                }
            }
        }
        for (item in iconCategories) {
            val date = myDate.format(item!!.dueDate * 1000L)
            if (dailyExpenses[date] == null) {
                dailyExpenses[date] = ArrayList()
            }
            dailyExpenses[date]!!.add(item)
        }

        val result = ArrayList<DataPoint>()
        for ((key, value) in dailyExpenses) {
            val total: Double = value.map { it!!.budget }.reduce { acc: Double, next: Double -> acc + next }
            val transactionDate: Date = myDate.parse((key))
            result.add(
                DataPoint(key!!, transactionDate.time / 1000, total)
            )
        }

        if (result.size > 1) {
            Collections.sort(result, IncomeTimeComparator())
        }

        return result
    }

    /**
     * Inclusive check of a due date in seconds. The window runs from
     * ValueUtils.startOfDay(startMillis) to ValueUtils.endOfDay(endMillis), both divided down to
     * seconds.
     */
    fun isInRange(dueDate: Long): Boolean {
        val startDate = ValueUtils.startOfDay(startMillis) / 1000
        val endDate = ValueUtils.endOfDay(endMillis) / 1000

        return (startDate <= dueDate) && (endDate >= dueDate)
    }

    /**
     * Both comparators order points by timestamp ascending; they differ only in name.
     */
    class ExpenseTimeComparator : Comparator<DataPoint> {
        override fun compare(e1: DataPoint, e2: DataPoint): Int {
            return compareValues(e1.timestamp, e2.timestamp)
        }
    }

    class IncomeTimeComparator : Comparator<DataPoint> {
        override fun compare(e1: DataPoint, e2: DataPoint): Int {
            return compareValues(e1.timestamp, e2.timestamp)
        }
    }
}
