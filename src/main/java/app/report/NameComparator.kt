/*
 * Orders CategoryTotal values alphabetically by category name, lowercased in the default locale,
 * as kind 0 of MultiSortComparator does.
 */
package app.report

import app.chart.CategoryTotal
import java.util.Comparator
import java.util.Locale

class NameComparator : Comparator<CategoryTotal> {
    override fun compare(a: CategoryTotal, b: CategoryTotal): Int {
        val nameA = a.category.lowercase(Locale.getDefault())
        val nameB = b.category.lowercase(Locale.getDefault())
        return nameA.compareTo(nameB)
    }
}
