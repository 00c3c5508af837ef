/*
 * Predicate that casts each item to a Map.Entry and returns SecondaryFilters.acceptsEntry for it.
 */
package app.ads2;

import java.util.Map;

import yads.ItemPredicate;
import yads.SecondaryFilters;

public final class EntryFilterPredicate implements ItemPredicate {

    @Override
    public boolean apply(Object object) {
        return SecondaryFilters.acceptsEntry((Map.Entry) object);
    }
}
