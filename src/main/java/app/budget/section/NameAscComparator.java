/*
 * Orders payments A to Z by title after lowercasing both, so titles that differ only in case, like
 * apple and Apple, tie.
 */
package app.budget.section;

import app.backup2.Payment;

import java.util.Comparator;

public final class NameAscComparator implements Comparator<Payment> {
    @Override
    public final int compare(Payment item1, Payment item2) {
        Payment expense1 = item1;
        Payment expense2 = item2;
        return expense1.title.toLowerCase().compareTo(expense2.title.toLowerCase());
    }
}
