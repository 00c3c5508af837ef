/*
 * Compares two objects as Lists by delegating to ListOrdering.compareLists; any other non-null
 * type fails the cast.
 */
package app.ads2;

import java.util.Comparator;
import java.util.List;

import yads.ListOrdering;

public final class ListComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return ListOrdering.compareLists((List) o1, (List) o2);
    }
}
