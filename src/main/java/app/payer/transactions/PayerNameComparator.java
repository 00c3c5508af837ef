/*
 * Orders SavingGoal items by name, ignoring case through toLowerCase: order 0 gives A to Z, and
 * any other value gives Z to A.
 */
package app.payer.transactions;

import app.backup2.SavingGoal;

import java.util.Comparator;

public final class PayerNameComparator implements Comparator {
    public final int order;

    public PayerNameComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        SavingGoal payer1 = (SavingGoal) o1;
        SavingGoal payer2 = (SavingGoal) o2;
        // Null names are replaced with an empty string on the items themselves, so they sort first
        // when ascending and stay empty afterwards.
        payer1.name = payer1.name != null ? payer1.name : "";
        payer2.name = (payer2.name != null) ? payer2.name : "";
        if (order == 0) {
            return payer1.name.toLowerCase().compareTo(payer2.name.toLowerCase());
        } else {
            return payer2.name.toLowerCase().compareTo(payer1.name.toLowerCase());
        }
    }
}
