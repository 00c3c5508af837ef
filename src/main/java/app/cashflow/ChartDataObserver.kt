package app.cashflow

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.format.DateFormatter
import app.forecast.EstimatorTransactionsFragment
import app.help.HelpArticleFragment
import app.forecast.DailyEntry
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar
import java.util.TreeMap

class ChartDataObserver(val owner: Fragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // 0 (the cashflow expense pie): moved to app.cashflow.PieUpdateObserver
            1 -> {
                val frag = owner as EstimatorTransactionsFragment
                val data = value as Map<Long, DailyEntry>?
                frag.eventsByDate = data
                // Throws if the posted map is null.
                Log.v("EstimatorTransactions", "Pool size: ${data!!.size}")
                val start = frag.startDate!!
                val end = frag.endDate!!
                val events = frag.eventsByDate!!
                if (frag.context == null) {
                    frag.actionButton!!.text = ""
                } else {
                    frag.actionButton!!.text = DateFormatter.budgetTitle(frag.context, start.timeInMillis, end.timeInMillis)
                }
                val vm = frag.viewModel.value
                val balance = frag.settings!!.preferences.getFloat("pref_fcst_initial_balance", 0.0f)
                // The TreeMap orders days by key, so the running balance accumulates
                // chronologically.
                val treeMap = TreeMap<Long, DailyEntry>().apply { putAll(events) }
                val forecast = ArrayList<DailyEntry>()
                var running = balance.toDouble()
                for ((_, entry) in treeMap) {
                    // Running balance starts from the saved initial balance. For example, 100 with
                    // income 20 and expense 5 gives 115 for that day.
                    running += entry.income - entry.expense
                    // Mutates the shared entries, so their balances change in the map held by the
                    // fragment too.
                    entry.balance = running
                    forecast.add(entry)
                }
                val startCal = Calendar.getInstance().apply { timeInMillis = ValueUtils.startOfDay(start.timeInMillis) }
                val endCal = Calendar.getInstance().apply { timeInMillis = ValueUtils.endOfDay(end.timeInMillis) }
                val filtered = ArrayList<DailyEntry>()
                for (entry in forecast) {
                    // Keeps days from the start of the first day to the end of the last day,
                    // inclusive. Balances before the start still count.
                    if (startCal.timeInMillis <= entry.date && entry.date <= endCal.timeInMillis) {
                        filtered.add(entry)
                    }
                    // Entries are sorted, so the loop stops at the first day past the range.
                    if (entry.date > endCal.timeInMillis) break
                }
                vm.forecastDayList.k(filtered)
            }
            // else (the help articles): moved to app.help.ArticleListObserver
        }
    }
}
