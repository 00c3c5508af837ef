/*
 * After the undo finishes, reloads transactions from the start of the first day to the end of the
 * last, then saves that same range with its type.
 */
package app.budget.ui

import app.sync.UndoManager
import app.util.ValueUtils

class DateRangeCallback(val fragment: TransactionsFragment) : UndoManager.UndoCallback {
    override fun onDone() {
        fragment.loadTransactions(
            ValueUtils.startOfDay(fragment.startMillis), ValueUtils.endOfDay(fragment.endMillis)
        )

        val start = ValueUtils.startOfDay(fragment.startMillis)
        val end = ValueUtils.endOfDay(fragment.endMillis)

        fragment.saveDateRange(
            fragment.dateRangeType, start, end
        )
    }
}
