/*
 * Groups items and payment details under one account and kind, keeping a running total and, for
 * kind 2, the latest item time. findIndex locates a group in a list by its account and kind.
 */
package app.backup2;

import java.util.ArrayList;
import java.util.HashMap;

public final class Expense {
  public int accountId;
  public int kind = 1;
  public long date = 0L;
  public int order;
  public String note = "";
  public double total = 0.0d;
  public final HashMap<Integer,ExpenseDetail> detailsById = new HashMap();
  public final ArrayList<Settings> items = new ArrayList();
  public long latestRecord = 0L;

  /**
   * A linear scan that returns the first match, skips null slots, and returns -1 when nothing
   * matches.
   */
  public static int findIndex(ArrayList<Expense> expenses, int accountId2, int kind2) {
    int i = 0;
    while (true) {
      if (i >= expenses.size()) {
        return -1;
      }
      Expense expense = (Expense) expenses.get(i);
      if (expense != null && expense.accountId == accountId2 && expense.kind == kind2) {
        break;
      }
      i++;
    }
    return i;
  }

  public void addItem(Settings item) {
    // Only kind 2 tracks the largest timeoutMs seen.
    if (this.kind == 2) {
      long j = this.latestRecord;
      long j2 = item.timeoutMs;
      if (j < j2) {
        this.latestRecord = j2;
      }
    }
    this.items.add(item);
    this.total += item.minValue;
  }

  public void addDetail(Payment detail) {
    ExpenseDetail subDetail = new ExpenseDetail();
    subDetail.copyFrom(detail);
    subDetail.kind = 3;
    this.detailsById.put((int)subDetail.detailId, subDetail);
    this.total += subDetail.amount;
    // The first detail added sets the date, and later details leave it unchanged.
    if (this.date == 0) {
      this.date = subDetail.timestamp;
    }
  }
}
