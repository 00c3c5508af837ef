/*
 * Orders accounts by lowercase name, ascending when direction is 0 and descending otherwise,
 * optionally grouping by type first.
 */
package app.accounts

import app.backup2.Account2

internal class TransactionComparator(val direction:Int, val groupFirst:Boolean) : Comparator<Account2> {


    override fun compare(lhs: Account2, rhs: Account2): Int {
        var diff: Int
        if (direction == 0) {
            if (groupFirst) {
                diff = if (lhs.type == rhs.type) {
                    0
                } else if (lhs.type > rhs.type) {
                    1
                } else -1
                if (diff != 0) {
                    return diff
                }

                // The types are equal here, so diff is 0: an account with id -3 compares equal to
                // any other of its type instead of being ordered by name.
                if (lhs.id == -3L || rhs.id == -3L) {
                    return diff
                }
            }
            return lhs.name.lowercase().compareTo(rhs.name.lowercase())
        } else {
            // Type grouping stays ascending even when names are sorted descending.
            if (groupFirst) {
                diff = if (lhs.type == rhs.type) {
                    0
                } else if (lhs.type > rhs.type) {
                    1
                } else -1
                if (diff != 0) {
                    return diff
                }

                if (lhs.id == -3L || rhs.id == -3L) {
                    return diff
                }
            }

            return rhs.name.lowercase().compareTo(lhs.name.lowercase())
        }
    }

}
