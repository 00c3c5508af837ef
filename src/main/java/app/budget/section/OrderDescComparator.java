/*
 * Orders payments by transactionDate, latest first: it returns 1 when the second payment is later,
 * so that payment sorts ahead.
 */
package app.budget.section;

import app.backup2.Payment;

import java.util.Comparator;

public final class OrderDescComparator implements Comparator<Payment> {
    @Override
    public final int compare(Payment item1, Payment item2) {
        Payment expense1 = item1;
        Payment expense2 = item2;
        return expense1.transactionDate == expense2.transactionDate ? 0 : expense2.transactionDate > expense1.transactionDate ? 1 : -1;
    }
}
