/*
 * In mode 0 both arguments are cast to ChartEntry and their timestamps are compared. Any other
 * mode casts them to SpinnerItem and compares ids.
 */
package app.calendar

import chart.ChartEntry
import common.ComparisonUtils
import spinner.SpinnerItem
import java.util.Comparator

class IdComparator(val mode: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int = when (mode) {
        0 -> ComparisonUtils.compareValues((o1 as ChartEntry).timestamp, (o2 as ChartEntry).timestamp)
        else -> ComparisonUtils.compareValues((o1 as SpinnerItem).id, (o2 as SpinnerItem).id)
    }
}
