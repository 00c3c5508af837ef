package app.budget.ui;

import app.backup2.Category;

import java.util.Comparator;

/**
 * Order 0 sorts transactions by amount ascending and any other value sorts them descending.
 */
public final class TransactionAmountComparator implements Comparator<Category> {
    public final int order;

    public TransactionAmountComparator(int i) {
        this.order = i;
    }

    @Override // java.util.Comparator
    public final int compare(Category category, Category category2) {
        return this.order == 0 ? Double.compare(category.budget, category2.budget) : Double.compare(category2.budget, category.budget);
    }
}
