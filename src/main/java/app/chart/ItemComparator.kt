/*
 * Sorts chart entries by ascending value with compareValues; mode 0, mode 1 and any other mode all
 * give the same ordering.
 */
package app.chart

class ItemComparator(private val mode: Int) : java.util.Comparator<ChartEntry> {

    override fun compare(a: ChartEntry, b: ChartEntry): Int {
        return when (mode) {
            0 -> compareValues((a.value), (b.value));
            1 -> compareValues((a.value), (b.value));
            else -> compareValues((a.value), (b.value));
        }
    }

}
