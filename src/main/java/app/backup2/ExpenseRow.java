/*
 * A display row built from an Expense2 by copyFrom, with room for tags and nested child rows.
 */
package app.backup2;

import java.util.ArrayList;

public final class ExpenseRow {
    public long id;
    public int sessionId;
    public String note = "", memo = "";
    public String title;
    public double amount, remaining, spent;
    public boolean selected;
    public int categoryId;
    public int transactionDate;
    public int state = 0;
    public String groupName;
    public int position;
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<ExpenseRow> children = new ArrayList<>();

    /**
     * Copies id, session, texts, amount, date and state; groupName, position and categoryId are
     * left for the caller to set.
     */
    public final void copyFrom(Expense2 expense) {
        this.id = expense.id;
        this.sessionId = expense.budgetSessionId;
        this.note = expense.note;
        this.memo = expense.memo;
        this.title = expense.title;
        // Unboxes the Double, so an Expense2 whose amount is null throws NullPointerException
        // here.
        this.amount = expense.amount;
        this.transactionDate = expense.transactionDate;
        this.state = expense.state;
    }
}
