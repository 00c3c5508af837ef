/*
 * Casts each object to String and returns PrimaryFilters.acceptsName for it.
 */
package app.ads2;

import predicates.ObjectPredicate;

import yads.PrimaryFilters;

public final class StringPredicate implements ObjectPredicate {
    @Override
    public boolean apply(Object object) {
        return PrimaryFilters.acceptsName((String) object);
    }
}
