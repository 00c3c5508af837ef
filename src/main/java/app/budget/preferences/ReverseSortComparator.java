package app.budget.preferences;

import app.backup2.Category;
import app.backup2.Settings;

import java.util.Comparator;

/**
 * Kind 0 is the descending version of SortComparator's; Category sorts by budget, not name.
 */
public final class ReverseSortComparator implements Comparator {
    public final int kind;
    public final int order;

    public ReverseSortComparator(int i, int i2) {
        // As in SortComparator, order comes first, then kind.
        this.kind = i2;
        this.order = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        double d;
        double d2;
        switch (this.kind) {
            case 0:
                Settings item = (Settings) obj;
                Settings other = (Settings) obj2;
                if (this.order == 1) {
                    d = other.minValue;
                    d2 = item.minValue;
                } else {
                    d = other.scale;
                    d2 = item.scale;
                }
                return Double.compare(d, d2);
            default:
                Category category = (Category) obj;
                Category otherCategory = (Category) obj2;
                // Order 0 is smallest budget first; any other order is largest first.
                return this.order == 0 ? Double.compare(category.budget, otherCategory.budget) : Double.compare(otherCategory.budget, category.budget);
        }
    }
}
