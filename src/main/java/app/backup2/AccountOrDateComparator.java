package app.backup2;

import java.util.Comparator;

/**
 * Mode 0 sorts Expense objects by date, oldest first. Any other mode sorts Expense2 objects by
 * transactionDate, also oldest first.
 */
public final class AccountOrDateComparator implements Comparator {

	public final int mode;
	
	public AccountOrDateComparator(int mode) {
		super();
		this.mode=mode;
	}
	
    /** 
     * This method defines the basis for the sort to be run on the object
     * @return	an integer value
     */
    @Override
    public final int compare(Object o1, Object o2) {
    	switch(this.mode) {
    	case 0: //sortAccountDateAsc
    	{
    		Expense e1 = (Expense)o1;
	    	Expense e2 = (Expense)o2;
    		return e1.date == e2.date ? 0 : e1.date > e2.date ? 1 : -1;
    	}
    	case 1: //sortDateAsc
    	default: //sortDateAsc
    	{
    		Expense2 e1 = (Expense2)o1;
	    	Expense2 e2 = (Expense2)o2;
    		// The operands are swapped and the comparison is flipped to less-than, which still
    		// puts earlier dates first.
    		return e2.transactionDate == e1.transactionDate ? 0 : e2.transactionDate < e1.transactionDate ? 1 : -1;
    	}
    	}
    }

}
