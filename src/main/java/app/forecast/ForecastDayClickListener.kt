package app.forecast

import android.os.Bundle
import android.view.View
import app.history.ForecastAdapter
import com.welrotor.diamondcoming.isavemoney.R
import swipe.ItemClickListener

/**
 * Taps in the forecast list: a day's add button opens the planned-transaction form on that day; a
 * day opens or closes its transactions under it; a planned transaction opens in the form.
 */
class ForecastDayClickListener(val fragment: EstimatorTransactionsFragment) : ItemClickListener {
    override fun onItemClick(position: Int, view: View) {
        val adapter = fragment.adapter ?: return
        if (position < 0 || position >= adapter.items.size) return
        val entry = adapter.items[position]
        if (view.id == R.id.fcst_add_button) {
            val bundle = Bundle()
            bundle.putLong("calendar_day", entry.millis)
            bundle.putInt("position", position)
            fragment.backHandler.onFragmentResult(1, bundle)
        } else if (entry.viewType == 1) {
            toggleDay(adapter, position)
        } else if (entry.isSwipeable) {
            val bundle = Bundle()
            bundle.putLong("calendar_day", entry.millis)
            bundle.putInt("id", (entry.expense?.id ?: entry.payment!!.id).toInt())
            fragment.backHandler.onFragmentResult(1, bundle)
        }
    }
}

/**
 * A day's row of the forecast list (also the older FcstCalendarActivity's) opens, its expenses and
 * incomes listed under it, or closes, them taken away.
 */
fun toggleDay(adapter: ForecastAdapter, position: Int) {
    val entry = adapter.items[position]
    entry.selected = !entry.selected
    if (entry.selected) {
        val rows = ArrayList<DailyEntry>()
        for (expense in entry.expenses) rows.add(DailyEntry().apply {
            viewType = 3; millis = entry.millis; this.expense = expense; isSwipeable = expense.id != -1L
        })
        for (payment in entry.incomes) rows.add(DailyEntry().apply {
            viewType = 2; millis = entry.millis; this.payment = payment; isSwipeable = payment.id != -1L
        })
        adapter.items.addAll(position + 1, rows)
    } else {
        while (position + 1 < adapter.items.size && adapter.items[position + 1].viewType != 1) {
            adapter.items.removeAt(position + 1)
        }
    }
    adapter.notifyDataSetChanged()
}
