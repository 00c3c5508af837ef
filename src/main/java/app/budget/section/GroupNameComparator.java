package app.budget.section;

import app.backup2.ExpenseGroup;

import java.util.Comparator;

/** A category's transaction groups by name, ignoring case: order 0 A to Z, else Z to A. */
public final class GroupNameComparator implements Comparator<ExpenseGroup> {
    public final int order;

    public GroupNameComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(ExpenseGroup a, ExpenseGroup b) {
        String first = a.name == null ? "" : a.name.toLowerCase();
        String second = b.name == null ? "" : b.name.toLowerCase();
        return order == 0 ? first.compareTo(second) : second.compareTo(first);
    }
}
