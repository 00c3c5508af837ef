/*
 * Sorts in descending order chosen by mode: mode 0 compares Expense totals, every other mode
 * compares Expense2 transaction dates, so elements must match the mode's type.
 */
package app.backup2;

import java.util.Comparator;

public final class BalanceOrDateComparator implements Comparator {

	public final int mode;
	
	public BalanceOrDateComparator(int mode) {
		super();
		this.mode=mode;
	}
	
    @Override
    public final int compare(Object o1, Object o2) {
    	
    	switch(this.mode) {
    	case 0: //sortTotalDesc
    	{
	    	Expense e1 = (Expense)o1;
	    	Expense e2 = (Expense)o2;
    		return Double.compare(e2.total, e1.total);
    	}
    	case 1: //sortDateDesc
    	default: //sortDateDesc
    	{
    		Expense2 e1 = (Expense2)o1;
	    	Expense2 e2 = (Expense2)o2;
    		// Dates 100 and 200 give 1, putting 200 first.
    		return e2.transactionDate == e1.transactionDate ? 0 : e2.transactionDate > e1.transactionDate ? 1 : -1;
    	}
    	}
    }

}
