/*
 * Orders expenses by amount, smallest first, using Double.compare for the three-way result.
 */
package app.budget.section;

import app.backup2.Expense2;

import java.util.Comparator;

public final class ExpenseAmountAscComparator implements Comparator<Expense2> {
    @Override
    public final int compare(Expense2 left, Expense2 right) {
        return Double.compare(left.amount, right.amount);
    }
}
