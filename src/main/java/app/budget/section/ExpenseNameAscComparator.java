/*
 * Orders expenses by title from A to Z, ignoring case by lowercasing both titles; titles must be
 * non-null.
 */
package app.budget.section;

import app.backup2.Expense2;

import java.util.Comparator;

public final class ExpenseNameAscComparator implements Comparator<Expense2> {
    @Override
    public final int compare(Expense2 left, Expense2 right) {
        return left.title.toLowerCase().compareTo(right.title.toLowerCase());
    }
}
