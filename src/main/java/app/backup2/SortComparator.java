/*
 * Orders records newest first: kind 0 compares Expense dates, and any other kind compares Expense2
 * transaction dates.
 */
package app.backup2;

import java.util.Comparator;

public final class SortComparator implements Comparator {
  public final int kind;

  public  SortComparator(int kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    switch (this.kind) {
      case 0:
        Expense t1 = (Expense) o1;
        long c1 = ((Expense) o2).date;
        long c2 = t1.date;

        // o2 is compared against o1, which reverses the order: dates 5 and 9 give 1, so 9 sorts
        // first.
        return (c1 == c2) ? 0 : ((c1 > c2) ? 1 : -1);

      default:
        Expense2 t2 = (Expense2) o1;
        int d1 = ((Expense2) o2).transactionDate;
        int d2 = t2.transactionDate;

        return (d1 == d2) ? 0 : ((d1 > d2) ? 1 : -1);
    }
  }
}
