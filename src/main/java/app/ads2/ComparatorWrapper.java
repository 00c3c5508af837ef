/*
 * Compares two objects in one of two ways fixed by mode at construction. Mode 0 asks
 * DecoderLookup.compareRanked with the target as a RankingFunction; any other mode calls the
 * target as a SortComparatorFactory and takes the intValue of its Number result.
 */
package app.ads2;

import app.saver.SortComparatorFactory;

import java.util.Comparator;

import yads.DecoderLookup;
import yads.RankingFunction;

public final class ComparatorWrapper implements Comparator<Object> {

    public final Object target;

    public final int mode;

    public ComparatorWrapper(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public int compare(Object l1, Object l2) {
        switch (this.mode) {
            case 0:
                return DecoderLookup.compareRanked((RankingFunction) target, l1, l2);
            default:
                return ((Number) ((SortComparatorFactory) target).invoke(l1, l2)).intValue();
        }
    }
}
