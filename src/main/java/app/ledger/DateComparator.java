/*
 * Orders ledger rows by dueDate, earliest first; loadEntries sorts with it so running balances
 * accumulate in date order.
 */
package app.ledger;

import app.backup2.Category;

import java.util.Comparator;

public final class DateComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Category category = (Category) first;
        Category otherCategory = (Category) second;
        return Double.compare(category.dueDate, otherCategory.dueDate);
    }
}
