/*
 * A flat copy of one payment, filled by copyFrom and used as an entry in an Expense group.
 */
package app.backup2;

public final class ExpenseDetail {
  public int sequence;
  public long detailId;
  public double paidAmount;
  public String title;
  public int kind;
  public String category = "";
  public String notes = "";
  public double amount;
  public double remaining;
  public int timestamp;

  public void copyFrom(Payment detail) {
    this.detailId = detail.id;
    this.category = detail.categoryName;
    this.notes = detail.comment;
    this.title = detail.title;
    // A null amount leaves the previous amount in place, which is 0 for a new instance.
    if (detail.amount != null) {
      this.amount = detail.amount;
    }
    timestamp = detail.transactionDate;
  }
}
