/*
 * Turns the map of forecast days into the list on screen: the map is kept on the fragment and the
 * range button labelled, then the days are walked in time order so each balance carries on from
 * the one before, and only days inside the chosen range are posted.
 */
package app.forecast

import android.util.Log
import androidx.lifecycle.Observer
import app.format.DateFormatter
import app.util.ValueUtils
import java.util.Calendar
import java.util.TreeMap

/**
 * The forecast list's days: each day's running balance from the initial balance, and the days of
 * the range on screen handed on to forecastDayList.
 */
class ForecastRangeObserver(val frag: EstimatorTransactionsFragment) : Observer<Map<Long, DailyEntry>?> {
    override fun onChanged(value: Map<Long, DailyEntry>?) {
        val data = value
        frag.eventsByDate = data
        Log.v("EstimatorTransactions", "Pool size: ${data!!.size}")
        val start = frag.startDate
        val end = frag.endDate
        val events = frag.eventsByDate!!
        // Without an attached context, requireContext would throw, so the range label is left
        // blank.
        if (frag.context == null) {
            frag.actionButton.text = ""
        } else {
            frag.actionButton.text = DateFormatter.formatDateRange(frag.requireContext(), start.timeInMillis, end.timeInMillis)
        }
        val vm = frag.viewModel
        val balance = frag.settings.preferences.getFloat("pref_fcst_initial_balance", 0.0f)
        // Sorting by key makes the running sum follow the days in order: with 100 to start, a day
        // of +50 and -20 ends at 130, and a next day of -40 at 90.
        val treeMap = TreeMap<Long, DailyEntry>().apply { putAll(events) }
        val forecast = ArrayList<DailyEntry>()
        var running = balance.toDouble()
        for ((_, entry) in treeMap) {
            running += entry.incomeSum - entry.expenseSum
            entry.balance = running
            forecast.add(entry)
        }
        val startCal = Calendar.getInstance().apply { timeInMillis = ValueUtils.startOfDay(start.timeInMillis) }
        val endCal = Calendar.getInstance().apply { timeInMillis = ValueUtils.endOfDay(end.timeInMillis) }
        val filtered = ArrayList<DailyEntry>()
        for (entry in forecast) {
            if (startCal.timeInMillis <= entry.millis && entry.millis <= endCal.timeInMillis) {
                filtered.add(entry)
            }
            // The days come in rising order, so once one is past the end, no later day can match.
            if (entry.millis > endCal.timeInMillis) break
        }
        vm.forecastDayList.value = filtered
    }
}
