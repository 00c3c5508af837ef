/*
 * Orders Expense objects by lowercased note in descending order, by comparing the second argument
 * against the first.
 */
package app.backup2;

import java.util.Comparator;

public final class AccountNameDescComparator implements Comparator {

	public AccountNameDescComparator() {}

	@Override
	public final int compare(Object o1, Object o2) {
		Expense e1 = (Expense)o1;
		Expense e2 = (Expense)o2;
		return e2.note.toLowerCase().compareTo(e1.note.toLowerCase());
	}

}
