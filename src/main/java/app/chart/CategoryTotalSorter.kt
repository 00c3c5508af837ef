package app.chart

import java.util.Locale

/** Kind 0: by category name, case-insensitive (as app.report.MultiSortComparator's kind 0). */
class CategoryTotalSorter(@JvmField val kind: Int) : Comparator<CategoryTotal> {
    override fun compare(a: CategoryTotal, b: CategoryTotal): Int =
        a.category.lowercase(Locale.getDefault()).compareTo(b.category.lowercase(Locale.getDefault()))
}
