/*
 * Orders Category rows by their lowercased names using String.compareTo: alphabetical when
 * sortOrder is 0 and reversed for any other value.
 */
package app.payer.transactions;

import app.backup2.Category;

import java.util.Comparator;

public final class PayeeNameComparator implements Comparator {
   public PayeeNameComparator(int sortOrder) {
      this.sortOrder = sortOrder;
   }

   @Override
   public final int compare(Object o1, Object o2) {
      String first = ((Category)o1).name.toLowerCase();
      String second = ((Category)o2).name.toLowerCase();
      return this.sortOrder == 0 ? first.compareTo(second) : second.compareTo(first);
   }

   public final int sortOrder;
}
