/*
 * Orders Category objects by name, ignoring case under the default locale; arity 0 sorts ascending
 * and any other arity sorts descending by swapping the operands.
 */
package app.budget.ui

import java.util.Comparator
import java.util.Locale
import app.backup2.Category

class DescriptionComparator(val arity: Int) : Comparator<Any?> {
    override fun compare(t1: Any?, t2: Any?): Int {
        val first = t1 as Category
        val second = t2 as Category
        return if (arity == 0) {
            first.name.lowercase(Locale.getDefault()).compareTo(second.name.lowercase(Locale.getDefault()))
        } else {
            second.name.lowercase(Locale.getDefault()).compareTo(first.name.lowercase(Locale.getDefault()))
        }
    }
}
