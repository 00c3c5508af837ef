package app.budget.preferences;

import app.backup2.Settings;

import java.util.Comparator;

/**
 * Ascending: order 1 by minValue, anything else by maxValue minus scale, e.g. 100 − 30 = 70.
 */
public final class AmountComparator implements Comparator {
    public final int order;

    public AmountComparator(int i) {
        this.order = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Settings item = (Settings) obj;
        Settings other = (Settings) obj2;
        if (this.order == 1) {
            return Double.compare(item.minValue, other.minValue);
        }
        return Double.compare(item.maxValue - item.scale, other.maxValue - other.scale);
    }
}
