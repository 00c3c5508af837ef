/*
 * By mode: mode 0 orders ExpenseGroup objects by total descending, every other mode orders Expense
 * objects by total ascending; Double.compare puts NaN after all numbers.
 */
package app.backup2;

import java.util.Comparator;

public final class ReverseComparator implements Comparator {

	public final int mode;
	
	public ReverseComparator(int mode) {
		super();
		this.mode=mode;
	}
	
    @Override
    public final int compare(Object o1, Object o2) {
    	
    	switch(this.mode) {
    	case 0: //sortTotalGroupDesc
    	{
    		ExpenseGroup e1 = (ExpenseGroup)o1;
	    	ExpenseGroup e2 = (ExpenseGroup)o2;
    		return Double.compare(e2.total, e1.total);
    	}
    	case 1: //sortTotalAsc
    	default: //sortTotalAsc
    	{
    		Expense e1 = (Expense)o1;
	    	Expense e2 = (Expense)o2;
    		return Double.compare(e1.total, e2.total);
    	}
    	}
    }

}
