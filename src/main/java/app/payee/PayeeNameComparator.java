/*
 * Orders Category rows by name without regard to letter case, reversing the comparison when
 * sortOrder is not 0.
 */
package app.payee;

import app.backup2.Category;

import java.util.Comparator;

public final class PayeeNameComparator implements Comparator {
    // 0 = ascending, otherwise descending
    public final int sortOrder;

    public PayeeNameComparator(int sort) {
        sortOrder = sort;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Category a1 = (Category) lhs;
        Category a2 = (Category) rhs;

        // Lower-cased copies are compared, so "apple" sorts before "Banana"; a null name throws
        // NullPointerException.
        if (sortOrder == 0)
            return a1.name.toLowerCase().compareTo(a2.name.toLowerCase());
        else
            return a2.name.toLowerCase().compareTo(a1.name.toLowerCase());
    }
}
