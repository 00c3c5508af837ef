/*
 * Descending counterpart of SortComparator for Settings rows: with kind 0, items sort from largest
 * to smallest by minValue when order is 1, otherwise by scale. Any other kind compares Category
 * objects instead, by budget amount.
 */
package app.budget.preferences;

import app.backup2.Category;
import app.backup2.Settings;

import java.util.Comparator;

public final class ReverseSortComparator implements Comparator {
    public final int kind;
    public final int order;

    /**
     * Argument order is order first, then kind.
     */
    public ReverseSortComparator(int order, int kind) {
        this.kind = kind;
        this.order = order;
    }

    @Override
    public final int compare(Object first, Object second) {
        double left;
        double right;
        switch (this.kind) {
            case 0:
                Settings item = (Settings) first;
                Settings other = (Settings) second;
                if (this.order == 1) {
                    left = other.minValue;
                    right = item.minValue;
                } else {
                    left = other.scale;
                    right = item.scale;
                }
                return Double.compare(left, right);
            default:
                Category category = (Category) first;
                Category otherCategory = (Category) second;
                // Unlike SortComparator, categories are ranked by budget, not name; order 0 gives
                // ascending budgets and any other order descending.
                return this.order == 0 ? Double.compare(category.budget, otherCategory.budget) : Double.compare(otherCategory.budget, category.budget);
        }
    }
}
