package app.payer.transactions;

import app.backup2.Category;

import java.util.Comparator;

/**
 * Sorts by budget amount; order 0 is smallest first, any other value reverses.
 */
public final class AmountComparator implements Comparator {
   public AmountComparator(int sortOrder) {
      this.sortOrder = sortOrder;
   }

   @Override
   public final int compare(Object obj, Object obj2) {
      double first = ((Category)obj).budget;
      double second = ((Category)obj2).budget;
      return this.sortOrder == 0 ? Double.compare(first, second) : Double.compare(second, first);
   }

   public final int sortOrder;
}
