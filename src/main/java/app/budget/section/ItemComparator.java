/*
 * Compares items of four kinds, picked by the mode given at construction. Mode 0 orders Payments
 * by date, latest first, and mode 1 orders int arrays by their first element, smallest first. Mode
 * 2 orders WeightedItems by weight, smallest first. Any other mode orders ExpenseRecords by title
 * after removing accents, trimming and lowercasing. Objects of the wrong type for the mode throw
 * ClassCastException.
 */
package app.budget.section;

import app.backup2.ExpenseRecord;
import app.backup2.Payment;
import app.backup2.WeightedItem;
import app.util.ValueUtils;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    // selects which kind of items this comparator orders
    public final int mode;

    public ItemComparator(int i) {
        mode = i;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            case 0: {
                Payment transaction1 = (Payment) o2;
                Payment transaction2 = (Payment) o1;
                return transaction1.date == transaction2.date ? 0 : transaction1.date > transaction2.date ? 1 : -1;
            }
            case 1: {
                int[] first = (int[]) o1;
                int[] second = (int[]) o2;
                return first[0] - second[0];
            }
            case 2: {
                WeightedItem item1 = (WeightedItem) o1;
                WeightedItem item2 = (WeightedItem) o2;
                return Double.compare(item1.weight, item2.weight);
            }
            default: {
                ExpenseRecord record1 = (ExpenseRecord) o1;
                ExpenseRecord record2 = (ExpenseRecord) o2;
                return ValueUtils.removeAccents(record1.title).trim().toLowerCase().compareTo(ValueUtils.removeAccents(record2.title).trim().toLowerCase());
            }
        }
    }
}
