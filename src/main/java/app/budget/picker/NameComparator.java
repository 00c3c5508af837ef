/*
 * Orders Category rows by lowercased name, so case is ignored: ascending when order is 0 and
 * descending for any other value.
 */
package app.budget.picker;

import app.backup2.Category;

import java.util.Comparator;

public final class NameComparator implements Comparator<Category> {

	public final int order;

	public NameComparator(int order) {
		this.order = order;
	}

	@Override
	public final int compare(Category item, Category item2) {
		String left = item.name.toLowerCase();
		String right = item2.name.toLowerCase();
		if (order == 0) {
			return left.compareTo(right);
		}
		return right.compareTo(left);
	}
}
