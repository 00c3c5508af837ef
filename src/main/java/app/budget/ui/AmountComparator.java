/*
 * Orders Category objects by dueDate: order 0 sorts ascending and any other value descending, so
 * dueDates 5 and 9 give 5 first for order 0 and 9 first otherwise.
 */
package app.budget.ui;

import app.backup2.Category;

import java.util.Comparator;

public final class AmountComparator implements Comparator {
    public final int order;

    public AmountComparator(int order) {
        this.order = order;
    }

    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        Category first = (Category) o1;
        Category second = (Category) o2;
        return this.order == 0 ? Double.compare(first.dueDate, second.dueDate) : Double.compare(second.dueDate, first.dueDate);
    }
}
