/*
 * Compares by the rule sortKind selects: bitrate descending, category name ignoring case under the
 * default locale, selection index, a comparison delegated to to3, or queue time.
 */
package core.sorting

import app.chart.CategoryTotal
import media.Format
import queue.QueueEntry
import selection.SelectionSet
import yads.lo3
import yads.to3
import java.util.Comparator
import java.util.Locale

class MultiKeyComparator(val sortKind: Int) : Comparator<Any> {
    override fun compare(lhs: Any, rhs: Any): Int = when (sortKind) {
        // Descending by bitrate.
        0 -> (rhs as Format).bitrate - (lhs as Format).bitrate
        1 -> {
            val l = (lhs as CategoryTotal).category.lowercase(Locale.getDefault())
            val r = (rhs as CategoryTotal).category.lowercase(Locale.getDefault())
            l.compareTo(r)
        }
        2 -> Integer.compare((lhs as SelectionSet.Entry).value.index, (rhs as SelectionSet.Entry).value.index)
        3 -> to3.a(lhs as lo3, rhs as lo3)
        else -> {
            val ld = lhs as QueueEntry
            val rd = rhs as QueueEntry
            val ld2 = ld.time
            val rd2 = rd.time
            // Equal times fall back to QueueEntry.compareTo, so entries with the same time still
            // get an order.
            if (ld2 - rd2 == 0L) ld.compareTo(rd) else if (ld2 < rd2) -1 else 1
        }
    }
}
