/*
 * Orders ChartEntry objects by timestamp through ComparisonUtils.compareValues. Any other argument
 * type throws ClassCastException.
 */
package app.calendar

import chart.ChartEntry
import common.ComparisonUtils
import java.util.Comparator

class EntryComparator<T> : Comparator<Any> {
    override fun compare(lhs: Any, rhs: Any): Int {
        val entryA = lhs as ChartEntry
        val entryB = rhs as ChartEntry
        return ComparisonUtils.compareValues(entryA.timestamp, entryB.timestamp)
    }
}
