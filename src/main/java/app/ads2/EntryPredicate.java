/*
 * ObjectPredicate that casts each object to a Map.Entry and returns PrimaryFilters.acceptsEntry
 * for it.
 */
package app.ads2;

import java.util.Map;

import predicates.ObjectPredicate;

import yads.PrimaryFilters;

public final class EntryPredicate implements ObjectPredicate {

    @Override
    public boolean apply(Object object) {
        return PrimaryFilters.acceptsEntry((Map.Entry) object);
    }
}
