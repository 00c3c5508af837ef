/*
 * Orders Contact rows by name without regard to case, ascending when order is 0 and descending for
 * any other value.
 */
package app.payee;

import app.backup2.Contact;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    public final int order;

    public NameComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object first, Object second) {
        Contact firstPayee = ((Contact) first);
        Contact secondPayee = ((Contact) second);
        // A null name is replaced with an empty string on the Contact itself, so it sorts first in
        // ascending order and keeps that empty name afterward.
        firstPayee.name = firstPayee.name == null ? "" : firstPayee.name;
        secondPayee.name = secondPayee.name == null ? "" : secondPayee.name;
        return order == 0 ? firstPayee.name.toLowerCase().compareTo(secondPayee.name.toLowerCase()) :
                secondPayee.name.toLowerCase().compareTo(firstPayee.name.toLowerCase());
    }

}
