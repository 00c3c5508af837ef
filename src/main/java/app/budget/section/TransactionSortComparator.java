/*
 * Sorts in descending order by one field chosen at construction. A sortField of 0 compares
 * Expense2 transaction dates; any other value compares Settings scale.
 */
package app.budget.section;

import app.backup2.Expense2;
import app.backup2.Settings;

import java.util.Comparator;

public final class TransactionSortComparator implements Comparator {

    public final int sortField;

    public TransactionSortComparator(int fieldToSort) {
        sortField = fieldToSort;
    }

    @Override
    public int compare(Object o1, Object o2) {

        switch (sortField) {
            case 0 -> {

                int x1 = ((Expense2) o1).transactionDate;
                int x2 = ((Expense2) o2).transactionDate;
                // Compares without subtracting, so no overflow can occur. With x1 = 20 and x2 = 10
                // the result is -1, which puts later dates first.
                return (x2 == x1 ? 0 : ((x2 < x1) ? -1 : 1));
            }
            default -> {
                double val_1 = ((Settings) o1).scale;
                double val_2 = ((Settings) o2).scale;
                // Swapping the arguments gives descending order; NaN counts as largest, so it
                // sorts first.
                return (Double.compare(val_2, val_1));
            }
        }
    }
}
