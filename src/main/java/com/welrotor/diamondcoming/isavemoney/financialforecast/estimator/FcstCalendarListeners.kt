package com.welrotor.diamondcoming.isavemoney.financialforecast.estimator

import android.content.Context
import android.view.View
import app.db.ForecastItemDao
import app.forecast.DailyEntry
import app.forecast.ForecastViewModel
import app.forecast.toggleDay
import com.welrotor.diamondcoming.isavemoney.R
import swipe.BudgetItem
import swipe.ItemClickListener
import swipe.SwipeTouchHelper
import java.io.Serializable

/** One day of the forecast charts: its date (month from 0/day/year) and its amount. */
class Transaction(@JvmField var date: String, @JvmField var amount: Double) : Serializable

/**
 * The forecast's days from its start (a year of them), with the recorded and the recurring
 * transactions as the settings include them and the planned ones, built by app.forecast's
 * ForecastViewModel; handed to onLoaded.
 */
class TransactionLoader(val context: Context, val startDate: Long, val callback: OnLoaded) {
    fun interface OnLoaded {
        fun onLoaded(records: Map<Long, @JvmSuppressWildcards DailyEntry>)
    }

    fun execute() {
        val settings = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val model = ForecastViewModel()
        model.buildForecastDays(context, startDate,
            settings.getBoolean("pref_PREF_fcst_include_current_tnx", false),
            settings.getBoolean("pref_PREF_fcst_include_recurring_tnx", false))
        callback.onLoaded(model.dailyForecastMap.value!!)
    }
}

/** The first load: the days kept, the first range (from the forecast's start) built and shown. */
class LoadCallback(val activity: FcstCalendarActivity) : TransactionLoader.OnLoaded {
    override fun onLoaded(records: Map<Long, DailyEntry>) {
        activity.transactionsByDay = records
        val range = FcstCalendarActivity.buildDateRange(activity)
        activity.showRange(range[0], range[1])
        activity.setRange(range[0], range[1])
    }
}

/** The previous range. */
class MoveBackListener(val activity: FcstCalendarActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.moveRange(-1)
}

/** The next range. */
class MoveForwardListener(val activity: FcstCalendarActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.moveRange(1)
}

/** A swipe on a planned transaction's row removes it from the forecast. */
class DayClickCallback(val activity: FcstCalendarActivity) : SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    override fun canSwipe(position: Int) = activity.adapter.items[position].isSwipeable

    override fun onSwiped(list: BudgetItem, position: Int) {
        val entry = activity.adapter.items[position]
        val id = entry.expense?.id ?: entry.payment?.id ?: return
        ForecastItemDao(activity).deleteItem(id.toInt())
        activity.reloadTransactions()
    }
}

/**
 * Taps on the forecast's rows: a day's add button opens the form on that day, a day shows or hides
 * its transactions under it, a planned transaction opens in the form.
 */
class SwipeCallback(val activity: FcstCalendarActivity, val helper: SwipeTouchHelper<BudgetItem>) : ItemClickListener {
    override fun onItemClick(position: Int, view: View) {
        val items = activity.adapter.items
        if (position < 0 || position >= items.size) return
        val entry = items[position]
        if (view.id == R.id.fcst_add_button) {
            activity.openAddTransaction(-1, entry.millis, position)
        } else if (entry.viewType == 1) {
            toggleDay(activity.adapter, position)
        } else if (entry.isSwipeable) {
            activity.openAddTransaction((entry.expense?.id ?: entry.payment!!.id).toInt(), entry.millis, position)
        }
    }
}
