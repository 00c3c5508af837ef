package lib.base.data.model;

/**
 * A row of the dashboard's list: an income (type 123), an income category (38), an expense
 * category (124), a section total (29 incomes, 30 expenses) or the budget's summary (31).
 */
public class BudgetItem {
    public long id;
    public long budgetId;
    public String name;
    public String dateLabel;
    public double amount;
    public double budgetAmount;
    public double spentAmount;
    public double receivedAmount;
    public int type;
    public int position;
    public boolean isHeader;
    public boolean sectionState;
    public int incomeCount;
    public int expenseCount;
}
