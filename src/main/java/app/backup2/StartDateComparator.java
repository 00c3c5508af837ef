/*
 * Orders ExpenseGroup objects by firstDate ascending; comparing rather than subtracting the longs
 * avoids overflow in the int result.
 */
package app.backup2;

import java.util.Comparator;

public final class StartDateComparator implements Comparator {

	public StartDateComparator() {}
	
	@Override
	public final int compare(Object o1, Object o2) {
		ExpenseGroup e1 = (ExpenseGroup)o1;
		ExpenseGroup e2 = (ExpenseGroup)o2;
		
		return e1.firstDate == e2.firstDate ? 0 : e1.firstDate > e2.firstDate ? 1 : -1;
	}

}
