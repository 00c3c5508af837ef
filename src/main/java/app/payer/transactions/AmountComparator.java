/*
 * Orders Category rows by their budget, compared as doubles: ascending when sortOrder is 0 and
 * descending for any other value.
 */
package app.payer.transactions;

import app.backup2.Category;

import java.util.Comparator;

public final class AmountComparator implements Comparator {
   public AmountComparator(int sortOrder) {
      this.sortOrder = sortOrder;
   }

   @Override
   public final int compare(Object o1, Object o2) {
      double first = ((Category)o1).budget;
      double second = ((Category)o2).budget;
      return this.sortOrder == 0 ? Double.compare(first, second) : Double.compare(second, first);
   }

   public final int sortOrder;
}
