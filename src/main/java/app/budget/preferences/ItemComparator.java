/*
 * Mode 0 sorts Expense objects by total from largest to smallest, since o2's total is compared
 * first, so 9 comes before 5. Any other mode sorts NamedId objects by name with surrounding
 * whitespace trimmed, in case-sensitive String order.
 */
package app.budget.preferences;

import app.backup2.Expense;
import app.backup2.NamedId;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.mode) {
            case 0:
                Expense expense = (Expense) o1;
                return Double.compare(((Expense) o2).total, expense.total);
            default:
                NamedId item = (NamedId) o1;
                NamedId other = (NamedId) o2;
                return item.name.trim().compareTo(other.name.trim());
        }
    }
}
