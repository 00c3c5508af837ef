/*
 * Orders Category rows by dueDate, a timestamp in seconds, reversing the comparison when sortOrder
 * is not 0.
 */
package app.payee;

import app.backup2.Category;

import java.util.Comparator;

public final class TxnDateComparator implements Comparator {
    // 0 = ascending, otherwise descending
    public final int sortOrder;

    public TxnDateComparator(int sort) {
        sortOrder = sort;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Category a1 = (Category) lhs;
        Category a2 = (Category) rhs;

        // Equal dates compare as 0 and keep their relative order, since Collections.sort is
        // stable.
        if (sortOrder == 0)
            return Double.compare(a1.dueDate, a2.dueDate);
        else
            return Double.compare(a2.dueDate, a1.dueDate);
    }
}
