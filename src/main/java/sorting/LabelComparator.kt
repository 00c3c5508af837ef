/*
 * Orders items by kind: 0 sorts by ascending rank, 1 by descending MeasuredItem value, 2 by
 * ascending RankedItem value, 3 by label lowercased in the default locale, and any other kind uses
 * compareSortableItems. Both arguments must have the type their kind expects, or the cast throws
 * ClassCastException.
 */
package sorting

import app.chart.LabelTotal
import app.rank.RankedItem
import app.ui.MeasuredItem
import java.util.Locale
import yads.SortableItem
import yads.compareSortableItems

internal class LabelComparator(private val kind: Int) : Comparator<Any> {
  override fun compare(o1: Any, o2: Any) = when (kind) {
    0 -> (o1 as RankedEntries.SortEntry).rank - (o2 as RankedEntries.SortEntry).rank
    1 -> (o2 as MeasuredItem).value.compareTo((o1 as MeasuredItem).value)
    2 -> (o1 as RankedItem).value.compareTo((o2 as RankedItem).value)
    3 -> (o1 as LabelTotal).label.lowercase(Locale.getDefault()).compareTo((o2 as LabelTotal).label.lowercase(Locale.getDefault()))
    else -> compareSortableItems(o1 as SortableItem, o2 as SortableItem)
  }
}
