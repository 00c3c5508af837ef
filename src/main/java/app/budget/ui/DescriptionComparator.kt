package app.budget.ui

import java.util.Comparator
import java.util.Locale
import model.TransactionItem

/**
 * Arity 0 sorts descriptions ascending and any other value sorts them descending, ignoring case.
 */
class DescriptionComparator(val arity: Int) : Comparator<Any?> {
    override fun compare(t1: Any?, t2: Any?): Int {
        val first = t1 as TransactionItem
        val second = t2 as TransactionItem
        return if (arity == 0) {
            first.description.lowercase().compareTo(second.description.lowercase(Locale.getDefault()))
        } else {
            second.description.lowercase().compareTo(first.description.lowercase(Locale.getDefault()))
        }
    }
}
