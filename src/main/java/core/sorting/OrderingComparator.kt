/*
 * Compares by the rule sortKind selects: lists by the score of their first track ascending,
 * category totals descending, or categories by due date ascending.
 */
package core.sorting

import app.chart.CategoryTotal
import app.backup2.Category
import tracks.RankedTrack
import java.util.Comparator

class OrderingComparator(val sortKind: Int) : Comparator<Any> {
    override fun compare(lhs: Any, rhs: Any): Int = when (sortKind) {
        // Lists are compared by the score of their first element.
        0 -> {
            // Both lists must be non-empty, because reading index 0 of an empty list throws.
            val leftScore = ((lhs as List<*>)[0] as RankedTrack).score
            val rightScore = ((rhs as List<*>)[0] as RankedTrack).score
            Integer.compare(leftScore, rightScore)
        }
        1 -> {
            val l = (lhs as CategoryTotal).total
            val r = (rhs as CategoryTotal).total
            // The arguments are swapped so larger totals sort first, placing 5.0 before 2.0.
            java.lang.Double.compare(r, l)
        }
        else -> {
            val left = lhs as Category
            val right = rhs as Category
            val k = left.dueDate
            val k1 = right.dueDate
            if (k == k1) 0 else if (k > k1) 1 else -1
        }
    }
}
