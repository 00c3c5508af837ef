/*
 * Mode 0 compares ChartItem sort keys. Other modes compare ImageItem sortKey() with the arguments
 * swapped, so they order opposite to mode 0.
 */
package app.calendar

import app.image.ImageItem
import chart.ChartItem
import common.ComparisonUtils
import java.util.Comparator

class ValueComparator(val mode: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int = when (mode) {
        0 -> ComparisonUtils.compareValues((o1 as ChartItem).sortKey, (o2 as ChartItem).sortKey)
        else -> ComparisonUtils.compareValues((o2 as ImageItem).sortKey(), (o1 as ImageItem).sortKey())
    }
}
