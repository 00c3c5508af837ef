package app.core.data.models;

import app.backup2.ExpenseGroup;
import app.backup2.ExpenseRow;

import java.util.Comparator;

/** The expenses of one group of a category's details by date, newest first. */
public final class SectionExpenseDescComparator implements Comparator<ExpenseRow> {
    public final ExpenseGroup section;

    public SectionExpenseDescComparator(ExpenseGroup section) {
        this.section = section;
    }

    @Override
    public int compare(ExpenseRow a, ExpenseRow b) {
        return Integer.compare(b.transactionDate, a.transactionDate);
    }
}
