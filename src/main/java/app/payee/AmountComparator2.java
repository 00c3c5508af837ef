/*
 * Orders Category rows by budget amount with Double.compare, swapping the arguments whenever
 * sortOrder is not 0.
 */
package app.payee;

import app.backup2.Category;

import java.util.Comparator;

public final class AmountComparator2 implements Comparator {
    // 0 = ascending, otherwise descending
    public final int sortOrder;

    public AmountComparator2(int sort) {
        sortOrder = sort;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Casts without checks, so a list holding anything but Category throws ClassCastException.
        Category a1 = (Category) lhs;
        Category a2 = (Category) rhs;

        if (sortOrder == 0)
            return Double.compare(a1.budget, a2.budget);
        else
            return Double.compare(a2.budget, a1.budget);
    }
}
