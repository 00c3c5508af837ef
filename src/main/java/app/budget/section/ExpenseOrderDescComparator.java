/*
 * Orders expenses by transactionDate, latest first, returning exactly -1, 0 or 1 with the operands
 * swapped.
 */
package app.budget.section;

import app.backup2.Expense2;

import java.util.Comparator;

public final class ExpenseOrderDescComparator implements Comparator<Expense2> {
    @Override
    public final int compare(Expense2 left, Expense2 right) {
        return right.transactionDate == left.transactionDate ? 0 : (right.transactionDate > left.transactionDate ? 1 : -1);
    }
}
