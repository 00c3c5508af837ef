package app.calendar

import chart.ChartItem
import common.ComparisonUtils
import java.util.Comparator

/**
 * Mode 0 orders ChartItem by sort key ascending.
 */
class MixedKeyComparator(val mode: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int = when (mode) {
        0 -> ComparisonUtils.compareValues((o1 as ChartItem).sortKey, (o2 as ChartItem).sortKey)
        // else (Expense2 by date, the label details' order) is sharedbudgetforms.labels.ExpenseDateComparator
        else -> 0
    }
}
