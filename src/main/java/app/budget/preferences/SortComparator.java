/*
 * Sorts in one of two ways picked by kind. Kind 0 orders Settings items ascending, by minValue
 * when order is 1 and by scale otherwise; note that scale alone is used here, not maxValue minus
 * scale as in AmountComparator. Any other kind orders Category objects by name.
 */
package app.budget.preferences;

import app.backup2.Category;
import app.backup2.Settings;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;
    public final int order;

    /**
     * Argument order is order first, then kind.
     */
    public SortComparator(int order, int kind) {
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
                    left = item.minValue;
                    right = other.minValue;
                } else {
                    left = item.scale;
                    right = other.scale;
                }
                return Double.compare(left, right);
            default:
                Category category = (Category) first;
                Category otherCategory = (Category) second;
                // Names are lower-cased with the default locale first, so "apple" precedes
                // "Banana"; order 0 is A to Z and any other order Z to A.
                return this.order == 0 ? category.name.toLowerCase().compareTo(otherCategory.name.toLowerCase()) : otherCategory.name.toLowerCase().compareTo(category.name.toLowerCase());
        }
    }
}
