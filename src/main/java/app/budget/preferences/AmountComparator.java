/*
 * Orders Settings items ascending: by minValue when order is 1, otherwise by maxValue minus scale,
 * so an item with maxValue 100 and scale 30 sorts as 70.
 */
package app.budget.preferences;

import app.backup2.Settings;

import java.util.Comparator;

public final class AmountComparator implements Comparator {
    public final int order;

    public AmountComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Settings item = (Settings) o1;
        Settings other = (Settings) o2;
        if (this.order == 1) {
            return Double.compare(item.minValue, other.minValue);
        }
        return Double.compare(item.maxValue - item.scale, other.maxValue - other.scale);
    }
}
