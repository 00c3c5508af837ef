package app.budget.preferences;

import app.backup2.Category;
import app.backup2.Settings;

import java.util.Comparator;

/**
 * Kind 0 sorts Settings ascending by minValue (order 1) or scale; other kinds sort Category names
 * case-insensitively.
 */
public final class SortComparator implements Comparator {
    public final int kind;
    public final int order;

    public SortComparator(int i, int i2) {
        // The constructor takes order first and kind second.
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
                    d = item.minValue;
                    d2 = other.minValue;
                } else {
                    d = item.scale;
                    d2 = other.scale;
                }
                return Double.compare(d, d2);
            default:
                Category category = (Category) obj;
                Category otherCategory = (Category) obj2;
                // Order 0 is A to Z; any other order is Z to A.
                return this.order == 0 ? category.name.toLowerCase().compareTo(otherCategory.name.toLowerCase()) : otherCategory.name.toLowerCase().compareTo(category.name.toLowerCase());
        }
    }
}
