package lib.base.data.model;

/**
 * A row of the dashboard's list: an income (type 123), an income category (38), an expense
 * category (124), a section total (29 incomes, 30 expenses) or the budget's summary (31). The
 * fields carry the names that the dashboard's adapter (BudgetSectionsAdapter) reads.
 */
public class BudgetItem {
    public long id;
    public long budgetId;
    public String name;
    public String dateLabel;
    public double amount;
    public double budgeted;
    public double spent;
    public double receivedAmount;
    public int type;
    public int position;
    public boolean isHeader;
    public boolean expanded;
    public int incomeCount;
    public int budgetCount;
    public boolean grouped;
    public long groupId;
    public int color;
    public String incomeStream;
}
