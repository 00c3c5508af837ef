/*
 * Orders NamedId items by name regardless of case by upper-casing both, so "apple" sorts before
 * "Banana"; names must be non-null.
 */
package app.dialogs;

import app.backup2.NamedId;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        NamedId first = (NamedId) o1;
        NamedId second = (NamedId) o2;
        return first.name.toUpperCase().compareTo(second.name.toUpperCase());
    }
}
