package app.chart

/** Largest total first, so the groups cut off after the first ones are the smallest. */
class CategoryTotalComparator : Comparator<CategoryTotal> {
    override fun compare(a: CategoryTotal, b: CategoryTotal): Int = compareValues(b.total, a.total)
}
