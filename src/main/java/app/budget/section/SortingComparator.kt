/*
 * Comparator with two modes. Kind 0 orders SpinnerItem objects by label, ignoring case under the
 * default locale. Every other kind hands the pair to hf0.b.
 */
package app.budget.section

import java.util.Comparator
import java.util.Locale
import spinner.SpinnerItem
import yads.hf0

class SortingComparator(val sortKind: Int) : Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int {
        return when (sortKind) {
            0 -> {
                val item1: SpinnerItem = o1 as SpinnerItem
                val item2: SpinnerItem = o2 as SpinnerItem
                // Lowercasing both labels puts "apple" before "Banana", where a case-sensitive
                // comparison would put "Banana" first.
                item1.label.lowercase(Locale.getDefault()).compareTo(item2.label.lowercase(Locale.getDefault()))
            }

            else -> {
                hf0.b(o1 as hf0, o2 as hf0)
            }
        }
    }
}
