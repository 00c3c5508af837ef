/*
 * Orders Category rows by their budget amount through Double.compare: ascending when order is 0
 * and descending for any other value.
 */
package app.budget.picker;

import app.backup2.Category;

import java.util.Comparator;

public final class AmountComparator implements Comparator<Category> {

	public final int order;

	public AmountComparator(int order) {
		this.order = order;
	}

	@Override
	public final int compare(Category item, Category item2) {
		if (order == 0) {
			return Double.compare(item.budget, item2.budget);
		}
		return Double.compare(item2.budget, item.budget);
	}
}
