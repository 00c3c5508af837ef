/*
 * Orders SavingGoal items by rate: order 0 sorts ascending and any other value descending, with
 * Double.compare making equal rates tie and placing NaN last when ascending.
 */
package app.payer.transactions;

import app.backup2.SavingGoal;

import java.util.Comparator;

public final class PayerAmountComparator implements Comparator {
    public final int order;

    public PayerAmountComparator(int order) {

        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        SavingGoal payer1 = (SavingGoal) o1;
        SavingGoal payer2 = (SavingGoal) o2;
        if (order == 0) {
            return Double.compare(payer1.rate, payer2.rate);
        } else {
            return Double.compare(payer2.rate, payer1.rate);
        }
    }
}
