/*
 * Orders Contact rows by their rate field, ascending when order is 0 and descending for any other
 * value, using Double.compare on the two rates.
 */
package app.payee;

import app.backup2.Contact;

import java.util.Comparator;

public final class AmountComparator implements Comparator {

    public final int order;

    public AmountComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object first, Object second) {
        Contact firstPayee = ((Contact) first);
        Contact secondPayee = ((Contact) second);
        return order == 0 ? Double.compare(firstPayee.rate, secondPayee.rate) : Double.compare(secondPayee.rate,
                firstPayee.rate);
    }
}
