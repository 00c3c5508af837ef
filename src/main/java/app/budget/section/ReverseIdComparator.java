/*
 * Orders payments by transactionDate, earliest first: it swaps its arguments and returns 1 when
 * b's date is below a's, meaning a is later.
 */
package app.budget.section;

import app.backup2.Payment;

import java.util.Comparator;

public final class ReverseIdComparator implements Comparator<Payment> {
    public ReverseIdComparator() {
    }

    @Override
    public final int compare(Payment a, Payment b) {
        Payment transaction1 = b;
        Payment transaction2 = a;
        return transaction1.transactionDate == transaction2.transactionDate ? 0 : transaction1.transactionDate < transaction2.transactionDate ? 1 : -1;
    }
}
