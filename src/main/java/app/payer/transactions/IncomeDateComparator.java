package app.payer.transactions;

import app.backup2.Payment;

import java.util.Comparator;

/**
 * Orders incomes by transactionDate, oldest first.
 */
public final class IncomeDateComparator implements Comparator {
   @Override
   public final int compare(Object obj, Object obj2) {
      return Double.compare(((Payment)obj).transactionDate, ((Payment)obj2).transactionDate);
   }
}
