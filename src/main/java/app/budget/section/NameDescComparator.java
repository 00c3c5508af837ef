/*
 * Orders payments Z to A by title, lowercasing both and swapping the operands, so titles that
 * differ only in case tie.
 */
package app.budget.section;

import app.backup2.Payment;

import java.util.Comparator;

public final class NameDescComparator implements Comparator<Payment> {
    @Override
    public final int compare(Payment item1, Payment item2) {
        Payment expense1 = item1;
        Payment expense2 = item2;
        return expense2.title.toLowerCase().compareTo(expense1.title.toLowerCase());
    }
}
