/*
 * Orders Size objects by how close their area is to the reference passed first to the constructor,
 * nearest first. With reference 100, areas 90 and 130 give 10 - 30 = -20, so 90 sorts first. Every
 * mode that is shown uses this rule.
 */
package app.budget.ui;

import app.backup2.Category;
import app.layout.SizeUtils;

import android.util.Size;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    public final int mode;
    public final int reference;

    public ItemComparator(int i, int i2) {
        this.mode = i2;
        this.reference = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            // case 0 (the transactions report, by amount) moved to TransactionAmountComparator
            default:
                Size size = (Size) obj;
                Size size2 = (Size) obj2;
                return Math.abs(SizeUtils.getArea(size) - this.reference) - Math.abs(SizeUtils.getArea(size2) - this.reference);
        }
    }
}
