package app.budget.ui

import dialogs.DateRangeDialog
import helpers.FormatUtils

class DateRangeCallback(val fragment: TransactionsFragment) : DateRangeDialog.UndoCallback {
    /**
     * Start is rounded to the start of its range and end to the end of its range, and the same
     * bounds are both applied and saved.
     */
    override fun onUndo() {
        fragment.setDateRange(
            FormatUtils.rangeStart(fragment.startMillis), FormatUtils.rangeEnd(fragment.endMillis)
        )

        val start = FormatUtils.rangeStart(fragment.startMillis)
        val end = FormatUtils.rangeEnd(fragment.endMillis)

        fragment.saveDateRange(
            fragment.dateRangeType, start, end
        )
    }
}
