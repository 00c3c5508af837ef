/*
 * Orders payments by amount, smallest first, using Double.compare so that equal amounts tie and
 * NaN sorts last.
 */
package app.budget.section;

import app.backup2.Payment;

import java.util.Comparator;

public final class AmountAscComparator implements Comparator<Payment> {
    @Override
    public final int compare(Payment item1, Payment item2) {
        Payment expense1 = item1;
        Payment expense2 = item2;
        return Double.compare(expense1.amount, expense2.amount);
    }
}
