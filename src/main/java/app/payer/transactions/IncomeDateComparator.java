/*
 * Orders Payment records by transactionDate, earliest first, so loadPayer can build running totals
 * in date order.
 */
package app.payer.transactions;

import app.backup2.Payment;

import java.util.Comparator;

public final class IncomeDateComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      return Double.compare(((Payment)o1).transactionDate, ((Payment)o2).transactionDate);
   }
}
