/*
 * Mirror of AmountComparator: Double.compare gets its arguments swapped, so items sort descending,
 * by minValue when order is 1 and otherwise by maxValue minus scale, e.g. 80 before 70.
 */
package app.budget.preferences;

import app.backup2.Settings;

import java.util.Comparator;

public final class ReverseAmountComparator implements Comparator {
    public final int order;

    public ReverseAmountComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Settings item = (Settings) o1;
        Settings other = (Settings) o2;
        if (this.order == 1) {
            return Double.compare(other.minValue, item.minValue);
        }
        return Double.compare(other.maxValue - other.scale, item.maxValue - item.scale);
    }
}
