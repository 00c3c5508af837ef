package app.budget.ui;

import app.backup2.Category;

import java.util.Comparator;

public final class AmountComparator implements Comparator {
    public final int order;

    public AmountComparator(int i) {
        this.order = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Category category = (Category) obj;
        Category category2 = (Category) obj2;
        // Order 0 sorts by due date oldest first; any other value sorts newest first.
        return this.order == 0 ? Double.compare(category.dueDate, category2.dueDate) : Double.compare(category2.dueDate, category.dueDate);
    }
}
