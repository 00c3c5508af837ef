package app.forecast

import android.util.Log
import androidx.lifecycle.Observer

/** Shows the forecast days of the range in the list. */
class ForecastListObserver(val owner: EstimatorTransactionsFragment) : Observer<List<DailyEntry>> {
    override fun onChanged(value: List<DailyEntry>) {
        Log.v("EstimatorTransactions", "Sorted data size: ${value.size}")
        val adapter = owner.adapter!!
        adapter.items = ArrayList(value)
        // Full refresh, because the whole list is replaced at once.
        adapter.notifyDataSetChanged()
    }
}
