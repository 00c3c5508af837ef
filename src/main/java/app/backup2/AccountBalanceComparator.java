/*
 * Orders Expense objects by ascending total through Double.compare, which places NaN after every
 * number.
 */
package app.backup2;

import java.util.Comparator;

public final class AccountBalanceComparator implements Comparator {

	public AccountBalanceComparator() {}

	@Override
	public final int compare(Object o1, Object o2) {
		Expense e1 = (Expense)o1;
		Expense e2 = (Expense)o2;
		return Double.compare(e1.total, e2.total);
	}

}
