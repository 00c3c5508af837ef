/*
 * A raw comparator whose mode is fixed at construction. Type 0 orders Integers ascending by value,
 * and any other type orders Expense2 by transactionDate, latest first. For example, with dates 5
 * and 9 the 9 sorts first. An element of the wrong type throws ClassCastException.
 */
package app.budget.picker;

import java.util.Comparator;

import app.backup2.Expense2;

public final class SortComparator implements Comparator {
    public final int sortType;

    public SortComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (sortType) {
            case 0: {
                Integer a = (Integer) o1;
                Integer b = (Integer) o2;
                return Double.compare(a, b);
            }
            default: {
                Expense2 a = (Expense2) o1;
                Expense2 b = (Expense2) o2;
                int date2 = b.transactionDate;
                int date1 = a.transactionDate;
                if (date2 == date1) return 0;
                return date2 > date1 ? 1 : -1;
            }
        }
    }
}
