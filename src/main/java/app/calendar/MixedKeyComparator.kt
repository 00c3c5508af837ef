package app.calendar

import app.backup2.Expense2
import chart.ChartItem
import common.ComparisonUtils
import java.util.Comparator

/**
 * Mode 0 orders ChartItem by sort key ascending; any other mode orders Expense2 by transaction
 * date, newest first.
 */
class MixedKeyComparator(val mode: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int = when (mode) {
        0 -> ComparisonUtils.compareValues((o1 as ChartItem).sortKey, (o2 as ChartItem).sortKey)
        else -> {
            val a = o2 as Expense2
            val b = o1 as Expense2
            val valA = a.transactionDate
            val valB = b.transactionDate
            // Operands are swapped above, so a later date sorts earlier; equal dates return 0.
            if (valA == valB) 0 else if (valA < valB) 1 else -1
        }
    }
}
