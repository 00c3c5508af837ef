/*
 * Orders ledger rows by dueDate in a chosen direction: 0 sorts earliest first and any other value
 * latest first; filterByPeriod uses it when sort_on is 2.
 */
package app.ledger;

import app.backup2.Category;

import java.util.Comparator;

public final class DateOrderComparator implements Comparator {
    public final int direction;

    public DateOrderComparator(int direction) {
        this.direction = direction;
    }

    @Override
    public final int compare(Object first, Object second) {
        Category category = (Category) first;
        Category otherCategory = (Category) second;
        return this.direction == 0 ? Double.compare(category.dueDate, otherCategory.dueDate) : Double.compare(otherCategory.dueDate, category.dueDate);
    }
}
