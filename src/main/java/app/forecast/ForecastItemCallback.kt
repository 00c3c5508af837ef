/*
 * Handles swipes on the EstimatorTransactionsFragment list. canSwipe uses each row's isSwipeable
 * flag, and onSwiped deletes the stored forecast item through ForecastItemDao, then calls
 * fragment.updateForecast().
 */
package app.forecast

import swipe.BudgetItem
import app.db.ForecastItemDao
import swipe.SwipeTouchHelper

class ForecastItemCallback(val fragment: EstimatorTransactionsFragment) : SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    // Deletes the forecast item behind the swiped row, unless it is a generated one (id -1)
    override fun onSwiped(item: BudgetItem, i: Int) {
        val adapter = fragment.adapter!!
        val entry = adapter.items[i]
        val itemDao = ForecastItemDao(fragment.context)

        // The row is read by position i from the adapter, not from the item argument. viewType 3
        // rows carry an expense and viewType 2 rows carry a payment.
        if (entry.viewType == 3) {
            if (entry.expense != null && entry.expense!!.id != -1L) {
                itemDao.deleteItem(entry.expense!!.id.toInt())
                fragment.updateForecast()
            }
        }

        if (entry.viewType == 2) {
            if (entry.payment != null && entry.payment!!.id != -1L) {
                itemDao.deleteItem(entry.payment!!.id.toInt())
                fragment.updateForecast()
            }
        }
    }

    override fun canSwipe(i: Int): Boolean {
        return fragment.adapter!!.items[i].isSwipeable
    }
}
