/*
 * Orders two objects by casting both to Integer and returning IntOrdering.compareValues for them.
 */
package app.ads2;

import java.util.Comparator;

import yads.IntOrdering;

public final class IntegerComparator implements Comparator {
    @Override
    public int compare(Object num1, Object num2) {
        return IntOrdering.compareValues((Integer) num1, (Integer) num2);
    }
}
