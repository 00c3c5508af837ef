/*
 * By mode: mode 0 orders ExpenseGroup totals ascending; every other mode orders Expense notes
 * descending, comparing each after ValueUtils.removeAccents and lowercasing, second argument
 * first.
 */
package app.backup2;

import java.util.Comparator;

import app.util.ValueUtils;

public final class SortComparator2 implements Comparator {

	public final int mode;
	
	public SortComparator2(int mode) {
		super();
		this.mode = mode;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		
		switch(this.mode) {
		case 0: //sortTotalGroupAsc
		{
			ExpenseGroup e1 = (ExpenseGroup)o1;
			ExpenseGroup e2 = (ExpenseGroup)o2;
			return Double.compare(e1.total, e2.total);
		}
		case 1: //sortNameDesc
		default: //sortNameDesc
		{
			Expense e1 = (Expense)o1;
			Expense e2 = (Expense)o2;
			return ValueUtils.removeAccents(e2.note).toLowerCase().compareTo(ValueUtils.removeAccents(e1.note).toLowerCase());
		}
		}
	}
}
