/*
 * Compares elements by one of three rules that kind selects. Kind 0 orders CategoryTotal by
 * category name, lowercased in the default locale. Kind 1 returns vo.a on uo values. Any other
 * kind orders Category records by dueDate ascending. An element of another type throws
 * ClassCastException.
 */
package app.report

import app.backup2.Category
import app.chart.CategoryTotal
import yads.uo
import yads.vo
import java.util.Comparator
import java.util.Locale

// The kind selects which element type is compared and how.
class MultiSortComparator(@JvmField val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {
            0 -> {
                val first = a as CategoryTotal
                val second = b as CategoryTotal
                val nameA = first.category.lowercase(Locale.getDefault())
                val nameB = second.category.lowercase(Locale.getDefault())
                nameA.compareTo(nameB)
            }
            1 -> {
                val first = a as uo
                val second = b as uo
                vo.a(first, second)
            }
            else -> {
                val first = a as Category
                val second = b as Category
                when {
                    // Three-way result: a dueDate of 10 against 20 gives -1, and equal dates give
                    // 0.
                    first.dueDate == second.dueDate -> 0
                    first.dueDate > second.dueDate -> 1
                    else -> -1
                }
            }
        }
    }
}
