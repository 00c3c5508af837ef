/*
 * Orders Category rows by dueDate through Double.compare: ascending when order is 0 and descending
 * for any other value.
 */
package app.budget.picker;

import app.backup2.Category;

import java.util.Comparator;

public final class DateComparator implements Comparator<Category> {

	public final int order;

	public DateComparator(int order) {
		this.order = order;
	}

	@Override
	public final int compare(Category item, Category item2) {
		if (order == 0) {
			return Double.compare(item.dueDate, item2.dueDate);
		}
		return Double.compare(item2.dueDate, item.dueDate);
	}
}
