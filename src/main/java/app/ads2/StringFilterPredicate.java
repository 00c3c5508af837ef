/*
 * Casts each item to String and accepts it when SecondaryFilters.acceptsName does.
 */
package app.ads2;

import yads.ItemPredicate;
import yads.SecondaryFilters;

public final class StringFilterPredicate implements ItemPredicate {

    @Override
    public boolean apply(Object object) {
        return SecondaryFilters.acceptsName((String) object);
    }
}
