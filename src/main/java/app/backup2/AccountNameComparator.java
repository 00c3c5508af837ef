/*
 * Orders Expense objects by note, ignoring case by lowercasing both first; a null note throws
 * NullPointerException.
 */
package app.backup2;

import java.util.Comparator;

public final class AccountNameComparator implements Comparator {

	public AccountNameComparator() {}

	@Override
	public final int compare(Object o1, Object o2) {
		Expense e1 = (Expense)o1;
		Expense e2 = (Expense)o2;
		return e1.note.toLowerCase().compareTo(e2.note.toLowerCase());
	}

}
