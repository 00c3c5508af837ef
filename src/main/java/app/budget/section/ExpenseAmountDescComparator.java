/*
 * Orders expenses by amount, largest first, by swapping the arguments to Double.compare.
 */
package app.budget.section;

import app.backup2.Expense2;

import java.util.Comparator;

public final class ExpenseAmountDescComparator implements Comparator<Expense2> {
    @Override
    public final int compare(Expense2 left, Expense2 right) {
        return Double.compare(right.amount, left.amount);
    }
}
