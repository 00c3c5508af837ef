/*
 * Orders expenses by transactionDate, earliest first, returning exactly -1, 0 or 1 from direct
 * comparisons rather than subtraction.
 */
package app.budget.section;

import app.backup2.Expense2;

import java.util.Comparator;

public final class ExpenseOrderAscComparator implements Comparator<Expense2> {
    @Override
    public final int compare(Expense2 left, Expense2 right) {
        return left.transactionDate == right.transactionDate ? 0 : (left.transactionDate > right.transactionDate ? 1 : -1);
    }
}
