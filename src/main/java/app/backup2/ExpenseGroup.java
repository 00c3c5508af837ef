/*
 * Collects ExpenseRow items under one group and keeps a running total and the first nonzero
 * transaction date as rows are added.
 */
package app.backup2;

import java.util.ArrayList;

public final class ExpenseGroup {
    public String name;
    public int categoryId, kind, year;
    public double total = 0, budget = 0;
    public long firstDate = 0;
    public int layout = 2;

    public final ArrayList<ExpenseRow> items = new ArrayList<>();

    /**
     * Returns the index of the first non-null group with this categoryId and kind 6, or -1;
     * elements must be ExpenseGroup or the cast throws.
     */
    public static int findIndex(int catId, ArrayList groups) {
        for (int i = 0; i < groups.size(); i++) {
            ExpenseGroup g = (ExpenseGroup) groups.get(i);
            if (g != null && g.categoryId == catId && g.kind == 6) {
                return i;
            }
        }
        return -1;
    }

    public final void addExpense(Expense2 expense, int position, ExpenseRecord category) {
        ExpenseRow row = new ExpenseRow();
        row.copyFrom(expense);
        if (category != null) {
            row.groupName = category.title;
        }
        row.position = position;
        this.items.add(row);
        this.total += row.amount;
        if (category != null) {
            this.year = category.expenseId;
        }
        // A first row dated 0 leaves firstDate at 0, so the next row's date is taken instead.
        if (this.firstDate == 0) {
            this.firstDate = row.transactionDate;
        }
    }
}
