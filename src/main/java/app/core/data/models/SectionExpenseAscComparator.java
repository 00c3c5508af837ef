package app.core.data.models;

import app.backup2.ExpenseGroup;
import app.backup2.ExpenseRow;

import java.util.Comparator;

/** The expenses of one group of a category's details by date, oldest first. */
public final class SectionExpenseAscComparator implements Comparator<ExpenseRow> {
    public final ExpenseGroup section;

    public SectionExpenseAscComparator(ExpenseGroup section) {
        this.section = section;
    }

    @Override
    public int compare(ExpenseRow a, ExpenseRow b) {
        return Integer.compare(a.transactionDate, b.transactionDate);
    }
}
