package app.dialogs;

import app.backup2.NamedId;

import java.util.Comparator;

/**
 * Orders NamedId items by name in upper case, so "apple" and "Apple" compare equal.
 */
public final class NameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        NamedId namedId = (NamedId) obj;
        NamedId namedId2 = (NamedId) obj2;
        return namedId.name.toUpperCase().compareTo(namedId2.name.toUpperCase());
    }
}
